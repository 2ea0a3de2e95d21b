package app.bus

/**
 * Base of the events that the app bus carries to TimerPendantModel subscribers.
 */
open class BusEvent
