package com.bytedance.ug.sdk.detect

/** The outcome of one unit's test, with the text shown to the tester. */
interface IUnitResultCallback {
    fun onSuccess(msg: String)

    fun onFail(msg: String)
}
