/*
 * Bundles the context, the caller's entry label and whether a cached result may be used, which
 * defaults to true.
 */
package app.auth

import android.content.Context

data class AuthRequest(
    val context: Context,
    val enterFrom: String,
    val useCache: Boolean = true
)
