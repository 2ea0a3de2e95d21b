/*
 * A bus event with no data; its type alone is the message.
 */
package app.event

import app.bus.BusEvent

class DramaClickEvent : BusEvent()
