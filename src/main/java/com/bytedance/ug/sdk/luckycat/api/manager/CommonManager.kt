/*
 * Routes typed JSON messages two ways: onCommonCall passes incoming calls to the one registered
 * listener, while requestCommon queues a task on a background executor and gives that task the
 * caller's callback. The listener slot is shared process-wide state. Registering replaces any
 * earlier listener, and calls that arrive while none is registered are logged and then dropped.
 */
package com.bytedance.ug.sdk.luckycat.api.manager

import com.bytedance.ug.sdk.luckycat.api.callback.ICommonListenerCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRequestCommonCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger

import f.i.a.c.s8.BackgroundExecutor
import f.i.a.c.z6.CommonRequestTask

import org.json.JSONObject

object CommonManager {

    private const val TAG = "CommonManager"

    private var commonListenerCallback: ICommonListenerCallback? = null

    fun onCommonCall(type: String, data: JSONObject) {
        Logger.d(TAG, "onCommonCall type $type data $data")
        commonListenerCallback?.onCommonCall(type, data)
    }

    fun registerCommonListener(callback: ICommonListenerCallback) {
        Logger.d(TAG, "registerCommonListener")
        commonListenerCallback = callback
    }

    fun requestCommon(type: String, data: JSONObject, callback: IRequestCommonCallback) {
        Logger.d(TAG, "requestCommon type $type data $data")
        BackgroundExecutor.execute(CommonRequestTask(type, data, callback))
    }

    fun unregisterCommonListener() {
        Logger.d(TAG, "unregisterCommonListener")
        commonListenerCallback = null
    }
}
