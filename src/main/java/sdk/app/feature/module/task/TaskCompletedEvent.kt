package sdk.app.feature.module.task

import alvenix.event.PlayerEvent

/** A player event: the task of the video played is completed (or not). */
class TaskCompletedEvent(private val completed: Boolean) : PlayerEvent() {
    fun isCompleted(): Boolean = completed
}
