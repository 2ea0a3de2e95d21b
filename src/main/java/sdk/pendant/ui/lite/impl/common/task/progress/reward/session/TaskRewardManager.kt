package sdk.pendant.ui.lite.impl.common.task.progress.reward.session

import android.content.Context
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import org.json.JSONObject

/**
 * The reward session of a progress task (the WeChat lottery): the page that opened it, over which
 * the reward popups show, and its opener's callback, which gets one result: 0 with the claim's
 * answer (or none), else the error code (31002 the lottery could not open, 31003 closed by the user).
 */
class TaskRewardManager private constructor(val context: Context, private val callback: IGoRewardCallback?) {
    val session: Session? = Session()

    /** Whether the opener takes the claim's answer and shows the reward itself. */
    fun isAvailable(): Boolean = callback != null

    inner class Session {
        private var reported = false

        fun report(code: Int, data: JSONObject? = null) {
            if (reported) return
            reported = true
            if (code == 0) callback?.onSuccess(data, null) else callback?.onFail(code, "task reward session ended")
        }
    }

    companion object {
        private var current: TaskRewardManager? = null

        @JvmStatic
        fun getInstance(): TaskRewardManager? = current

        /** Opens a new session for a progress task's reward, replacing the earlier one. */
        @JvmStatic
        fun start(context: Context, callback: IGoRewardCallback?) {
            current = TaskRewardManager(context, callback)
        }
    }
}
