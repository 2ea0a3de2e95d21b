/*
 * Holds a single mutable flag, enabled, which starts as false.
 */
package ad.events

object AdConfig {
    var enabled: Boolean = false
}
