// Stand-in for the token SDK's (com.ss.android.token, obfuscated names) init config builder, which no
// registry serves: the hosts whose responses carry the session token, and whether the token is kept
// fresh by polling.
package com.ss.android.token

class b {
    var hosts: List<String> = emptyList()
        private set
    var beat: Boolean = false
        private set

    fun a(hosts: List<String>): b = apply { this.hosts = hosts }

    fun a(beat: Boolean): b = apply { this.beat = beat }
}
