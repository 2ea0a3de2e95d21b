/*
 * Sends a user action to the action report endpoint on a background thread, then tells the caller
 * on the UI thread whether carousel ads are enabled. reportAction builds the request body from the
 * event name and its parameters and hands it to sendActionReport. An empty response, unparsable
 * JSON, an unsuccessful result or missing data all end in onFinish(false). Only a successful
 * result with data passes the server's carousel flag to the callback.
 */
package app.feedback

import com.bytedance.ug.sdk.luckycat.api.config.IFeedbackCallback
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import org.json.JSONException
import org.json.JSONObject

/**
 * 反馈上报
 */
object FeedbackReporter {
    /**
     * 上报行为
     */
    @Throws(JSONException::class)
    fun reportAction(event: String, param: JSONObject, callback: IFeedbackCallback) {
        val content = JSONObject()
        content.put("action", event)
        // param is sent as a string value, not as a nested JSON object.
        content.put("param", param.toString())
        //上报行为
        ThreadPlus.submitRunnable { sendActionReport(content, callback) }
    }



    /**
     * 发送上报请求
     */
    private fun sendActionReport(content: JSONObject, callback: IFeedbackCallback) {
        val netResponse = ApiClient.request(
            20480, ApiClient.buildUrl(ACTION_REPORTER), content, null
        ).takeIf {
            // An empty body is treated the same as no response at all.
            it.content.isNotEmpty()
        } ?: run {
            ThreadPlus.runInUIThread { notifyNoResponse(callback) }
            return
        }

        val responseJSON = try {
            JSONObject(netResponse.content)
        } catch (e: JSONException) {
            ThreadPlus.runInUIThread { notifyRequestFailed(callback) }
            return
        }
        val apiResult = ApiResult.parse(responseJSON)
        if (apiResult.isSuccess) {
            val data = apiResult.data
            data?.let {
                //轮播广告的开关控制
                val enableCarouselAds = it.optBoolean("enable_carousel_ads", false)
                ThreadPlus.runInUIThread { notifyCarouselEnabled(callback, enableCarouselAds) }
            } ?: run {
                // A successful result without data still reports false, the same as a failed
                // request.
                ThreadPlus.runInUIThread { callback.onFinish(false) }
            }
        } else {
            ThreadPlus.runInUIThread { notifyRequestFailed(callback) }
        }
    }

    /**
     *请求报错
     */
    private fun notifyRequestFailed(callback: IFeedbackCallback){
        callback.onFinish(false)
    }

    /**
     *无返回结果
     */
    private fun notifyNoResponse(callback: IFeedbackCallback){
        callback.onFinish(false)
    }

    /**
     *通知轮播广告开关状态
     */
    private fun notifyCarouselEnabled(callback: IFeedbackCallback,enableCarouselAds: Boolean){
        callback.onFinish(enableCarouselAds)
    }

    private const val ACTION_REPORTER = "/sp/api/user/action_report"

}
