package app.redpacket

interface RedPacketDialogContract {
    /**
     * The view exposes only read-only values, dismiss() and the button click.
     */
    interface View {
        val title: String

        /** The hint under the amount: where the cash goes. */
        val cashDesc: String

        /** The packet's amount, shown as the "max cash". */
        val cashAmountDesc: String

        val rit: String

        val isAdShow: Boolean

        val isWithdraw: Boolean

        fun dismiss()

        /** The dialog's buttons before a node sets its own listeners. */
        fun onButtonClick() {}
    }
}
