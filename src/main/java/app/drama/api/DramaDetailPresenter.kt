/*
 * Drives a short-drama detail screen: it decides which episodes are locked, runs reward-ad unlocks
 * through RewardSDK, and prompts an automatic unlock near the end of an open episode. loadDrama
 * and loadSkitInfo store server unlock data in skitInfo, and getCurrentIndex combines it with the
 * configured free count to answer every lock check. onProgressChanged sets isAutoUnlock, which the
 * next unlockEpisodes call reads and clears. A failed unlock stores retryIndex and callback for
 * refresh to reuse. attach must run before bus events arrive, and detach or destroy undoes its
 * registrations.
 */
package app.drama.api

import app.config.model.BootSettingsManager
import app.config.model.ListCallback
import app.config.model.LocalSettings
import app.config.model.NounSettings
import app.config.model.PendantCallback
import app.config.model.PendantRepository
import app.bus.EventBus
import app.event.EventMessage
import app.event.PlayerListener
import app.web.util.WebPrefetchManager
import app.message.ToastEvent
import app.pendant.DetailState
import app.pendant.PendantManager
import app.popup.UnlockResultDialog
import app.alvenix.sdk.core.event.EventTracker
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.api.utils.NounLogger
import core.mvp.BasePresenter
import drama.cache.DramaHistoryCache
import sdk.internal.app.base.widget.model.PendantInfo
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

/**
 * With a null drama, lock checks report locked and unlock requests do nothing.
 */
