// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// the task centre page, a plain list of the tasks the reward backend returns (name and reward); a task
// with a content button ("button": drama, video or novel) hands its press to the host's button routing.
package com.bytedance.pangrowth.reward.api

import alvenix.config.AlveNixConfigManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.pangrowth.reward.DpSDKClickType
import org.json.JSONObject

class TaskListFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        list.addView(TextView(inflater.context).apply { text = "任务中心" })
        Thread {
            val tasks = runCatching {
                val cm = AlveNixConfigManager.getInstance()
                val resp = cm.executeGet(cm.getHost() + "/reward/customer/tasks/list", null)
                JSONObject(resp.content).optJSONObject("data")?.optJSONArray("tasks")
            }.getOrNull()
            Handler(Looper.getMainLooper()).post {
                if (tasks == null) return@post
                for (i in 0 until tasks.length()) {
                    val t = tasks.optJSONObject(i) ?: continue
                    list.addView(TextView(list.context).apply { text = t.optString("name") + "  +" + t.optInt("reward") })
                    val button = t.optString("button").takeIf { it.isNotEmpty() } ?: continue
                    list.addView(Button(list.context).apply {
                        text = "去观看"
                        setOnClickListener {
                            RewardSDK.rewardConfig?.redConfig?.catFunction?.clickDPButton(it.context,
                                DpSDKClickType.valueOf(button.uppercase()), mapOf("task_key" to t.optString("key")))
                        }
                    })
                }
            }
        }.start()
        return list
    }
}
