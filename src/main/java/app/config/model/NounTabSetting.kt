/*
 * Gson model of one tab entry: name, title, selected and unselected icons and URL, each defaulting
 * to an empty string.
 */
package app.config.model

import com.google.gson.annotations.SerializedName

data class NounTabSetting(
    @SerializedName("tab_name")
    val tabName: String = "",
    @SerializedName("tab_title")
    val tabTitle: String = "",
    @SerializedName("tab_icon_selected")
    val tabIconSelected: String = "",
    @SerializedName("tab_icon_unselected")
    val tabIconUnselected: String = "",
    @SerializedName("tab_url")
    val tabUrl: String = "",
)
