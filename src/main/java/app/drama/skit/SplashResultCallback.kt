package app.drama.skit

/**
 * What became of a splash ad: closed, with its close type (1 skip, 2 over, 3 jump, 4 other), or
 * not shown, with the reason code.
 */
interface SplashResultCallback {
    fun onSplashClosed(closeType: Int)
    fun onSplashFailed(reason: Int)
}
