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

/**
 * Unlike the real drama SDK, which fetches dramas from its servers and plays video, this stub
 * serves a fixed in-memory catalogue and never calls DramaCallback.onError. Its home and feed
 * pages are the same text list under different titles. Its player shows the episode number as text
 * and treats every episode of every drama as EPISODE_MS long.
 */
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

        override fun createDramaHome(listener: IDPDramaHomeListener): IDPWidget = ListWidget("短剧中心", listener)
        override fun createDramaFeed(listener: IDPDramaHomeListener): IDPWidget = ListWidget("推荐", listener)
        override fun createDramaDetail(drama: DPDrama, listener: IDPDramaListener): IDPWidget = DramaPlayer(drama, listener)
    }

    @JvmStatic fun factory(): IDPWidgetFactory = factory

    private class ListWidget(private val title: String, listener: IDPDramaHomeListener) : IDPWidget {
        override val fragment: Fragment = DramaListFragment().apply {
            arguments = Bundle().apply { putString("title", title) }
            this.listener = listener
        }
    }

    /**
     * The player: plays an episode of EPISODE_MS (a text for the picture), ticking the listener each
     * second, then the next one; an episode the listener blocks waits for its unlock.
     */
    class DramaPlayer(private val drama: DPDrama, private val listener: IDPDramaListener) : IDPWidget {
        override val fragment: Fragment = PlayerFragment().also { it.player = this }
        private val main = Handler(Looper.getMainLooper())
        private var position = 0L
        var index = drama.index.coerceAtLeast(1)
            private set
        var blocked = false
            private set
        private var screen: TextView? = null

        private val tick = object : Runnable {
            override fun run() {
                position = (position + 1000).coerceAtMost(EPISODE_MS)
                listener.onDPVideoProgress(drama, index, position, EPISODE_MS)
                if (position < EPISODE_MS) main.postDelayed(this, 1000) else if (index < drama.total) play(index + 1)
            }
        }

        /** Plays episode i from its start, or holds it behind the lock. */
        fun play(i: Int) {
            main.removeCallbacks(tick)
            index = i
            position = 0
            blocked = listener.isNeedBlock(drama, i)
            screen?.text = "第" + i + "集" + if (blocked) " 未解锁" else ""
            if (blocked) {
                listener.showAdIfNeeded(drama, i, object : IDPDramaListener.Callback {
                    override fun onDramaRewardArrived() = play(i)
                })
                return
            }
            listener.onDPVideoPlay(drama, i)
            main.postDelayed(tick, 1000)
        }

        fun stop() = main.removeCallbacks(tick)

        class PlayerFragment : Fragment() {
            var player: DramaPlayer? = null

            override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
                TextView(inflater.context).also { player?.screen = it }

            override fun onResume() {
                super.onResume()
                // An episode held behind the lock waits for its unlock, not for another ask.
                player?.let { if (!it.blocked) it.play(it.index) }
            }

            override fun onPause() {
                super.onPause()
                player?.stop()
            }
        }

        companion object {
            const val EPISODE_MS = 60_000L
        }
    }

    class DramaListFragment : Fragment() {
        var listener: IDPDramaHomeListener? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
            list.addView(TextView(inflater.context).apply { text = arguments?.getString("title") ?: "" })
            for (d in catalogue.values) {
                list.addView(TextView(inflater.context).apply {
                    text = d.title + "  共" + d.total + "集"
                    setOnClickListener { listener?.onItemClick(d) }
                })
            }
            return list
        }
    }
}
