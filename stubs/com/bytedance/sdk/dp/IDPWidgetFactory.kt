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
    /** The drama lists; a tapped drama goes to the listener, which opens it. */
    fun createDramaHome(listener: IDPDramaHomeListener): IDPWidget
    fun createDramaFeed(listener: IDPDramaHomeListener): IDPWidget

    /** The player of one drama from its episode index, asking the listener before each episode. */
    fun createDramaDetail(drama: DPDrama, listener: IDPDramaListener): IDPWidget
}

/** A content page. */
interface IDPWidget {
    val fragment: Fragment
}

/** What a drama list tells the app. */
interface IDPDramaHomeListener {
    fun onItemClick(drama: DPDrama)
}

/** What the player asks and tells the app. Episodes count from 1. */
interface IDPDramaListener {
    interface Callback {
        fun onDramaRewardArrived()
    }

    /** Asked before an episode plays: true holds it behind the lock. */
    fun isNeedBlock(drama: DPDrama, index: Int): Boolean

    /** A held episode: the app unlocks it and calls back, and the player asks again. */
    fun showAdIfNeeded(drama: DPDrama, index: Int, callback: Callback)

    fun onDPVideoPlay(drama: DPDrama, index: Int)

    /** Every second of play: the position and length of the episode in ms. */
    fun onDPVideoProgress(drama: DPDrama, index: Int, position: Long, duration: Long)
}
