package app.withdraw

import app.redpacket.RedPacketDialogContract
import app.redpacket.RedPacketModel
import core.mvp.BasePresenter

/**
 * Every View value is read from mModel on each access rather than copied at construction.
 */
class WithdrawPresenter(private val mModel: RedPacketModel) : BasePresenter<Any>(),
    RedPacketDialogContract.View {
    override val title: String
        get() = mModel.title

    override val cashDesc: String
        get() = if (isWithdraw) "微信打款 实时到账" else "红包将到账app余额"

    override val cashAmountDesc: String
        get() = mModel.cashDesc

    override val rit: String
        get() = mModel.rit

    override val isAdShow: Boolean
        get() = mModel.isAdShow

    override fun dismiss() {}

    override val isWithdraw: Boolean
        get() = mModel.isWithdraw
}
