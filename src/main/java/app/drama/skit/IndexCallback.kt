package app.drama.skit

/**
 * Both methods receive the id of the view concerned.
 */
interface IndexCallback {
    fun onIndexSelected(viewId: Int)
    fun onIndexReset(viewId: Int)
}
