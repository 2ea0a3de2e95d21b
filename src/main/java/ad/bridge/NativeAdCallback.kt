package ad.bridge

import android.view.View

/**
 * Events for a rendered native ad: render result, show, click, and dislike close.
 */
interface NativeAdCallback {
    /**
     * 渲染出错时回调
     * @param errCode 错误码
     * @param errMsg  错误描述
     */
    fun onRenderFail(errCode: Int, errMsg: String?)

    /**
     * 渲染成功时回调
     * @param view 广告view
     * @param width 广告展示容器宽度
     * @param height 广告展示容器高度
     */
    fun onRenderSuccess(view: View, width: Float, height: Float)

    /**
     * 广告显示回调
     */
    fun onAdShow()

    /**
     * 广告点击回调
     */
    fun onAdClick()

    /**
     * 点击"不喜欢"关闭广告
     */
    fun onDislike()

}
