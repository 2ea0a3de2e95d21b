/*
 * Opens through Launcher with a drama id and an episode index, and asks the drama SDK for that
 * drama. Once it arrives, the SDK's detail player fragment goes into the player container. The
 * activity is the presenter's view: the presenter is attached in onCreate, destroyed in onDestroy,
 * and drives the loading, empty, toast, pendant and unlock-state calls. PlayerListener passes the
 * player's lock, unlock, play and progress callbacks to the presenter and to DramaHistoryCache.
 * pendingClose and the pendant lists are set by the presenter and read by the click handler and
 * the lifecycle methods.
 */
package com.alralin.nounsdk.core.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import app.config.model.NounSettings
import app.drama.api.DramaContract
import app.drama.api.DramaDetailPresenter
import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.core.base.BaseActivity
import com.alralin.nounsdk.core.detail.widget.PlayerMoneyTipsView
import com.alralin.nounsdk.core.detail.widget.UnlockToastView
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ITimerPendantView
import drama.cache.DramaHistoryCache
import drama.cache.detail.model.DramaDetailParams
import sdk.internal.app.base.widget.model.PendantInfo

/**
 * The drama detail screen: the drama asked for, at its episode, in the drama SDK's player. The
 * presenter decides which episodes are locked and unlocks them; this screen shows its state.
 */
class NounDramaDetailActivity : BaseActivity(), DramaContract.View {

