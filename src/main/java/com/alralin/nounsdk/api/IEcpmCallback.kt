package com.alralin.nounsdk.api

/**
 * Told the eCPM of each ad that is shown.
 */
interface IEcpmCallback {
    fun onEcpm(rit: String, ecpm: String)
}
