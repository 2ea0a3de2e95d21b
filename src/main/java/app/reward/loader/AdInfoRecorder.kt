package app.reward.loader

import com.bytedance.pangrowth.reward.api.EcpmInfo

/**
 * Keeps the eCPM info of the last shown reward video.
 */
object AdInfoRecorder {
    @Volatile
    private var lastEcpmInfo: EcpmInfo? = null

    fun recordEcpmInfo(info: EcpmInfo?) {
        if (info != null) lastEcpmInfo = info
    }
}
