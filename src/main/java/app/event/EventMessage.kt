package app.event

/** Base of the messages posted on the app bus to the player screen. */
open class EventMessage
