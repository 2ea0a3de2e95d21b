/*
 * Holds supported mode codes; the default list holds the single value 0.
 */
package app.config.model

data class AccountConfig(val supportMode: List<Int> = listOf(0))
