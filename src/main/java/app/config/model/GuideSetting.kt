package app.config.model

import com.google.gson.annotations.SerializedName

/**
 * The user's guide state on the server: done once the home page guide has been completed.
 */
data class GuideSetting(
    @SerializedName("done")
    val done: Boolean = false
)
