// Stand-in for the drama-content SDK (com.bytedance.sdk.dp), which no registry serves:
// the SDK entry. Its catalogue: dramas 7001-7008 with 20 + (id % 10) * 5 episodes each; requests are
// answered on the main thread; the home and feed pages list the catalogue.
package com.bytedance.sdk.dp

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

object DPSdk {
    private val catalogue: Map<Long, DPDrama> = (7001L..7008L).associateWith { id ->
        DPDrama().apply {
            this.id = id
            title = "短剧"
            total = 20 + (id % 10).toInt() * 5
            index = 1
            status = 0
            desc = "第1集"
        }
    }

    private val factory = object : IDPWidgetFactory {
        private val main = Handler(Looper.getMainLooper())

        override fun requestDrama(ids: List<Long>, callback: IDPWidgetFactory.DramaCallback) {
            val found = ids.mapNotNull { catalogue[it] }
            main.post { callback.onSuccess(found, null) }
        }

        override fun createDramaHome(): IDPWidget = ListWidget("短剧中心")
        override fun createDramaFeed(): IDPWidget = ListWidget("推荐")
    }

    @JvmStatic fun factory(): IDPWidgetFactory = factory

    private class ListWidget(private val title: String) : IDPWidget {
        override val fragment: Fragment = DramaListFragment().apply { arguments = Bundle().apply { putString("title", title) } }
    }

    class DramaListFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
            list.addView(TextView(inflater.context).apply { text = arguments?.getString("title") ?: "" })
            for (d in catalogue.values) {
                list.addView(TextView(inflater.context).apply { text = d.title + "  共" + d.total + "集" })
            }
            return list
        }
    }
}
