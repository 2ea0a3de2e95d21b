package app.token

import app.settings.ApiSettings

/** The token SDK's network layer: the settings its requests go out with. */
object TokenClient {
    @Volatile
    var settings: ApiSettings? = null
        private set

    @JvmStatic
    fun configure(settings: ApiSettings) {
        this.settings = settings
    }
}
