package app.drama.api

import android.app.Activity
import base.mvp.BaseMvp
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import sdk.internal.app.base.widget.model.PendantInfo

/**
 * MVP contract for the drama screen. View renders state, and Presenter holds the episode and
 * playback logic.
 */
interface DramaContract {

    interface View : BaseMvp.BaseView {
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
         * The drama's unlock state: the episode to play (no further than the unlocked ones),
         * whether an unlock-all page exists and whether every episode is unlocked.
         */
        fun updateUnlockState(dramaId: Long, index: Int, canUnlockAll: Boolean, allUnlocked: Boolean)
    }

    interface Presenter : BaseMvp.BasePresenter<View> {
        fun updateDrama(drama: DPDrama)
        fun loadDrama(drama: DPDrama)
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

        fun isEpisodeLocked(index: Int): Boolean
        fun isEpisodeCached(index: Int): Boolean
        fun getCurrentIndex(): Int

        fun stop()

        /**
         * Unlocks episodes from index on; unlockIndex 1 lets the unlock ad open by itself. The
         * player hears of the unlock through the callback, not a return value.
         */
        fun unlockEpisodes(
            unlockIndex: Int,
            index: Int,
            callback: IDPDramaListener.Callback
        )

        /**
         * This empty companion lets extension members be declared on Presenter.Companion.
         */
        companion object
    }
}
