package app.drama.api

import android.app.Activity
import base.mvp.BaseMvp
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import drama.cache.PendantInfo

/**
 * MVP contract for the drama screen. View2 renders state, and Presenter holds the episode and
 * playback logic.
 */
interface DramaContract {

    interface View2 : BaseMvp.BaseView {
        fun showLoading()
        fun hideLoading()
        fun showEmpty()
        fun hideEmpty()
        fun finish()
        fun showToast(message: String)
        fun getActivity(): Activity

        fun setPendants(pendants: List<IPendantView>, refreshables: List<IRefreshable>)
        fun setOnClose(onClose: () -> Unit)
        fun showPendant(pendant: PendantInfo)

        /**
         * Unlock and cache state for one episode are passed as separate flags.
         */
        fun updateUnlockState(episodeId: Long, vid: Int, isUnlocked: Boolean, isCached: Boolean)
    }

    interface Presenter : BaseMvp.BasePresenter<View2> {
        fun setDrama(drama: DPDrama)
        fun bindDrama(drama: DPDrama)
        fun refresh()
        fun reportPlay(
            episodeIndex: Int,
            currentTimeMs: Long,
            totalTimeMs: Long,
            eventType: Int
        )

        fun onProgressChanged(
            currentPosition: Long,
            duration: Long,
            episodeIndex: Int
        )

        fun onResume()
        fun destroy()

        fun canPlay(index: Int): Boolean
        fun isEpisodeLocked(index: Int): Boolean
        fun isEpisodeCached(index: Int): Boolean
        fun playNext()
        fun getCurrentIndex(): Int

        fun stop()

        /**
         * Episodes are paged by offset and limit. Results come back through the callback, not a
         * return value.
         */
        fun fetchEpisodes(
            offset: Int,
            limit: Int,
            callback: IDPDramaListener.Callback
        )

        /**
         * This empty companion lets extension members be declared on Presenter.Companion.
         */
        companion object
    }
}
