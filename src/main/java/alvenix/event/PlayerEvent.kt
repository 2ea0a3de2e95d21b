package alvenix.event

import app.bus.EventBus

/**
 * Base of the player-screen events (timer updates and flags) that the timer pendant follows.
 */
open class PlayerEvent {
    /** Posts this event on the app's one bus. */
    fun post() {
        EventBus.getInstance().post(this)
    }
}
