/*
 * Holds a player tip switch, a title whose %d takes a count, and start_show_time, default 3000.
 */
package app.config.model

import com.google.gson.annotations.SerializedName

data class PlayerMoneyTipsConfig(
    @SerializedName("player_moneytips_show") val playerMoneyTipsShow:Boolean = false,
    @SerializedName("title") val title:String = "再看%d集可得礼包",
    @SerializedName("start_show_time") val showTime:Long = 3000

)
