package app.ixdatra.timer

import alvenix.event.PlayerEvent

/**
 * PlayerEvent carrying one flag, false until set.
 */
class TimerBooleanState : PlayerEvent() {
    var flag: Boolean = false
}
