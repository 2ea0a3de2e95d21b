/*
 * Hosts the app's main screen: a ViewPager of tab pages built from boot settings, with a TabLayout
 * that shows either local drawable icons or remotely loaded ones. Pages are built only once the
 * SDK reports success, either right away in onCreate or later through an SdkInitEvent on the
 * shared EventBus. Four lists and maps filled in buildPageFragments share the same tab order, and
 * the tab listeners, page logging and intent routing all look up pages by that order. A guide
 * manager and an in-page overlay run onboarding hints, and bus events can switch tabs or queue
 * more guide steps while the activity is registered.
 */
package com.alralin.nounsdk.core.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.bytedance.applog.AppLog
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.core.base.BaseActivity
import com.alralin.nounsdk.core.debug.DebugFragment
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.utils.NounPropertiesUtils

import common.ui.statusbar.StatusBarUtils
import app.reward.RewardIconLoader
import app.config.model.BootSettingsManager
import app.context.NounWidgetHelper
import com.alralin.nounsdk.api.utils.ApiContext
import app.event.AdLogger
import app.bus.BusEvent
import app.event.DramaClickEvent
import app.bus.EventBus
import app.event.GuideRequestEvent
import app.event.ProfileTabEvent
import app.event.SdkInitEvent
import app.bus.TimerPendantModel
import app.guide.GuideConfig
import app.guide.GuideEndCallback
import app.guide.GuideManager
import app.guide.GuideMode
import app.guide.GuideState
import app.guide.GuideStep
import app.alvenix.sdk.core.event.EventTracker
import drama.cache.log.PageLogger
import drama.cache.log.TabStatLogger

import java.lang.ref.WeakReference


import org.json.JSONObject

/**
 * Only one instance is kept at a time through the companion's weak reference, and back presses
 * send the task to the background instead of closing it.
 */
class HomeActivity : BaseActivity() {

    /**
     * Set at the end of setupHomePages so that a repeated call, such as a late SdkInitEvent, does
     * nothing.
     */
    private var pagesInitialized = false
    /**
     * Both view accessors run findViewById on every access rather than caching the view.
     */
    private val vp: ViewPager get() = findViewById(R.id.vp)
    private val tab_layout: TabLayout get() = findViewById(R.id.tab_layout)

    private var guideManager: GuideManager? = null
    private var resumed = false
    private var currentPageIndex = 0

    /**
     * Stays true unless RewardIconLoader returns a non-null icon map. It chooses between tabIcons
     * (resource ids) and tabDrawables (keys built from page name plus "select" or "unselect").
     */
    private var useResourceIcons = true
    private val tabDrawables = mutableMapOf<String, Drawable>()

