package app.settings

import alvenix.config.AlveNixConfigManager

/** The network settings the token SDK's requests use: the backend host and its common headers. */
class ApiSettings {
    val host: String = AlveNixConfigManager.getInstance().getHost()
    val headers: Map<String, String> = AlveNixConfigManager.getInstance().getCommonHeaders() ?: emptyMap()
}