class DramaDetailPresenter(var drama: DPDrama?) : BasePresenter<DramaContract.View>(),
    DramaContract.Presenter, DetailState, PlayerListener {

    /** 标识是正在解锁哪一集 */
    private var unlockIndex = 0
    /** 解锁第 ? 集的回调 */
    private var callback: IDPDramaListener.Callback? = null
    /** 当前短剧的解锁时的必要信息 */
    private var skitInfo: SkitInfo? = null
    /** 当前正在播放的索引 */
    private var currentEpisode = 1
    /** 上一次播放的进度 */
    private var lastPosition: Long = -1
    /** 解锁失败时待重试的集数 */
    private var retryIndex = -1
    /** 是否处于自动解锁流程 */
    private var isAutoUnlock = false

    /**
     * Registers for bus events and as the pendant listener; detach undoes both.
     */
    override fun attach(view: DramaContract.View?) {
        super.attach(view)
        EventBus.getInstance().register(this)
        PendantManager.setListener(this)
    }

    override fun detach() {
        super.detach()
        EventBus.getInstance().unregister(this)
        PendantManager.setListener(null)
    }

    /**
     * 只替换当前短剧，不重新加载解锁信息
     */
    override fun updateDrama(drama: DPDrama) {
        this.drama = drama
    }

    /**
     * The page's unlock state is pushed only after skit info loads; on error nothing is pushed
     * until the retry set up in loadSkitInfo succeeds.
     */
    override fun loadDrama(drama: DPDrama) {
        this.drama = drama
        loadSkitInfo(drama.id) {
            val requireEpisodeTotal = skitInfo?.getEpisodeTotal()
            // The total only grows here, never shrinks.
            if (requireEpisodeTotal != null && requireEpisodeTotal > (this.drama?.total ?: 0)) {
                // 修正短剧信息
                this.drama?.total = requireEpisodeTotal
            }
            // 当前解锁的集数同步给页面
            val index = getCurrentIndex().coerceAtMost(drama.index).coerceAtLeast(1).coerceAtMost(drama.total)
            view?.updateUnlockState(drama.id, index,
                !skitInfo?.pageData?.unlockAllUrl.isNullOrBlank(), // 是否可以解锁全部
                getCurrentIndex() >= drama.total // 是否已经解锁全部
            )

            prefetchUnlockAllPage()
        }
    }

    /**
     * 当前集数是否应该处于上锁状态
     * @param index 从 1 开始的索引
     */
    override fun isEpisodeLocked(index: Int): Boolean {
        NounLogger.d("DramaDetailPresenterIAA", "isNeedBlockForUnlock")
        if (drama == null) {
            return true
        }
        // Locked means past the open count: with 6 open, episode 6 plays and episode 7 is locked.
        return index > getCurrentIndex()
    }

    /**
     * 当前集数是否应该处于缓存状态
     * @param index 从 1 开始的索引
     */
    override fun isEpisodeCached(index: Int): Boolean {
        return false
    }

    /**
     * 选集面板中的某一集是否需要拦截
     * @param index 从 1 开始的索引
     */
    override fun isNeedBlockForGallery(index: Int): Boolean {
        NounLogger.d("DramaDetailPresenterIAA", "isNeedBlockForGalary")
        if (drama == null) {
            return true
        }
        // Same rule as isEpisodeLocked, so the picker blocks exactly the episodes the player
        // locks.
        return index > getCurrentIndex()
    }

    /**
     * 对当前短剧的集数进行解锁
     * @param unlockIndex 为 1 时允许自动弹出解锁广告
     * @param index 从第几集开始解锁
     * @param callback 解锁成功后通知播放器
     */
    override fun unlockEpisodes(unlockIndex: Int, index: Int, callback: IDPDramaListener.Callback) {
        // Does nothing and stores no retry when drama or view is null; the player callback fires
        // only after the reward succeeds and skit info reloads.
        NounLogger.d("DramaDetailPresenterIAA", "onDramaBlocked")
        view?.hideEmpty()
        // 自动解锁条件：unlockIndex 为 1 或正在自动解锁流程
        val openAdAction = unlockIndex == 1 || isAutoUnlock
        // The ad may start on its own only if the unlock config is enabled and the personal switch
        // was on before this call, since it is forced on just below.
        val autoUnlock = openAdAction &&
                NounSettings.settings.unlockConfig.enable &&
                LocalSettings.personalSwitchEnabled
        LocalSettings.personalSwitchEnabled = true
        // Cleared at once so one countdown prompt yields at most one auto-started ad.
        isAutoUnlock = false
        drama?.run {
            view?.let {
                RewardSDK.goReward(it.getActivity(), SchemaModel.Builder()
                    .setUrl("intent://get_reward?task_key=unlock_video" +
                            "&unlock_count=${getUnlockCount()}" +
                            "&disable_reward=${BootSettingsManager.settings.appConfig.disableReward}" +
                            "&auto_ad=${if (autoUnlock) 1 else 0}" +
                            "&auto_ad_title=${
                                URLEncoder.encode(NounSettings.settings.unlockConfig.hintTitle, "UTF-8")
                            }" + // & 等特殊字符需要进行转义
                            "&auto_ad_subtitle=${
                                URLEncoder.encode(NounSettings.settings.unlockConfig.hintSubTitle, "UTF-8")
                            }" +
                            "&extra=" + JSONObject().apply {
                                put("skit_info", JSONObject().apply {
                                    put("skit_video_id_list", JSONArray().apply {
                                        // Consecutive episodes from index: index 7 with an unlock
                                        // count of 3 gives [7, 8, 9].
                                        for (i in 0 until getUnlockCount()) {
                                            put(index + i)
                                        }
                                    })
                                    put("skit_id", id)
                                })
                            }
                            ).build(), object : IGoRewardCallback() {
                    // Skit info reloads before the player is told, so its next lock checks see the
                    // new open count.
                    override fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {
                        super.onSuccess(extra, exposeView)
                        // 解锁成功以后，需要更新短剧信息
                        loadSkitInfo(this@run.id) {
                            // 将解锁的消息通知给播放器
                            callback.onDramaRewardArrived()
                            this@DramaDetailPresenter.retryIndex = -1
                            this@DramaDetailPresenter.unlockIndex = 0
                            this@DramaDetailPresenter.callback = null
                        }
                    }

                    override fun onFail(code: Int, msg: String?) {
                        super.onFail(code, msg)
                        view?.showEmpty()
                        // Keeps the start episode and callback for refresh; unlockIndex is zeroed,
                        // so a retry counts as automatic only if isAutoUnlock is set.
                        this@DramaDetailPresenter.retryIndex = index
                        this@DramaDetailPresenter.unlockIndex = 0
                        this@DramaDetailPresenter.callback = callback

                        NounLogger.e("DramaDetailPresenterIAA", "drama unlock failed, code = $code, message = $msg")
                    }
                })
            }
        }
    }

    /**
     * 重试解锁
     */
    override fun refresh() {
        // Copied to a local for the null check; retryIndex stays -1 until an unlock fails, so
        // refresh does nothing otherwise.
        val callback = callback
        if (callback != null && retryIndex >= 1) {
            unlockEpisodes(unlockIndex, retryIndex, callback)
        }
    }

    override fun getPendingUnlockIndex(): Int? {
        return null
    }

    /**
     * The result is stored before callback runs. On error callback never runs; the view's close
     * action instead repeats the same load with the same callback.
     */
    fun loadSkitInfo(id: Long, callback: () -> Unit) {
        view?.showToast("加载中")
        SkitRepository.queryInfo(id, object : SkitInfoCallback {
            override fun onSkitInfoLoaded(skitInfo: SkitInfo) {
                this@DramaDetailPresenter.skitInfo = skitInfo
                view?.hideLoading()
                callback()
            }

            override fun onError(code: Int, msg: String) {
                view?.hideLoading()
                view?.setOnClose {
                    loadSkitInfo(id, callback)
                }
            }
        })
    }

    override fun destroy() {
        detach()
    }

    /**
     * Opens the unlock-all page. Loads skit info first when the unlock-all URL is missing. With no
     * drama, nothing happens.
     */
    fun unlockAll() {
        val skitUrl = skitInfo?.pageData?.unlockAllUrl
        if (skitUrl.isNullOrBlank()) {
            drama?.run {
                loadSkitInfo(id) {
                    openUnlockAll()
                }
            }
        } else {
            openUnlockAll()
        }
    }

    private fun openUnlockAll() {
        // Reads skitInfo at call time, so it must already be loaded; nothing opens without a view
        // or a browser service.
        view?.let {
            RewardSDK.browserService()?.openSchema(it.getActivity(), SchemaModel.Builder()
                .setUrl(skitInfo!!.pageData.unlockAllUrl).build()
            )
        }
    }

    private fun prefetchUnlockAllPage() {
        skitInfo?.pageData?.unlockAllUrl?.let {
            WebPrefetchManager.prefetch("skit", it)
        }
    }

    private fun getFreeEpisodeCount() = NounSettings.settings.videoConfig.freeVideoCount
    private fun getUnlockCount() = NounSettings.settings.videoConfig.unlockVideoCount
    /**
     * The larger of the free count and the server's unlocked count, kept within 0..total: free 5,
     * unlocked 8, total 20 gives 8; free 5, no info, total 3 gives 3.
     */
    override fun getCurrentIndex(): Int {
        val totalCount = drama?.total ?: return 0
        val freeCount = getFreeEpisodeCount()
        return (maxOf(freeCount, skitInfo?.getEpisodeInfo()?.count ?: 0)).coerceAtLeast(0)
            .coerceAtMost(totalCount)
    }

    override fun getSkitInfo() = skitInfo
    override fun getCurrentEpisode() = currentEpisode
    override fun getCurrentDrama() = drama
    override fun onResume() {
        // Loads pendant keys for the play page, fetches those pendants for the drama feed and
        // hands them to the view; a failed key load is only logged.
        PendantRepository.loadPendants("play_page", object : ListCallback {
            override fun onSuccess(pendantKeys: List<String>) {
                PendantRepository.fetchPendants(
                    view?.getActivity(),
                    "drama_feed",
                    pendantKeys,
                    object : PendantCallback {
                        override fun onPendantsRefreshed(
                            pendantList: List<IPendantView>,
                            refreshablePendants: List<IRefreshable>
                        ) {
                            view?.setPendants(pendantList, refreshablePendants)
                        }

                    })
            }

            override fun onFailure() {
                // 获取失败请求
                Logger.d("GetPagePendantRequest onFailed")
            }

        })
    }

    override fun pause() {
    }
    override fun stop() {
    }
    override fun reportPlay(index: Int, current: Long, duration: Long, eventType: Int) {
        // Whole percent, 0 for a non-positive duration: 99500 of 100000 gives 99.
        val percent = if (duration > 0) (current * 100 / duration).toInt() else 0
        // 播放到待解锁的前一集末尾时预加载解锁广告
        drama?.run {
            // Preloads the unlock ad when the episode matching resolveIndex reaches 99%, is not
            // the last one and preloading is enabled.
            if (
                index == DramaHistoryCache.resolveIndex(this, getFreeEpisodeCount(), getUnlockCount())
                && percent >= 99 && index != total
                && BootSettingsManager.apiConfig.rewardAdPreloadConfig.unlockEnable) {
                view?.let {
                    RewardSDK.goReward(it.getActivity(), SchemaModel.Builder()
                        .setUrl("intent://preload?task_key=unlock_video").build(), object : IGoRewardCallback() {
                        override fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {
                            super.onSuccess(extra, exposeView)
                        }
                        override fun onFail(errorCode: Int, errMsg: String?) {
                            super.onFail(errorCode, errMsg)
                        }
                    })
                }
            }
        }
    }

    override fun onProgressChanged(position: Long, duration: Long, index: Int) {
        val delaySeconds = NounSettings.settings.unlockConfig.countdown
        run {
            // 满足播放时长条件且当前为待解锁的前一集时，展示自动解锁提示
            if (!NounSettings.settings.unlockConfig.enable) return@run
            // A new episode's first tick is skipped, since currentEpisode updates only at the end.
            if (currentEpisode != index) return@run
            // Fires when the gap crosses into the window. With a delay of 5, moving from a
            // previous position of 94000 (gap 6000) to 95500 (gap 4500) against a duration of
            // 100000 shows the tip once.
            if (duration - lastPosition > delaySeconds * 1000
                && duration - position <= delaySeconds * 1000
                && index != (drama?.total ?: 0)) {
                val drama = drama
                val i = if (drama == null) null else DramaHistoryCache.resolveIndex(drama, getFreeEpisodeCount(), getUnlockCount())
                if (i == null) {
                    return@run
                }
                if (index != i) {
                    return@run
                }
                EventTracker.onEvent("unlock_tips_show", null)
                // Lets the next unlockEpisodes call start the ad without a tap.
                isAutoUnlock = true
                view?.showPendant(PendantInfo.AutoCountDownAd(delaySeconds))
            }
        }
        // Leaving the episode or the window cancels the pending auto unlock: delay 5, duration
        // 100000, seek to 90000 leaves 10000 and clears it.
        if (currentEpisode != index || duration - position > delaySeconds * 1000) {
            view?.hideLoading()
            isAutoUnlock = false
        }
        // Saved last so the checks above compare against the previous tick.
        lastPosition = position
        currentEpisode = index
    }

    override fun onEvent(event: EventMessage?) {
        // Type 6 may show the result dialog, then reloads and returns; type 7 returns without
        // reloading; other toast types reload.
        when (event) {
            is ToastEvent -> {
                when (event.getEventType()) {
                    6 -> {
                        try {
                            val extra = event.getExtra()
                            if (extra?.optBoolean("is_success_toast_show", false) == true) {
                                view?.getActivity()?.let {
                                    UnlockResultDialog(it).show()
                                }
                            }
                            drama?.run {
                                loadDrama(this)
                                // run is inline, so this leaves onEvent and skips the reload
                                // below.
                                return
                            }
                        } catch (e: Throwable) {
                        }
                    }
                    7 -> {
                        return
                    }
                }
                // Also reached when the type 6 branch threw.
                drama?.run {
                    loadDrama(this)
                }
            }
        }
    }

    companion object
}