    /**
     * Registered in onCreate and unregistered in onDestroy, so these bus events are handled only
     * while this instance is alive.
     */
    private val eventListener = object : TimerPendantModel() {
        override fun onEvent(event: BusEvent?) {
            if (event is DramaClickEvent) {
                showGuideIfNeeded()
            } else if (event is GuideRequestEvent) {
                // Stamps the requested guide with the current guide key before queuing it. If
                // setupHomePages has not run yet, guideManager is null and the request is dropped.
                event.guide.setKey(GuideState.currentKey())
                guideManager?.add(event.guide)
            } else if (event is ProfileTabEvent) {
                // Looked up by name because tab order comes from config, and the profile tab may
                // be absent, giving -1, in which case nothing changes.
                val idx = pageNames.indexOf("profile_page")
                if (idx >= 0) {
                    vp.setCurrentItem(idx)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.noun_activity_home)
        setupWindow(window)
        // Registration happens before the duplicate check, so a duplicate instance that finishes
        // at once still relies on onDestroy to unregister.
        EventBus.getInstance().register(eventListener)
        val currentActivityValue = currentActivity?.get()
        // If a live HomeActivity already exists, this new one closes itself and leaves the static
        // reference pointing at the older instance.
        if (currentActivityValue == null) {
            currentActivity = WeakReference(this)
        } else {
            NounLogger.e("HomeActivity", "home activity already exist? finish this")
            finish()
            return
        }
        if (NounSDK.isInitSuccess()) {
            setupHomePages()
        } else {
            EventBus.getInstance().register(object : TimerPendantModel() {
                override fun onEvent(event: BusEvent?) {
                    if (event is SdkInitEvent) {
                        if (event.isSuccess) {
                            setupHomePages()
                        }
                    }
                }
            })
        }
    }

    private fun setupWindow(window: Window?) {
        window ?: return
        try {
            val attributes = window.attributes
            // Cutout mode only exists from Android P, so older devices keep their default layout
            // around the notch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }

            window.attributes = attributes
            // 状态栏半透明
            StatusBarUtils.setTranslucent(this)
            // 状态栏黑字
            StatusBarUtils.setDarkText(this)
            StatusBarUtils.setStatusBarColor(this, 0)
        } catch (t: Throwable) {
        }
    }

    /**
     * Routes a "tab" extra to a page. An unknown name gives indexOf -1, which coerceAtLeast turns
     * into 0, the first page. For example, with pages [home_page, money_page], "money_page"
     * selects index 1.
     */
    private fun handleIntentTab(intent: Intent?) {
        intent ?: return
        val tab = intent.getStringExtra("tab") ?: return
        val index = pageNames.indexOf(tab).coerceAtLeast(0)
        vp.setCurrentItem(index)
        if (tab == "home_page") {
            // 将分类信息通知给短剧页
            val category = intent.getStringExtra("category") ?: ""
            // Only the home page gets the category, posted on the bus as an AdLogger event. A
            // missing extra is sent as an empty category.
            EventBus.getInstance().post(AdLogger(category))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static reference only if it points at this instance, so a duplicate that
        // finished early does not wipe the surviving one.
        if (currentActivity?.get() == this) currentActivity = null
        EventBus.getInstance().unregister(eventListener)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and the whole task moves behind, so the activity and its pages stay
            // alive.
            moveTaskToBack(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Triggered by DramaClickEvent. It works only while resumed and only when a push_page tab
     * exists, and it switches to that tab even when the overlay has already been shown.
     */
    private fun showGuideIfNeeded() {
        if (!resumed) {
            return
        }
        val rewardTab = pageNames.indexOf("push_page")
        if (rewardTab < 0) {
            return
        }
        vp.currentItem = rewardTab
        if (GuideState.isShown(GuideState.shownFlagKey())) {
            return
        }
        // Counts overlay taps: the first tap swaps the tip text and moves the pointer, and the
        // second tap hides the overlay.
        var click = 0
        val guideLayout = findViewById<RelativeLayout>(R.id.noun_guide_task_layout)
        val tipsTv = findViewById<TextView>(R.id.noun_guide_tips)
        val tap = findViewById<LottieAnimationView>(R.id.noun_tap)
        tipsTv.text = "看短剧得礼包\n计时器转满即可领取奖励～"
        tap.rotation = 0f
        guideLayout.visibility = View.VISIBLE
        guideLayout.setOnClickListener {
            if (click > 0) {
                guideLayout.visibility = View.GONE
            } else {
                click++
                tipsTv.text = "点击“下一集”进入合集\n观看2集即可解锁更多剧集～"
                // Rotates the tap animation 210 degrees and lifts it 102dp from the bottom to
                // point at the second hint's target.
                tap.rotation = 210f
                UIUtils.updateLayoutMargin(
                    tap,
                    0,
                    0,
                    0,
                    UIUtils.dip2Px(this@HomeActivity, 102f).toInt()
                )
            }
        }
        // Marked as shown as soon as the overlay appears, so leaving without tapping still
        // prevents it from showing again.
        GuideState.setShown(GuideState.shownFlagKey(), true)
    }

    /**
     * Public entry point, also called from the SdkInitEvent listener. It must run after
     * setContentView because it reaches the pager and tab views.
     */
    fun setupHomePages() {
        if (pagesInitialized) {
            return
        }
        // Fragments come first because building them fills pageNames, tabTitles, tabIcons and
        // tabImageUrls, which the later steps read.
        val fragments = buildPageFragments()
        // A non-null result switches every tab to remote drawables. In local test builds the debug
        // tab gets resource drawables under "debugselect" and "debugunselect" so it still has
        // icons.
        RewardIconLoader.loadIcons(applicationContext, tabImageUrls)?.let { icons ->
            useResourceIcons = false
            tabDrawables.putAll(icons)
            if (NounPropertiesUtils.inst(ApiContext.getContext()).isLocalTest()) {
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.noun_home_tab_ic_profile_selected
                )?.let { drawable ->
                    tabDrawables["debugselect"] = drawable
                }
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.noun_home_tab_ic_profile_unselected
                )?.let { drawable ->
                    tabDrawables["debugunselect"] = drawable
                }
            }
        }
        vp.adapter = HomePagerAdapter(fragments, supportFragmentManager)
        // Keeps every page attached off-screen, so switching tabs does not recreate the fragments.
        vp.offscreenPageLimit = fragments.size
        // Consumes all touches on the pager, so pages cannot be swiped. Page changes happen only
        // through tabs or setCurrentItem.
        vp.setOnTouchListener { v, event -> true }
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                updateTabIcon(tab, tab.position, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabIcon(tab, tab.position, false)
                pageNames.getOrNull(tab.position)?.apply { PageLogger.tabUnselected(this) }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabIcon(tab, tab.position, true)
                pageNames.getOrNull(tab.position)?.apply { PageLogger.tabSelected(this) }
            }
        })
        // setupWithViewPager links tab selection to pager position, then removeAllTabs drops its
        // auto-made tabs so the custom ones added below replace them at the same positions.
        tab_layout.setupWithViewPager(vp)
        tab_layout.removeAllTabs()
        tab_layout.setSelectedTabIndicatorHeight(0)
        tab_layout.setSelectedTabIndicatorColor(Color.TRANSPARENT)
        if (useResourceIcons) {
            tab_layout.setTabTextColors(
                Color.parseColor("#80EAEAEA"),
                Color.parseColor("#E64949")
            )
        } else {
            // Remote icon mode also takes title colours from boot settings, parsed with
            // Color.parseColor.
            tab_layout.setTabTextColors(
                Color.parseColor(BootSettingsManager.settings.tabConfig.titleColorUnselected),
                Color.parseColor(BootSettingsManager.settings.tabConfig.titleColorSelected)
            )
        }
        // Tabs start with unselected icons, and the selection listener swaps in the selected icon
        // when the pager picks the current item.
        for (i in tabTitles.indices) {
            val tab = tab_layout.newTab()
            updateTabIcon(tab, i, false)
            tab.text = tabTitles[i]
            tab_layout.addTab(tab)
        }
        vp.addOnPageChangeListener(pageChangeListener)
        var defaultTab = BootSettingsManager.settings.tabConfig.tabShow;
        // A configured default tab that is missing or unknown falls back to index 0.
        vp.setCurrentItem(pageNames.indexOf(defaultTab).coerceAtLeast(0))
        pagesInitialized = true
        initGuideManager()
        // Runs after the default tab is chosen, so an intent's "tab" extra overrides the
        // configured default.
        handleIntentTab(this.intent)
        //上报此时TAB展示情况
        EventTracker.onEvent(
            "tab_first_show",
            JSONObject().put(
                "params",
                JSONObject()
                    .put("tab_show", tabTitles.getOrNull(vp.currentItem))
                    .put("tab_list", tabTitles.toString())
                    .toString()
            )
        )
    }

    /**
     * The index must be valid for tabIcons or pageNames. In remote mode, a key missing from
     * tabDrawables yields a null icon and the tab shows no image.
     */
    private fun updateTabIcon(tab: TabLayout.Tab, index: Int, selected: Boolean) {
        //没有图片时加载本地资源
        if (useResourceIcons) {
            if (selected) {
                tab.setIcon(tabIcons[index].first)
            } else {
                tab.setIcon(tabIcons[index].second)
            }
        } else {
            if (selected) {
                tab.setIcon(tabDrawables[pageNames[index] + "select"])
            } else {
                tab.setIcon(tabDrawables[pageNames[index] + "unselect"]);
            }
        }
    }

    private fun initGuideManager() {
        val guideConfig = GuideConfig()
        // Guide step keyed by GuideState.currentKey() and run once by mode ONLY_ONCE.
        val guideStep = object : GuideStep {
            override fun key(): String {
                return GuideState.currentKey()
            }

            override fun show(activity: Activity, guideEnd: GuideEndCallback) {
                //新格式、未完成状态下，弹出页面指引
                if (BootSettingsManager.settings.appType == 1 && !BootSettingsManager.settings.guide.done) {
                    GuideState.setShown(GuideState.currentKey(), true)
                    val guideLayout = findViewById<LinearLayout>(R.id.noun_guide_layout)
                    guideLayout.visibility = View.VISIBLE
                    guideLayout.setOnClickListener {
                        // The step itself is passed to finishGuide as the finished step. Tapping
                        // anywhere on the layout hides it and ends the step.
                        finishGuide(activity, guideEnd, this, it)
                    }
                } else {
                    guideEnd.onFinish(this)
                }
            }

            private fun finishGuide(
                activity: Activity,
                guideEnd: GuideEndCallback,
                it: GuideStep,
                view: View
            ) {
                findViewById<LinearLayout>(R.id.noun_guide_layout).apply {
                    visibility = View.GONE
                }
                guideEnd.onFinish(it)
            }

            override fun mode(): GuideMode {
                return GuideMode.ONLY_ONCE
            }
        }
        guideStep.setConfig(guideConfig.build())
        guideManager =
            GuideManager(this).add(guideConfig).add(guideStep)
        // The manager is started 1.5 seconds later on the UI thread. By then onResume has normally
        // set its "resumed" flag.
        ThreadPlus.runInUIThreadDelayed(1500L) {
            guideManager?.start()
        }
    }

    /**
     * Walks tabList in config order. For each known tabName it appends to fragments, tabTitles,
     * pageNames and tabIcons together, so index i means the same tab in all four, and it records
     * icon URLs under the name plus "select" or "unselect". Unknown names are skipped.
     */
    private fun buildPageFragments(): List<Fragment> {
        val fragments = mutableListOf<Fragment>()
        //遍历tabConfig中的配置，创建Tab页面
        for (tab in BootSettingsManager.settings.tabConfig.tabList) {
            when (tab.tabName) {
                "home_page" -> {
                    //短剧中心页面
                    fragments += NounWidgetHelper.buildDramaCenter().fragment
                    // A blank configured title falls back to a built-in default. The unlock page
                    // below has no default and keeps its title as given.
                    tabTitles += tab.tabTitle.ifBlank { "短剧" }
                    pageNames += tab.tabName
                    tabIcons += Pair(
                        R.drawable.noun_home_tab_ic_center_selected,
                        R.drawable.noun_home_tab_ic_center_unselected
                    )
                    tabImageUrls[tab.tabName + "select"] = tab.tabIconSelected
                    tabImageUrls[tab.tabName + "unselect"] = tab.tabIconUnselected
                }
                "money_page" -> {
                    //任务中心页面
                    fragments += RewardSDK.getTaskTabFragmentV2().fragment
                    tabTitles += tab.tabTitle.ifBlank { "赚钱" }
                    pageNames += tab.tabName
                    tabIcons += Pair(
                        R.drawable.noun_home_tab_ic_money_selected,
                        R.drawable.noun_home_tab_ic_money_unselected
                    )
                    tabImageUrls[tab.tabName + "select"] = tab.tabIconSelected
                    tabImageUrls[tab.tabName + "unselect"] = tab.tabIconUnselected
                }
                "profile_page" -> {
                    //我的页面
                    val profileUrl = if (BootSettingsManager.settings.appType == 2)
                        "https://service.example/playlet/page/mine?background_color=00000000&hide_bar=1&hide_status_bar=1&hide_back_button=1"
                    else
                        "https://service.example/playlet/page/mine_iaa?background_color=00000000&hide_bar=1&hide_status_bar=1&hide_back_button=1"
                    fragments += RewardSDK.browserService()!!
                        .getBrowserFragment(profileUrl).fragment
                    tabTitles += tab.tabTitle.ifBlank { "我的" }
                    pageNames += tab.tabName
                    tabIcons += Pair(
                        R.drawable.noun_home_tab_ic_profile_selected,
                        R.drawable.noun_home_tab_ic_profile_unselected
                    )
                    tabImageUrls[tab.tabName + "select"] = tab.tabIconSelected
                    tabImageUrls[tab.tabName + "unselect"] = tab.tabIconUnselected
                }
                "push_page" -> {
                    //推荐页面
                    fragments += NounWidgetHelper.buildDramaFeed().fragment
                    tabTitles += tab.tabTitle.ifBlank { "推荐" }
                    pageNames += tab.tabName
                    tabIcons += Pair(
                        R.drawable.noun_home_tab_ic_reco_selected,
                        R.drawable.noun_home_tab_ic_reco_unselected
                    )
                    tabImageUrls[tab.tabName + "select"] = tab.tabIconSelected
                    tabImageUrls[tab.tabName + "unselect"] = tab.tabIconUnselected
                }
                "unlock_complete_page" -> {
                    //解锁全集页面（浏览器页面）
                    if (tab.tabUrl.isNotBlank()) {
                        fragments += RewardSDK.browserService()!!
                            .getBrowserFragment(tab.tabUrl).fragment
                        tabTitles += tab.tabTitle
                        pageNames += tab.tabName
                        tabIcons += Pair(
                            R.drawable.noun_home_tab_ic_unlock_all,
                            R.drawable.noun_home_tab_ic_unlock_all
                        )
                        tabImageUrls[tab.tabName + "select"] = tab.tabIconSelected
                        tabImageUrls[tab.tabName + "unselect"] = tab.tabIconUnselected
                    }
                }
            }
        }
        // The debug tab is always last and has no tabImageUrls entry. Its remote icons come from
        // the drawables added in setupHomePages.
        if (NounPropertiesUtils.inst(ApiContext.getContext()).isLocalTest()) {
            //测试包添加调试页面
            fragments += DebugFragment()
            tabTitles += "调试"
            pageNames += "debug"
            tabIcons += Pair(
                R.drawable.noun_home_tab_ic_profile_selected,
                R.drawable.noun_home_tab_ic_profile_unselected
            )
        }
        //上报本次TAB配置排序统计
        TabStatLogger.recordTabs(pageNames)
        return fragments
    }


    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // The resumed flag gates showGuideIfNeeded and is mirrored into the guide manager.
        resumed = true
        guideManager?.setFlag("resumed", true)
        logPageShow()
    }

