package alvenix.config

import android.content.Context
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel

/**
 * Opens a reward SDK page from a SchemaModel (page type 15 is the wallet), through the reward
 * SDK's schema opening. Returns whether a page opened.
 */
class SchemaRouter private constructor() {

    fun openSchema(context: Context, schemaModel: SchemaModel): Boolean =
        RewardSDK.openSchema(context, schemaModel)

    companion object {
        private val INSTANCE = SchemaRouter()

        @JvmStatic
        fun getInstance(): SchemaRouter = INSTANCE
    }
}
