package app.bridge

import android.app.Activity

/** Receives the result of a native bridge method, and gives the method the page's activity. */
interface BridgeCallback {
    fun onBridgeResult(bridgeResult: BridgeResult)
    fun getActivity(): Activity?
}
