package ext.sdk.base.core.settings

/**
 * Settings of the reward dialogs' close button: countDownMode 0 shows it at once, 1 counts down
 * showing the seconds, 2 counts down without them; countDownDuration is in seconds.
 */
class DialogSettings private constructor(private val mode: Int, private val duration: Int) {
    fun countDownMode(): Int = mode

    fun countDownDuration(): Int = duration

    companion object {
        @JvmStatic
        val instance: DialogSettings? = DialogSettings(1, 3)
    }
}
