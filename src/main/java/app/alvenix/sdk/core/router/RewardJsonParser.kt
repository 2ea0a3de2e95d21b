package app.alvenix.sdk.core.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel

/**
 * Opens a reward page link in the reward SDK's browser; without it (or when it declines), hands the
 * link to the system. newTask adds FLAG_ACTIVITY_NEW_TASK for non-Activity contexts.
 */
object RewardJsonParser {

    @JvmStatic
    fun openUrl(context: Context, url: String, newTask: Boolean) {
        if (RewardSDK.openSchema(context, SchemaModel.Builder().setUrl(url).build())) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(intent) }
    }
}
