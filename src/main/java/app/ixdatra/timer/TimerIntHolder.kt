package app.ixdatra.timer

import alvenix.event.PlayerEvent

/**
 * PlayerEvent carrying the next timer round's duration (seconds) and tasks left, both 0 until set.
 */
class TimerIntHolder : PlayerEvent() {
    var videoViewingDuration: Int = 0
    var residualTaskCount: Int = 0
}
