/*
 * Implements the SDK's IDPUpdate callbacks by forwarding each call to app-wide singletons. Profile
 * data goes to UserProfileManager, Alvenix task flags to AlvenixTaskManager, and the
 * personalized-recommendation switch to AppSettings. The token comes from the logged-in user, and
 * age and gender labels go to UserLabelManager before being uploaded. The class keeps no state of
 * its own, and callers share the one instance held by InstanceHolder.
 */
package app.userinfo;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPUserAge;
import com.bytedance.sdk.dp.DPUserGender;
import com.bytedance.sdk.dp.IDPUpdate;

import app.shared.component.module.alvenix.AlvenixTaskManager;
import app.shared.component.module.alvenix.user.profile.UserProfileManager;
import app.dp.sdk.core.model.LabelResponse;
import app.dp.sdk.core.settings.AppSettings;
import app.dp.sdk.core.label.UserLabelManager;
import app.login.LoginManager;
import app.login.UserInfo;
import app.dp.sdk.core.callback.ResponseCallback;
import app.dp.sdk.core.network.NetworkRequester;

import java.util.Map;

public class DpUserInfoUpdater implements IDPUpdate {

    public static DpUserInfoUpdater getInstance() {
        return InstanceHolder.getInstance();
    }


    @Override
    public void setAvatarAndUserName(Bitmap avatar, String userName) {
        UserProfileManager.getInstance().setProfile(avatar, userName);
    }

    @Override
    public void clearAvatarAndUserName() {
        UserProfileManager.getInstance().clearProfile();
    }

    @Override
    public void setExtraFromAlvenix(Map<String, String> extra) {
        // The map itself must not be null. A missing or non-"1" flag leaves the Alvenix state as
        // it was, and nothing here ever resets it to false.
        if ("1".equals(extra.get("from_alvenix"))) {
            AlvenixTaskManager.getInstance().setFromAlvenix(true);
            if (!TextUtils.isEmpty(extra.get("task_key"))) {
                AlvenixTaskManager.getInstance().setTaskKey(extra.get("task_key"));
            } else {
                // A null or empty key is stored as an empty string, so a key from an earlier
                // flagged call does not linger.
                AlvenixTaskManager.getInstance().setTaskKey("");
            }
        }
    }

    @Override
    public boolean getAlvenixInfo() {
        return AlvenixTaskManager.getInstance().isFromAlvenix();
    }


    @Override
    public void setPersonalRec(boolean personalRec) {
        // Stored as an int, 1 for on and 0 for off.
        AppSettings.getInstance().setPersonalRec(personalRec ? 1 : 0);
    }

    @Override
    public boolean getPersonRec() {
        // Any stored value other than 1 reads as false.
        return AppSettings.getInstance().getPersonalRec() == 1;
    }


    @Override
    public String getToken() {
        UserInfo user = LoginManager.getUserInfo();
        // Returns null when no user is logged in.
        return user == null ? null : user.getWxToken();
    }


    @Override
    public void setUserLabel(final @Nullable DPUserAge age, final @Nullable DPUserGender gender) {
        // A null argument leaves the stored label untouched; passing only an age updates "age" and
        // keeps the previous "gender".
        if (age != null) {
            UserLabelManager.getInstance().put("age", age.getAge());
        }
        if (gender != null) {
            UserLabelManager.getInstance().put("gender", gender.getGender());
        }
        // The upload is skipped when both arguments are null, since no label changed.
        if (age != null || gender != null) {
            // Upload the changed labels; the response is ignored.
            NetworkRequester.sendUserLabel(new ResponseCallback<LabelResponse>() {
                @Override
                public void onFailure(int code, String message, @Nullable LabelResponse info) {

                }

                @Override
                public void onSuccess(LabelResponse labelResponse) {

                }
            });
        }
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, which the JVM does once per class
         * loader.
         */
        private static final DpUserInfoUpdater instance = new DpUserInfoUpdater();

        public static DpUserInfoUpdater getInstance() {
            return instance;
        }
    }

}
