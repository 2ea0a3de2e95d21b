// the wallet service the SDK's flows look up in ServiceManager.
package com.bytedance.ug.sdk.luckycat.api.service

interface IWalletService {
    /** Queries the wallet again and hands the new balance to its listeners and pendant. */
    fun notifyUpdateWallet()
}