    /**
     * Created with the activity and attached in onCreate, before any PlayerListener exists to call
     * it.
     */
    val presenter = DramaDetailPresenter(null)
    /**
     * Set by setOnClose and used up by the next click on the empty view.
     */
    private var pendingClose: (() -> Unit)? = null
    /**
     * Replaced together by setPendants. onResume refreshes the refreshables and resumes the timer
     * pendants; onPause pauses those pendants.
     */
    private var refreshables: List<IRefreshable> = emptyList()
    private var pendants: List<IPendantView> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.noun_activity_drama_detail)
        // The flag is set before loadAsync, so any later onCreate, even one during the load, skips
        // starting another load.
        if (!DramaHistoryCache.isInitialized()) {
            DramaHistoryCache.setInitialized(true)
            DramaHistoryCache.loadAsync()
        }
        presenter.attach(this)
        val dramaId = intent.getLongExtra(EXTRA_DRAMA_ID, 0)
        // Missing extras give drama id 0 and episode 1, and the episode label shows this index
        // before the drama arrives.
        val index = intent.getIntExtra(EXTRA_DRAMA_INDEX, 1)
        findViewById<TextView>(R.id.noun_tv_drama_episode).text = getString(R.string.noun_drama_episode, index)
        findViewById<View>(R.id.noun_tv_empty).setOnClickListener {
            // The close action is cleared before it runs, so a second click falls back to
            // presenter.refresh(). With no close action pending, the click refreshes at once.
            pendingClose?.let { pendingClose = null; it() } ?: presenter.refresh()
        }
        findViewById<View>(R.id.noun_tv_unlock_all).setOnClickListener { presenter.unlockAll() }
        DPSdk.factory().requestDrama(listOf(dramaId), object : IDPWidgetFactory.DramaCallback {
            override fun onSuccess(list: List<DPDrama>?, params: Map<String, Any>?) {
                // Only the first drama of the answer is used. A null or empty list, or a screen
                // already finishing or destroyed, ends here without a player.
                val found = list?.firstOrNull() ?: return
                if (isFinishing || isDestroyed) return
                // The SDK's drama goes through DramaHistoryCache's toJson and fromJson and then
                // takes the intent's index, e.g. extra 3 opens at episode 3 whatever index the SDK
                // returned.
                val drama = DramaHistoryCache.dramaFromJson(DramaHistoryCache.dramaToJson(found)).apply { this.index = index }
                findViewById<TextView>(R.id.noun_tv_drama_title).text = drama.title
                presenter.loadDrama(drama)
                val player = DPSdk.factory().createDramaDetail(drama, PlayerListener())
                // commitAllowingStateLoss lets the player be added even when the answer arrives
                // after the activity has saved its state, where commit would throw.
                supportFragmentManager.beginTransaction().replace(R.id.noun_fl_player, player.fragment).commitAllowingStateLoss()
            }

            // On error the screen keeps its loading-time content; no title or player is set.
            override fun onError(code: Int, msg: String?) {}
        })
    }

    /** The player's questions go to the presenter; its plays go to the history and the tips. */
    private inner class PlayerListener : IDPDramaListener {
        /**
         * The presenter decides the lock for each episode index the player asks about.
         */
        override fun isNeedBlock(drama: DPDrama, index: Int): Boolean = presenter.isEpisodeLocked(index)

        override fun showAdIfNeeded(drama: DPDrama, index: Int, callback: IDPDramaListener.Callback) {
            // Asks the presenter to unlock 1 when the wanted episode directly follows the current
            // index, else 0; e.g. current 4 gives 1 for index 5 and 0 for index 7. The player's
            // callback is told only after the unlock label and the unlocked pendant have been
            // shown.
            presenter.unlockEpisodes(if (index == presenter.getCurrentIndex() + 1) 1 else 0, index,
                object : IDPDramaListener.Callback {
                    override fun onDramaRewardArrived() {
                        showUnlocked()
                        showPendant(PendantInfo.Unlocked)
                        callback.onDramaRewardArrived()
                    }
                })
        }

        override fun onDPVideoPlay(drama: DPDrama, index: Int) {
            findViewById<TextView>(R.id.noun_tv_drama_episode).text = getString(R.string.noun_drama_episode, index)
            // Each start of play writes a history record with this episode and the current time.
            DramaHistoryCache.recordHistory(DramaHistoryCache.dramaFromJson(DramaHistoryCache.dramaToJson(drama)).apply {
                this.index = index
                actionTime = System.currentTimeMillis()
            })
            // left is how far the played episode lies behind the current index, e.g. current 6 and
            // play 4 give 2. Tips appear only when it is positive and the setting is on.
            val left = presenter.getCurrentIndex() - index
            if (NounSettings.settings.playerMoneyTipsConfig.playerMoneyTipsShow && left > 0) {
                findViewById<PlayerMoneyTipsView>(R.id.noun_money_tips).showTips(left)
            }
        }

        override fun onDPVideoProgress(drama: DPDrama, index: Int, position: Long, duration: Long) {
            // Each progress tick goes to the presenter twice: once as progress, then as a play
            // report with a trailing 0.
            presenter.onProgressChanged(position, duration, index)
            presenter.reportPlay(index, position, duration, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter resumes first; then every refreshable from the last setPendants is
        // refreshed.
        presenter.onResume()
        refreshables.forEach { it.refresh() }
        // The timer pendant counts viewing time only while this screen is in front.
        pendants.forEach { (it as? ITimerPendantView)?.resume() }
    }

    override fun onPause() {
        // Timer pendants pause before the base onPause, the reverse of onResume's order.
        pendants.forEach { (it as? ITimerPendantView)?.pause() }
        super.onPause()
    }

    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }

    override fun showLoading() {
        findViewById<View>(R.id.noun_tv_loading).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.noun_tv_loading).visibility = View.GONE
        findViewById<UnlockToastView>(R.id.noun_unlock_toast).flushDismiss()
    }

    override fun showEmpty() {
        findViewById<View>(R.id.noun_tv_empty).visibility = View.VISIBLE
    }

    override fun hideEmpty() {
        findViewById<View>(R.id.noun_tv_empty).visibility = View.GONE
    }

    override fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun getActivity(): Activity = this

    override fun setPendants(pendants: List<IPendantView>, refreshables: List<IRefreshable>) {
        this.refreshables = refreshables
        this.pendants = pendants
        val container = findViewById<FrameLayout>(R.id.noun_fl_pendants)
        // Old pendant views are removed first. A pendant whose getView is null stays in the list
        // without being shown, so it still gets pause and resume.
        container.removeAllViews()
        pendants.forEach { p -> p.getView()?.let { container.addView(it) } }
    }

    override fun setOnClose(onClose: () -> Unit) {
        // Setting a close action also shows the empty view, where the click that runs it lands.
        pendingClose = onClose
        showEmpty()
    }

    override fun showPendant(pendant: PendantInfo) {
        findViewById<UnlockToastView>(R.id.noun_unlock_toast).show(pendant)
    }

    private fun showUnlocked() {
        // The label shows the presenter's current index, not the episode that was asked for.
        findViewById<TextView>(R.id.noun_tv_unlock_state).text = getString(R.string.noun_drama_unlocked, presenter.getCurrentIndex())
    }

    override fun updateUnlockState(dramaId: Long, index: Int, canUnlockAll: Boolean, allUnlocked: Boolean) {
        showUnlocked()
        // Unlock-all is shown only while unlocking all is possible and not everything is unlocked
        // yet.
        findViewById<View>(R.id.noun_tv_unlock_all).visibility = if (canUnlockAll && !allUnlocked) View.VISIBLE else View.GONE
    }

    class Launcher {
        fun open(params: DramaDetailParams) {
            // With no stored application context nothing opens. FLAG_ACTIVITY_NEW_TASK is required
            // because the activity is started from an application context rather than an activity.
            val context = ApiContext.getContext() ?: return
            val intent = Intent(context, NounDramaDetailActivity::class.java)
                .putExtra(EXTRA_DRAMA_ID, params.drama.id)
                .putExtra(EXTRA_DRAMA_INDEX, params.drama.index)
                .putExtra(EXTRA_ENTER_FROM, params.enterFrom)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Extra keys shared by Launcher's intent and onCreate's reads.
     */
    companion object {
        const val EXTRA_DRAMA_ID = "drama_id"
        const val EXTRA_DRAMA_INDEX = "drama_index"
        const val EXTRA_ENTER_FROM = "enter_from"

        @JvmField
        val launcher = Launcher()
    }
}
