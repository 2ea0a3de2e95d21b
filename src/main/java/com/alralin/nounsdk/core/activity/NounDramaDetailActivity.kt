package com.alralin.nounsdk.core.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.core.base.BaseActivity
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidgetFactory
import drama.cache.detail.model.DramaDetailParams

/**
 * The drama detail screen: the drama asked for, at its episode, as the drama-content SDK gives it.
 */
class NounDramaDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.noun_activity_drama_detail)
        val dramaId = intent.getLongExtra(EXTRA_DRAMA_ID, 0)
        val index = intent.getIntExtra(EXTRA_DRAMA_INDEX, 1)
        findViewById<TextView>(R.id.noun_tv_drama_episode).text = getString(R.string.noun_drama_episode, index)
        DPSdk.factory().requestDrama(listOf(dramaId), object : IDPWidgetFactory.DramaCallback {
            override fun onSuccess(list: List<DPDrama>?, params: Map<String, Any>?) {
                val drama = list?.firstOrNull() ?: return
                findViewById<TextView>(R.id.noun_tv_drama_title).text = drama.title
            }

            override fun onError(code: Int, msg: String?) {}
        })
    }

    class Launcher {
        fun open(params: DramaDetailParams) {
            val context = ApiContext.getContext() ?: return
            val intent = Intent(context, NounDramaDetailActivity::class.java)
                .putExtra(EXTRA_DRAMA_ID, params.drama.id)
                .putExtra(EXTRA_DRAMA_INDEX, params.drama.index)
                .putExtra(EXTRA_ENTER_FROM, params.enterFrom)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    companion object {
        const val EXTRA_DRAMA_ID = "drama_id"
        const val EXTRA_DRAMA_INDEX = "drama_index"
        const val EXTRA_ENTER_FROM = "enter_from"

        @JvmField
        val launcher = Launcher()
    }
}
