package utils

import java.util.Calendar

object AlarmUtils {
    /** Seconds from now until the next early morning, hour o'clock (0: midnight) of the coming day or of today if still ahead. */
    @JvmStatic
    fun getSecondsNextEarlyMorning(hour: Int): Long {
        val now = Calendar.getInstance()
        val next = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            if (!after(now)) add(Calendar.DAY_OF_MONTH, 1)
        }
        return (next.timeInMillis - now.timeInMillis) / 1000
    }
}
