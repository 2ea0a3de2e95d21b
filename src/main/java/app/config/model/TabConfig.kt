/*
 * Lists tabs, names tabShow and sets title colors; defaults give four tabs and tabShow home_page.
 */
package app.config.model

import com.google.gson.annotations.SerializedName

/**
 * titleColorUnselected has eight hex digits, titleColorSelected six, so color parsing must take
 * both.
 */
data class TabConfig(
    @SerializedName("tab_detail_list") val tabList: List<NounTabSetting> = listOf(
        NounTabSetting("home_page"),
        NounTabSetting("push_page"),
        NounTabSetting("money_page"),
        NounTabSetting("profile_page")
    ),
    @SerializedName("tab_show") val tabShow: String = "home_page",
    @SerializedName("title_color_selected") val titleColorSelected: String = "#E64949",
    @SerializedName("title_color_unselected") val titleColorUnselected: String = "#80EAEAEA"
)
