package app.ixdatra.timer

import alvenix.event.PlayerEvent

/**
 * PlayerEvent telling that the timer red-packet dialog closed (claimed or not), false until set.
 */
class TimerBooleanState : PlayerEvent() {
    var dialogClosed: Boolean = false
}
