package app.config.model

import com.google.gson.annotations.SerializedName

/**
 * NounApp: 其他tab配置（大哥开关+tab名称+自定义索引）
 */
data class DramaTabFragmentConfig(
    @SerializedName("is_drama_tab_enable")
    val isDramaTabEnable: Boolean = false,

    @SerializedName("tab_name")
    var tabName: String = "其他",

    /**
     * 自定义tab位置索引，默认值-1
     */
    @SerializedName("tab_index")
    var tabIndex: Int = -1
)
