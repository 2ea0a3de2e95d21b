package app.pendant

/** Holds the detail state of the drama screen on top, for the pendants shown over it. */
object PendantManager {
    var listener: DetailState? = null
        private set

    fun setListener(listener: DetailState?) {
        this.listener = listener
    }
}
