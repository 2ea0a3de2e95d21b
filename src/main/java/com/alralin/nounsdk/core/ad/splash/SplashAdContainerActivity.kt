package com.alralin.nounsdk.core.ad.splash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAd
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdShowCallback

/**
 * A full-screen page that shows one loaded splash ad (the hot-start splash) and closes with it.
 */
class SplashAdContainerActivity : Activity() {

    private var ad: ISplashAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        val splash = pendingAd
        pendingAd = null
        if (splash == null) {
            finish()
            return
        }
        ad = splash
        splash.setListener(object : ISplashAdShowCallback {
            override fun onClick() {}
            override fun onShow() {}
            override fun onClose(type: ISplashAdShowCallback.CloseType) {
                finish()
            }
        })
        splash.show(this)
    }

    override fun onDestroy() {
        ad?.destroy()
        ad = null
        super.onDestroy()
    }

    companion object {
        /** The ad handed to the next page; an ad object cannot travel in an Intent. */
        private var pendingAd: ISplashAd? = null

        @JvmStatic
        fun start(context: Context, ad: ISplashAd) {
            pendingAd = ad
            val intent = Intent(context, SplashAdContainerActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
