// the ad callback contracts the SDK hands to its host's ad config.
package com.bytedance.ug.sdk.luckycat.api.callback

import android.app.Activity
import android.view.View

/**
 * onRewardSuccess carries one RewardData step; onRewardFail carries an error code and message plus
 * a separate sdkErrorCode.
 */
interface IRewardVideoAdCallback {
    fun onRewardSuccess(rewardData: RewardData)
    fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int)
}

interface IBannerAdCallback {
    fun onDislikeSelect()
    fun onLoadFail(errorCode: Int, errorMsg: String)
    fun onLoadSuccess()
    fun onRenderFail(errorCode: Int)
    fun onRenderSuccess(adView: View)
}

interface INativeExpressAdCallback {
    fun onAdLoadError(code: Int, message: String?)
    fun onAdRenderError(code: Int, message: String?)
    fun onAdRendered(view: View, width: Float, height: Float)
    fun onAdClosed()
    fun onAdShow()
    fun onAdClick()
}

interface IScreenAdCallback {
    fun onAdClose()
    fun onAdShow()
    fun onFail(code: Int, msg: String)
    fun onLoadSuccess()
}

/**
 * SplashAdContainerActivity calls setListener before show, so onClose can finish the page, and
 * calls destroy from onDestroy.
 */
interface ISplashAd {
    fun setListener(callback: ISplashAdShowCallback)
    fun show(activity: Activity)
    fun destroy()
}

/**
 * onLoadSuccess hands over the ISplashAd to be shown; a failure gives only a code.
 */
interface ISplashAdLoadCallback {
    fun onLoadFail(errorCode: Int)
    fun onLoadSuccess(ad: ISplashAd)
}

interface ISplashAdShowCallback {
    /**
     * SplashAdContainerActivity finishes on every close type alike.
     */
    enum class CloseType { SKIP, OVER, JUMP, OTHER }
    fun onClick()
    fun onClose(type: CloseType)
    fun onShow()
}
