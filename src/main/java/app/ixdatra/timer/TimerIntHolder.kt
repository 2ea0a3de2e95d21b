package app.ixdatra.timer

import alvenix.event.PlayerEvent

/**
 * PlayerEvent carrying two int values, both 0 until set.
 */
class TimerIntHolder : PlayerEvent() {
    var primaryValue: Int = 0
    var secondaryValue: Int = 0
}
