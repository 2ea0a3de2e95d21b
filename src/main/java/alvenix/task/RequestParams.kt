package alvenix.task

import org.json.JSONObject

/**
 * One task-done (claim) request: the task key, the ad data sent with it (ecpm and the caller's
 * reward extra), whether it claims an award-again reward, and the caller's extra entries.
 */
class RequestParams @JvmOverloads constructor(
    val taskKey: String,
    val data: JSONObject = JSONObject(),
    val isAwardAgain: Boolean = false,
    val extra: Map<String, String>? = null
) {
    /** The request body: task_key, is_award_again, ad_info (the data) and each extra entry. */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("task_key", taskKey)
        json.put("is_award_again", isAwardAgain)
        json.put("ad_info", data)
        extra?.forEach { (k, v) -> json.put(k, v) }
        return json
    }
}
