// Stand-in for the drama-content SDK (com.bytedance.sdk.dp), which no registry serves:
// the factory of content requests and content pages.
package com.bytedance.sdk.dp

import android.support.v4.app.Fragment

interface IDPWidgetFactory {
    interface DramaCallback {
        fun onSuccess(list: List<DPDrama>?, params: Map<String, Any>?)
        fun onError(code: Int, msg: String?)
    }

    /** Answers with the dramas of these ids that exist, in the order asked. */
    fun requestDrama(ids: List<Long>, callback: DramaCallback)
    fun createDramaHome(): IDPWidget
    fun createDramaFeed(): IDPWidget
}

/** A content page. */
interface IDPWidget {
    val fragment: Fragment
}

interface IDPDramaListener {
    interface Callback {
        fun onDramaRewardArrived()
    }
}
