package alvenix.config

import com.alralin.nounsdk.api.utils.InstallUtils

/**
 * Whether the current user counts as new (sent as is_new_user with the reward URLs): new while
 * this is the app's first launch.
 */
class UserStateHolder private constructor() {

    fun isNewUser(): Boolean = InstallUtils.isFirstLaunch()

    companion object {
        private val INSTANCE = UserStateHolder()

        @JvmStatic
        fun getInstance(): UserStateHolder = INSTANCE
    }
}
