package app.bus

/**
 * A bus subscriber: onEvent gets every BusEvent posted while it is registered.
 */
abstract class TimerPendantModel {
    open fun onEvent(event: BusEvent?) {}
}
