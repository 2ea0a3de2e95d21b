package app.event

import app.bus.BusEvent

/**
 * Carries the drama category that the home intent asked for to the drama page.
 */
class AdLogger(val category: String) : BusEvent()
