package app.user

import app.login.UserInfo

/** The signed-in user as a login result hands it over. */
data class NounUser(val userId: Long, val nickName: String, val avatarUrl: String) {
    companion object {
        @JvmStatic
        fun from(info: UserInfo): NounUser = NounUser(info.id, info.nickName ?: "", info.avatarUrl ?: "")
    }
}
