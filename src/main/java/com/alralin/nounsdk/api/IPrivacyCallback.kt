/*
 * Receives the privacy step's outcome: accepted or failed.
 */
package com.alralin.nounsdk.api

interface IPrivacyCallback {
    fun onSuccess()
    fun onFail()
}
