package app.withdraw

import app.redpacket.RedPacketDialogContract
import app.redpacket.RedPacketModel
import app.presenter.BasePresenter

/**
 * Every View2 value is read from mModel on each access rather than copied at construction.
 */
class WithdrawPresenter(private val mModel: RedPacketModel) : BasePresenter<Any>(),
    RedPacketDialogContract.View2 {
    override val title: String
        get() = mModel.title

    override val cashDesc: String
        get() = if (isWithdraw) "微信打款 实时到账" else "红包将到账app余额"

    override val rit: String
        get() = mModel.rit

    override fun isAdShow(): Boolean {
        return mModel.isAdShow
    }

    override fun dismiss() {}

    override val isWithdraw: Boolean
        get() = mModel.isWithdraw
}
