/*
 * Shown flags are kept as booleans in the noun_guide_state prefs store, one per guide key. A key
 * never set reads as not shown. GuideManager reads them to skip ONLY_ONCE steps.
 */
package app.guide

import core.utils.PrefsStore

/**
 * Which guides have been shown, kept across launches.
 */
object GuideState {
    private const val STORE = "noun_guide_state"
    private const val PAGE_GUIDE_KEY = "noun_page_guide"
    private const val TASK_GUIDE_SHOWN_KEY = "noun_task_guide_shown"

    @JvmStatic
    fun currentKey(): String = PAGE_GUIDE_KEY

    @JvmStatic
    fun shownFlagKey(): String = TASK_GUIDE_SHOWN_KEY

    @JvmStatic
    fun isShown(key: String): Boolean = PrefsStore.getInstance(STORE).getBoolean(key, false)

    @JvmStatic
    fun setShown(key: String, shown: Boolean) {
        PrefsStore.getInstance(STORE).putBoolean(key, shown)
    }
}
