/*
 * The three ad set-ups AdTypeUtils can pick: Ohayoo, mediation, or none.
 */
package com.alralin.nounsdk.api.utils

enum class AdSdkType {
    OHAYOO,
    MEDIATION,
    NONE
}
