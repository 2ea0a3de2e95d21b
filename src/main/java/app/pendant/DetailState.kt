package app.pendant

import app.drama.api.SkitInfo
import com.bytedance.sdk.dp.DPDrama

/**
 * The drama detail state the pendants read: the drama and episode on screen, its skit info, which
 * episodes the gallery blocks, and the drama it switches to.
 */
interface DetailState {
    fun isNeedBlockForGallery(index: Int): Boolean
    fun getPendingUnlockIndex(): Int?
    fun getSkitInfo(): SkitInfo?
    fun getCurrentEpisode(): Int
    fun getCurrentDrama(): DPDrama?
    fun updateDrama(drama: DPDrama)
    fun loadDrama(drama: DPDrama)
}
