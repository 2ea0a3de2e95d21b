package app.framework.webview.core.internal.runtime.engine.precreate

/**
 * State of the web view pre-creation engine; ready once a web view has been pre-created.
 */
object WebViewHelper {
    @Volatile
    private var ready = false

    fun isReady(): Boolean = ready
}
