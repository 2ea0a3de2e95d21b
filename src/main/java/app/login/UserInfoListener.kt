package app.login

/** Told by LoginManager whenever the signed-in user changes (login, logout). */
interface UserInfoListener {
    fun onUserInfoChanged(isLogin: Boolean)
}
