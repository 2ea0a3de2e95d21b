/*
 * Decides whether to show a location-permission prompt and runs onGranted on every early-return
 * path: when the permission switch is off, when the permission is already granted, or when the
 * last prompt was less than 48 hours ago. Otherwise it records the prompt time and shows the
 * dialog flow, then runs onGranted 100 ms after that flow reports it is done. The prompt time is
 * stored in the "lg_init_config" prefs store under the permission name plus "_time". onGranted
 * runs whether or not the user grants the permission.
 */
package app.permission;

import android.app.Activity;

import com.bytedance.sdk.permission.PermissionMaster;
import com.ss.union.game.sdk.ad.LGAdManager;

import app.mediation.slot.AdLogger;
import sdk.game.base.internal.module.core.permission.PermissionDialogManager;
import sdk.game.base.internal.module.core.permission.model.PermissionRequest;
import core.util.ResourceUtils;
import core.utils.PrefsStore;
import sdk.game.base.internal.module.core.util.ThreadUtils;

import java.util.ArrayDeque;
import java.util.Queue;

public class PermissionAwait {
    public static final String TAG = "AdPermissionAwait";
    /**
     * 48 * 60 * 60 * 1000 = 172,800,000 ms, which fits in an int.
     */
    public static final int EXPIRE_MILLIS = 48 * 60 * 60 * 1000;

    /**
     * Returns -1 when nothing is stored or when reading the store throws.
     */
    private static long getRequestTime(String permission) {
        long time = -1L;
        try {
            time = PrefsStore.getInstance("lg_init_config").getLong(permission + "_time", -1L);
        } catch (Throwable t) {
            // ignore
        }
        return time;
    }

    public static void requestLocationPermission(Activity activity, final Runnable onGranted) {
        if (!LGAdManager.getMediationAdService().getLocationPermissionSwitch()) {
            onGranted.run();
            AdLogger.log("AdPermissionAwait地理位置开关关闭，不允许申请权限");
            return;
        }

        if (PermissionMaster.createDynamicPermissionMaster().isGranted(activity, "android.permission.ACCESS_FINE_LOCATION")) {
            AdLogger.log("AdPermissionAwait地理位置权限申请已经通过");
            onGranted.run();
            return;
        }

        long requestTime = getRequestTime("android.permission.ACCESS_FINE_LOCATION");
        boolean hasRequest = requestTime != -1L;
        // For example, a prompt stored 100,000,000 ms ago is under 172,800,000, so the next block
        // returns without prompting; with no stored time hasRequest is false, so this value is not
        // used.
        boolean isExpireTime = (System.currentTimeMillis() - requestTime >= EXPIRE_MILLIS);

        if (hasRequest) {
            AdLogger.log("AdPermissionAwait" + "hasRequest " + hasRequest);
            if (!isExpireTime) {
                AdLogger.log("AdPermissionAwait" + "时间间隔不超过48小时 !isExpireTime" + !isExpireTime);
                onGranted.run();
                return;
            }
        }

        // Defers onGranted by 100 ms on the UI thread once the dialog manager reports completion.
        Runnable onDialogDone = new Runnable() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onGranted.run();
                    }
                }, 100);
            }
        };

        Queue<PermissionRequest> queue = new ArrayDeque<>();
        PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.permission = "android.permission.ACCESS_FINE_LOCATION";
        permissionRequest.tip = ResourceUtils.getString("lg_permission_location_tip");
        queue.add(permissionRequest);
        // The time is saved before the dialog opens, so a prompt the user dismisses still starts
        // the 48-hour wait.
        saveRequestTime(permissionRequest.permission, System.currentTimeMillis());
        PermissionDialogManager.getInstance().requestPermissions(activity, queue, onDialogDone);

        AdLogger.log("AdPermissionAwait" + "权限申请 end");
    }

    /**
     * Write failures are swallowed, so a failed save just lets the next call prompt again.
     */
    private static void saveRequestTime(String permission, long time) {
        try {
            PrefsStore.getInstance("lg_init_config").putLong(permission + "_time", time);
        } catch (Throwable t) {
            // ignore
        }

    }
}
