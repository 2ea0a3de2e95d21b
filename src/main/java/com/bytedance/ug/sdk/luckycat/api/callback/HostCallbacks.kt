// results the host's login, auth and permission configs hand back.
package com.bytedance.ug.sdk.luckycat.api.callback

interface ILoginCallback {
    fun loginSuccess()
    fun loginFailed(code: Int, msg: String?)
}

interface IAuthCallback

interface IPermissionsResultCallback
