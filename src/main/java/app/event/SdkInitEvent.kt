/*
 * A bus event carrying one success flag, isSuccess, for its subscribers.
 */
package app.event

import app.bus.BusEvent

class SdkInitEvent(val isSuccess: Boolean) : BusEvent()
