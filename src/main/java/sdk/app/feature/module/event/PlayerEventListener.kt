package sdk.app.feature.module.event

import alvenix.event.PlayerEvent

/**
 * A bus subscriber for player events: onEvent gets every PlayerEvent posted while it is registered.
 */
abstract class PlayerEventListener {
    abstract fun onEvent(event: PlayerEvent)
}
