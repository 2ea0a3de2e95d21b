package app.drama

import com.bytedance.ug.sdk.luckycat.impl.drama.DramaUnlockDetail

/** The unlock task detail from the server, or why it could not be had. */
interface DramaDetailCallback {
    fun onDetailLoaded(detail: DramaUnlockDetail)
    fun onDetailFailed(code: Int, msg: String)
}
