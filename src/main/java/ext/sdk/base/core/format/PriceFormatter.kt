package ext.sdk.base.core.format

import java.math.BigDecimal

/** Turns an amount in fen into its yuan text: 30 → "0.3", 100 → "1", 1234 → "12.34". */
object PriceFormatter {
    @JvmStatic
    fun format(fen: Int): String = BigDecimal.valueOf(fen.toLong(), 2).stripTrailingZeros().toPlainString()
}
