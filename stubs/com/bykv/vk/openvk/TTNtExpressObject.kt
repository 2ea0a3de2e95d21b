// Stand-in for the Vf ad SDK (com.bykv.vk.openvk), which no registry serves:
// an express (banner) ad: render() builds a plain view of the accepted size naming the slot,
// reports render success, then show; the dislike callback closes it.
package com.bykv.vk.openvk

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView

class TTNtExpressObject internal constructor(private val context: Context, private val slot: VfSlot) {
    interface NtInteractionListener {
        fun onAdClicked(view: View?, type: Int)
        fun onAdShow(view: View?, type: Int)
        fun onRenderFail(view: View?, msg: String?, code: Int)
        fun onRenderSuccess(view: View?, width: Float, height: Float)
        fun onAdDismiss()
    }

    private var listener: NtInteractionListener? = null
    private var dislike: TTVfDislike.DislikeInteractionCallback? = null
    var slideIntervalTime = 0
        private set

    fun setSlideIntervalTime(ms: Int) { slideIntervalTime = ms }
    fun setExpressInteractionListener(l: NtInteractionListener) { listener = l }
    fun setDislikeCallback(activity: Activity, callback: TTVfDislike.DislikeInteractionCallback) { dislike = callback }

    fun render() {
        val density = context.resources.displayMetrics.density
        val view = TextView(context).apply {
            text = "Ad " + slot.codeId
            setOnClickListener { listener?.onAdClicked(it, 1) }
            setOnLongClickListener { dislike?.onShow(); dislike?.onSelected(0, "不感兴趣", false); true }
        }
        listener?.onRenderSuccess(view, slot.expressWidth * density, slot.expressHeight * density)
        listener?.onAdShow(view, 1)
    }
}
