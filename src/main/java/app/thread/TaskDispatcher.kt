package app.thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs background tasks one after another, in the order they were given. */
class TaskDispatcher private constructor() {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "noun-task").apply { isDaemon = true }
    }

    fun execute(task: BaseTask) {
        executor.execute(task)
    }

    companion object {
        private val INSTANCE = TaskDispatcher()

        @JvmStatic
        fun getInstance(): TaskDispatcher = INSTANCE
    }
}
