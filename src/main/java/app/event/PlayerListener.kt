package app.event

/** A player-screen part that hears bus messages and the player pausing. */
interface PlayerListener {
    fun onEvent(event: EventMessage?)
    fun pause()
}
