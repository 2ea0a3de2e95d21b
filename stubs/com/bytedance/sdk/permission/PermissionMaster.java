// Stand-in for the runtime-permission helper that ships with the ad SDK (com.bytedance.sdk.permission),
// which no registry serves: asks the platform whether a permission is granted.
package com.bytedance.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionMaster {
    public static PermissionMaster createDynamicPermissionMaster() {
        return new PermissionMaster();
    }

    public boolean isGranted(Activity activity, String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
