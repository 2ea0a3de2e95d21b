package app.event

import app.bus.BusEvent
import app.guide.GuideStep

/**
 * Asks the home screen to queue a guide step under the current guide key.
 */
class GuideRequestEvent(val guide: GuideStep) : BusEvent()
