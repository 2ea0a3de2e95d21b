package sdk.internal.app.base.widget.model

/**
 * What the unlock top toast shows: a points countdown, an ad-unlock countdown (the auto-unlock tip),
 * points spent, points spent automatically, a free unlock, or an unlock done.
 */
sealed class PendantInfo {
    class AutoCountDown(private val points: Int) : PendantInfo() {
        fun points(): Int = points
    }

    class AutoCountDownAd(private val seconds: Int) : PendantInfo() {
        fun seconds(): Int = seconds
    }

    class Consume(private val points: Int) : PendantInfo() {
        fun points(): Int = points
    }

    class AutoConsume(private val points: Int) : PendantInfo() {
        fun points(): Int = points
    }

    object Free : PendantInfo()

    object Unlocked : PendantInfo()
}
