// Stand-in for the token SDK's (com.ss.android.token, obfuscated names) entry, a sign-in service
// which no registry serves: a(context, config) starts it, a(handler) sets its error handler, a()
// refreshes the session token. It answers from what the caller or a test set: the config it was
// started with, and the refreshes asked since.
package com.ss.android.token

import android.content.Context

object d {
    @Volatile var config: b? = null
        private set
    @Volatile var refreshes: Int = 0
        private set
    private var errorHandler: ((Throwable) -> Unit)? = null

    @JvmStatic fun a(handler: (Throwable) -> Unit) {
        errorHandler = handler
    }

    @JvmStatic fun a(context: Context?, config: b) {
        this.config = config
    }

    /** Refreshes the token; before a start that is an error for the handler. */
    @JvmStatic fun a() {
        if (config == null) errorHandler?.invoke(IllegalStateException("token sdk not started")) else refreshes++
    }
}
