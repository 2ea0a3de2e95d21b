package app.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.alralin.nounsdk.api.utils.ApiContext;
import com.bytedance.applog.AppLog;

import java.util.UUID;

import core.utils.PrefsStore;

/** The app's and the device's descriptions sent as request params. */
public class DeviceInfoUtils {

    private static PackageInfo packageInfo() {
        Context context = ApiContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The app's label as the launcher shows it. */
    public static String getAppName() {
        Context context = ApiContext.getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getPackageName() {
        return ApiContext.getContext().getPackageName();
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getOsApi() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** A random id made on first use and kept for this install. */
    public static synchronized String getUuid() {
        PrefsStore store = PrefsStore.getInstance("");
        String uuid = store.getString("device_uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            store.putString("device_uuid", uuid);
        }
        return uuid;
    }

    /** The device id AppLog gave this install (empty before AppLog starts). */
    public static String getDeviceId() {
        return AppLog.getDid();
    }
}