    /**
     * currentPageIndex starts at 0, so the first onResume logs the first page. A page view is
     * recorded in both AppLog and PageLogger.
     */
    private fun logPageShow() {
        pageNames.getOrNull(currentPageIndex)?.apply {
            Logger.d("HomeActivity", "logPageShow $this")
            AppLog.onEventV3("lfdsp_pv", JSONObject().put("page_name", this))
            PageLogger.logPageShow(this)
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        // Leaving the screen logs the current tab as unselected, pairing with the page show logged
        // again in onResume.
        pageNames.getOrNull(currentPageIndex)?.apply {
            PageLogger.tabUnselected(this)
        }
        guideManager?.setFlag("resumed", false)
    }

    /**
     * tabTitles, pageNames and tabIcons are filled only by buildPageFragments and keep the same
     * order as the pager's fragments.
     */
    val tabTitles: MutableList<String> = mutableListOf()
    val pageNames: MutableList<String> = mutableListOf()

    //本地图标
    val tabIcons: MutableList<Pair<Int, Int>> = MutableList(0) { Pair(0, 0) }

    //图片地址
    private val tabImageUrls: MutableMap<String, String> = mutableMapOf()
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        // Keeps currentPageIndex in step with the pager, which logPageShow and onPause read.
        override fun onPageSelected(position: Int) {
            currentPageIndex = position
            logPageShow()
        }
    }

    /**
     * Lets a new launch intent reuse this instance and just switch tabs.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntentTab(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clears everything the superclass saved, including fragment state, so a recreated
        // activity rebuilds its pages from scratch instead of restoring them.
        outState.clear()
    }

    companion object {
        /**
         * A weak reference, so the static slot does not keep a destroyed activity in memory.
         */
        private var currentActivity: WeakReference<HomeActivity>? = null
    }
}
