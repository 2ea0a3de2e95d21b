/*
 * Holds one shared avatar and user name for the whole process. setProfile and clearProfile change
 * both fields together under the instance lock. The getters read each volatile field on its own,
 * without taking the lock.
 */
package app.shared.component.module.alvenix.user.profile;

import android.graphics.Bitmap;

/** The signed-in user's avatar and name as handed to the drama SDK; cleared on logout. */
public class UserProfileManager {
    private static final UserProfileManager INSTANCE = new UserProfileManager();

    private volatile Bitmap avatar;
    private volatile String userName;

    public static UserProfileManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setProfile(Bitmap avatar, String userName) {
        this.avatar = avatar;
        this.userName = userName;
    }

    public synchronized void clearProfile() {
        avatar = null;
        userName = null;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }
}
