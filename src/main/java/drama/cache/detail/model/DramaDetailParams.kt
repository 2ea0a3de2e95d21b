package drama.cache.detail.model

import com.bytedance.sdk.dp.DPDrama

/**
 * What the drama detail screen opens: the drama at its episode index, where the user came from,
 * and an extra the caller passes on.
 */
class DramaDetailParams(val drama: DPDrama, val enterFrom: String, val extra: String)
