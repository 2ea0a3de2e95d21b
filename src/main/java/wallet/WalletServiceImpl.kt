/*
 * Implements IWalletService by handing wallet state to WalletManager and pendant view work to
 * PendantViewManager. Update requests that carry reward data push it to WalletManager's listeners
 * and then refresh the pendant at once. Requests without data call WalletManager.updateWallet and
 * let a nested callback refresh the pendant when the query returns. The boolean passed to
 * updatePendantWithView is true for wallet updates and false for level updates.
 */
package wallet

import android.view.View
import android.widget.FrameLayout
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardChangeListener
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWalletPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.LevelPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.WalletPendantConfig
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService

class WalletServiceImpl : IWalletService {

    override fun notifyUpdateWallet(currentRewardData: CurrentRewardData) {
        WalletManager.dispatchRewardChange(currentRewardData)
        
        PendantViewManager.updateWalletPendant(currentRewardData)
    }

    override fun notifyUpdateLevel(
        currentRewardData: CurrentRewardData?, entryView: View, fromView: FrameLayout?, callback: ReadyCallback
    ) {
        // With data in hand, listeners and the pendant update right away. With null, the update
        // waits on a server query, and on failure LevelUpdateWithViewCallback calls the
        // ReadyCallback's onReady itself.
        if(currentRewardData != null) {
            WalletManager.dispatchRewardChange(currentRewardData)
            
            PendantViewManager.updatePendantWithView(false, currentRewardData, entryView, fromView, callback)
        }else {
            WalletManager.updateWallet(LevelUpdateWithViewCallback(entryView, fromView, callback))
        }
    }

    override fun notifyUpdateWallet(
        currentRewardData: CurrentRewardData?, entryView: View, fromView: FrameLayout?, callback: ReadyCallback
    ) {
        // Mirrors notifyUpdateLevel and differs only in passing true to updatePendantWithView.
        if(currentRewardData != null) {
            WalletManager.dispatchRewardChange(currentRewardData)
            
            PendantViewManager.updatePendantWithView(true, currentRewardData, entryView, fromView, callback)
        }else {
            WalletManager.updateWallet(WalletUpdateWithViewCallback(entryView, fromView, callback))
        }
    }

    /**
     * With no arguments, the server is queried. WalletManager's UpdateCallback notifies listeners
     * first, and WalletUpdateCallback then refreshes only the wallet pendant.
     */
    override fun notifyUpdateWallet() {
        WalletManager.updateWallet(WalletUpdateCallback())
    }

    override fun notifyUpdateLevel() {
        WalletManager.updateWallet(LevelUpdateCallback())
    }
    
    override fun registerWalletChangeListener(listener: IRewardChangeListener) {
        // Registers without updateNow, so a listener added after the cache is filled gets no
        // immediate value.
        WalletManager.registerListener(listener)
    }

    override fun unregisterWalletChangeListener(listener: IRewardChangeListener) {
        WalletManager.unregisterListener(listener)
    }

    override fun queryWallet(callback: IGetRewardOneTimeCallback) {
        // Always passes requestUpdate as true, so every call goes to RewardApi rather than the
        // cache.
        WalletManager.queryWallet(true, callback)
    }

    override fun createWalletPendant(
        pendantConfig: WalletPendantConfig, callback: IPendantViewCreatedCallback<IWalletPendantView>
    ) {
        PendantViewManager.createWalletPendant(pendantConfig, callback)
    }

    override fun createLevelPendant(
        pendantConfig: LevelPendantConfig, callback: IPendantViewCreatedCallback<ILevelPendantView>
    ) {
        PendantViewManager.createLevelPendant(pendantConfig, callback)
        
    }
    
     /**
      * Refreshes only the level pendant after a successful query. onFailed has an empty body, so a
      * failed query has no effect here.
      */
     class LevelUpdateCallback:    IGetRewardOneTimeCallback {
         override fun onSuccess(currentRewardData: CurrentRewardData) {
             PendantViewManager.updateLevelPendant(currentRewardData)
        }

        override fun onFailed(errorCode: Int, errorMsg: String?) {
            
        }
    }

     /**
      * Wallet counterpart of LevelUpdateCallback, with the same empty failure handling.
      */
     class WalletUpdateCallback : IGetRewardOneTimeCallback {
         override fun onSuccess(currentRewardData: CurrentRewardData) {
             PendantViewManager.updateWalletPendant(currentRewardData)
        }

        override fun onFailed(errorCode: Int, errorMsg: String?) {
        }
    }
    
     /**
      * Keeps the views and the ReadyCallback until the query returns. On success cb is handed to
      * updatePendantWithView, and on failure cb.onReady is called directly.
      */
     class WalletUpdateWithViewCallback(
        private val entryView: View,
        private val fromView: FrameLayout?,
        private val cb: ReadyCallback,
    ) : IGetRewardOneTimeCallback {

        override fun onSuccess(currentRewardData: CurrentRewardData) {
            PendantViewManager.updatePendantWithView(true, currentRewardData, entryView, fromView, cb)
        }

        override fun onFailed(errorCode: Int, errorMsg: String?) {
            cb.onReady()
        }
    }
    
    /**
     * Level counterpart of WalletUpdateWithViewCallback, passing false to updatePendantWithView.
     */
    class LevelUpdateWithViewCallback(
        private val entryView: View,
        private val fromView: FrameLayout?,
        private val cb: ReadyCallback,
    ) : IGetRewardOneTimeCallback {
        
        override fun onSuccess(currentRewardData: CurrentRewardData) {
            PendantViewManager.updatePendantWithView(false, currentRewardData, entryView, fromView, cb)
        }

        override fun onFailed(errorCode: Int, errorMsg: String?) {
            cb.onReady()
        }
    }
}
