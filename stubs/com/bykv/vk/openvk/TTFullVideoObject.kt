// Stand-in for the Vf ad SDK (com.bykv.vk.openvk), which no registry serves:
// a full-screen video ad: showFullVideoVs puts a plain full-screen view over the activity and
// reports show, then video complete; tapping it closes it and reports close.
package com.bykv.vk.openvk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView

class TTFullVideoObject internal constructor(private val slot: VfSlot) {
    interface FullVideoVsInteractionListener {
        fun onAdShow()
        fun onVideoError()
        fun onVideoComplete()
        fun onSkippedVideo()
        fun onAdClose()
    }

    private var listener: FullVideoVsInteractionListener? = null

    fun setFullScreenVideoAdInteractionListener(l: FullVideoVsInteractionListener?) { listener = l }

    fun showFullVideoVs(activity: Activity) {
        val root = activity.window.decorView as ViewGroup
        val screen = TextView(activity).apply { text = "Full-screen ad " + slot.codeId }
        screen.setOnClickListener { root.removeView(screen); listener?.onAdClose() }
        root.addView(screen, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        listener?.onAdShow()
        Handler(Looper.getMainLooper()).post { listener?.onVideoComplete() }
    }
}
