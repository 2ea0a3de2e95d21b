package com.alralin.nounsdk.api.utils

/**
 * Picks the ad SDK the app ships: the mediation SDK when its classes are present, else the
 * Ohayoo game SDK, else none.
 */
object AdTypeUtils {
    private const val MEDIATION_CLASS = "com.bytedance.sdk.openadsdk.TTAdSdk"
    private const val OHAYOO_CLASS = "com.ss.union.game.sdk.core.LGSDKCore"

    @JvmStatic
    fun getAdType(): AdSdkType = when {
        hasClass(MEDIATION_CLASS) -> AdSdkType.MEDIATION
        hasClass(OHAYOO_CLASS) -> AdSdkType.OHAYOO
        else -> AdSdkType.NONE
    }

    private fun hasClass(name: String): Boolean = try {
        Class.forName(name)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}
