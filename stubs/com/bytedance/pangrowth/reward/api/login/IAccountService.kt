// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// the host's account service the SDK asks to log the user in.
package com.bytedance.pangrowth.reward.api.login

import android.content.Context
import android.content.Intent
import com.bytedance.pangrowth.reward.PangrowthAccount
import com.bytedance.pangrowth.reward.PangrowthLoginType

interface IAccountService {
    fun login(context: Context, extra: Map<String, String>?, callback: IRedLoginCallback?)
    fun login(context: Context?, alralinLoginType: PangrowthLoginType?, hashMap: HashMap<String, Any>?): Boolean
    fun handleMicroGameActivityLoginResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}

interface IRedLoginCallback {
    fun onSuccess(account: PangrowthAccount)
    fun onFailed()
}
