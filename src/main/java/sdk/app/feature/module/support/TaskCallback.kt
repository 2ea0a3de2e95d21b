package sdk.app.feature.module.support

/** The result of a task: its data, a code (0 for done) and a message. */
interface TaskCallback<T> {
    fun onResult(data: T?, code: Int, msg: String?)
}
