package wallet

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWalletPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.LevelPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.WalletPendantConfig
import ext.sdk.base.core.format.PriceFormatter
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Builds the floating wallet pendant (the cash balance, "¥" and yuan) and level pendant ("Lv." and
 * the user level), shows the last known wallet at once, and refreshes every live pendant with each
 * new wallet. Called on the main thread.
 */
object PendantViewManager {
    private class Pendant(context: Context) : IWalletPendantView, ILevelPendantView {
        private val text = TextView(context)
        override fun getView(): View = text
        fun show(value: String) {
            text.text = value
        }
    }

    private val walletPendants = CopyOnWriteArrayList<WeakReference<Pendant>>()
    private val levelPendants = CopyOnWriteArrayList<WeakReference<Pendant>>()

    fun createWalletPendant(config: WalletPendantConfig, callback: IPendantViewCreatedCallback<IWalletPendantView>) {
        val pendant = Pendant(config.context)
        walletPendants.add(WeakReference(pendant))
        WalletManager.currentReward?.let { updateWalletPendant(it) }
        callback.onViewCreated(pendant)
    }

    fun createLevelPendant(config: LevelPendantConfig, callback: IPendantViewCreatedCallback<ILevelPendantView>) {
        val pendant = Pendant(config.context)
        levelPendants.add(WeakReference(pendant))
        WalletManager.currentReward?.let { updateLevelPendant(it) }
        callback.onViewCreated(pendant)
    }

    fun updateWalletPendant(data: CurrentRewardData) = show(walletPendants, "¥" + PriceFormatter.format(data.rmb))

    fun updateLevelPendant(data: CurrentRewardData) = show(levelPendants, "Lv." + (data.userLevel?.level ?: 0))

    /**
     * The reward shown from entryView (inside fromView) lands on the wallet (isWallet) or level
     * pendant: that pendant shows the data, then callback is ready.
     */
    fun updatePendantWithView(isWallet: Boolean, data: CurrentRewardData, entryView: View, fromView: FrameLayout?, callback: ReadyCallback) {
        if (isWallet) updateWalletPendant(data) else updateLevelPendant(data)
        callback.onReady()
    }

    private fun show(pendants: MutableList<WeakReference<Pendant>>, value: String) {
        pendants.removeAll { it.get() == null }
        pendants.forEach { it.get()?.show(value) }
    }
}
