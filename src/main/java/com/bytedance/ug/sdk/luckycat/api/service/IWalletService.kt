// the wallet service the SDK's flows look up in ServiceManager.
package com.bytedance.ug.sdk.luckycat.api.service

import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback

interface IWalletService {
    /** Queries the wallet again and hands the new balance to its listeners and pendant. */
    fun notifyUpdateWallet()

    /** Asks the backend for the wallet once; the answer goes to the callback only. */
    fun queryWallet(callback: IGetRewardOneTimeCallback)
}
