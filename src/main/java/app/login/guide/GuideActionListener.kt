package app.login.guide

/** A login guide dialog's two answers: the login button, or the dialog closed. */
interface GuideActionListener {
    fun onConfirm()

    fun onCancel()
}
