/*
 * Describes one policy page by URL, name and display text; no field has a default.
 */
package app.config.model

import com.google.gson.annotations.SerializedName

data class PolicyEntity(
    @SerializedName("h5_url") val h5Url: String,
    @SerializedName("name") val name: String,
    @SerializedName("policy_text") val policyText: String
) {
    companion object
}
