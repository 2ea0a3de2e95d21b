/*
 * Gson-mapped episode price, currency defaulting to 2 and amount to 0, compared by value over both
 * fields.
 */
package app.drama.api

import com.google.gson.annotations.SerializedName

class EpisodePrice(
    @SerializedName("currency")
    val currency: Int = 2,
    @SerializedName("amount")
    val amount: Int = 0
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EpisodePrice) {
            return false
        }
        if (currency != other.currency) {
            return false
        }
        return amount == other.amount
    }

    /**
     * Currency 2 and amount 10 give 31 * 2 + 10 = 72.
     */
    override fun hashCode(): Int {
        var result = currency
        result = 31 * result + amount
        return result
    }

    override fun toString(): String {
        return "EposidePrice(currency=$currency, amount=$amount)"
    }


}
