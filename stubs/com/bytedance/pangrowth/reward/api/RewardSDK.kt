// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// its entry object, with the members the tree calls: the embedded browser, the task tab and schema opening.
package com.bytedance.pangrowth.reward.api

import android.content.Context
import com.bytedance.ug.sdk.luckycat.api.IBrowserService
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment

object RewardSDK {
    private val browser = BrowserServiceImpl()

    /** The config of the last init, or null before init. */
    @Volatile var rewardConfig: RewardConfig? = null
        private set

    /** Keeps the config and reports success. */
    @JvmStatic fun init(config: RewardConfig, context: Context, callback: IRewardInitCallback?) {
        rewardConfig = config
        callback?.onInitResult(true)
    }

    @JvmStatic fun browserService(): IBrowserService? = browser

    /** The task centre page: a plain list of the reward tasks the backend offers. */
    @JvmStatic fun getTaskTabFragmentV2(): ITaskTabFragment = object : ITaskTabFragment {
        override val fragment = TaskListFragment()
    }

    @JvmStatic fun openSchema(context: Context, schemaModel: SchemaModel): Boolean = browser.openSchema(context, schemaModel)
}
