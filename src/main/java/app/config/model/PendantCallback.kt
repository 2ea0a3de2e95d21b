/*
 * Receives refreshed pendant views together with a separate list of refreshables.
 */
package app.config.model

import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable

interface PendantCallback {
    fun onPendantsRefreshed(pendants: List<IPendantView>, refreshableList: List<IRefreshable>)
}
