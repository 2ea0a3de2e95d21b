package app.redpacket

interface RedPacketDialogContract {
    /**
     * The view exposes only read-only values and dismiss().
     */
    interface View {
        val title: String

        val cashAmountDesc: String

        val rit: String

        val isAdShow: Boolean

        val isWithdraw: Boolean

        fun dismiss()
    }
}
