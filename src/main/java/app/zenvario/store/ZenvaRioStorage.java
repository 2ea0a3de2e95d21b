/*
 * Persists anti-addiction snapshots in two PrefsStore files, one for accounts and one for devices,
 * with the same methods in each. saveInfo and loadInfo map ZenvaRioInfo fields to keys, and
 * markTriggered stores a flag keyed by the stored id and server date. getRemainTime reads that
 * flag back and returns 0 while it is set, so a triggered limit holds across restarts until the
 * stored id or server date changes.
 */
package app.zenvario.store;

import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

import app.zenvario.model.ZenvaRioInfo;
import core.utils.PrefsStore;
import core.utils.TimeUtils;

public class ZenvaRioStorage {
    /**
     * Device values live in this store; account values have a store of their own, so that clearing
     * one at its trigger leaves the other's values and trigger flags in place.
     */
    private static PrefsStore openStorage() {
        return PrefsStore.getInstance("lg_game_anti_addiction");
    }

    /**
     * Returns the same store that DeviceStorage reads and writes.
     */
    public static PrefsStore getStorage() {
        return openStorage();
    }

    public static class AccountStorage {
        private static final String KEY_ACCOUNT_ID = "sp_key_anti_addiction_account_id";
        private static final String KEY_REMAIN_TIME = "sp_key_anti_addiction_account_remain_time";
        private static final String KEY_SERVER_TIME = "sp_key_anti_addiction_account_server_time";
        private static final String KEY_IS_HOLIDAY = "sp_key_anti_addiction_account_is_holiday";
        private static final String KEY_IS_MINOR_LIMIT = "sp_key_anti_addiction_account_is_in_minor_limit";

        private static PrefsStore getStorage() {
            return PrefsStore.getInstance("lg_game_anti_addiction_account");
        }

        public static int getRemainTime() {
            // Examples: a stored 45 returns 45; nothing stored (-1) returns 0; a trigger flag for
            // the stored id and date returns 0 whatever value is stored.
            int remainTime = getStorage().getInt(KEY_REMAIN_TIME, -1);
            if (isTriggeredToday()) {
                LogCoreUtils.logZenvaRio("hasTriggerAnti remainTime set 0");
                remainTime = 0;
            }
            return remainTime < 0 ? 0 : remainTime;
        }

        private static boolean isTriggeredToday() {
            // The date comes from the stored server time, which falls back to the current time, so
            // it is not always today's local date.
            String triggerKey = getStorage().getString(KEY_ACCOUNT_ID, "") +
                    "_" + TimeUtils.formatDate(getServerTime() * 1000);
            return getStorage().getBoolean(triggerKey, false);
        }

        public static void saveInfo(ZenvaRioInfo info) {
            if (info != null) {
                PrefsStore sp = getStorage();
                sp.putString(KEY_ACCOUNT_ID, info.accountId);
                sp.putInt(KEY_REMAIN_TIME, info.remainingTime);
                sp.putBoolean(KEY_IS_HOLIDAY, info.isHoliday);
                sp.putBoolean(KEY_IS_MINOR_LIMIT, info.isInMinorLimit);
                sp.putLong(KEY_SERVER_TIME, info.serverTime);
            }
        }

        public static ZenvaRioInfo loadInfo() {
            ZenvaRioInfo info = new ZenvaRioInfo();
            PrefsStore sp = getStorage();
            // Each missing key falls back to the ZenvaRioInfo default, so an empty store loads
            // isInMinorLimit true and remainingTime -1.
            info.accountId = sp.getString(KEY_ACCOUNT_ID, info.accountId);
            info.remainingTime = sp.getInt(KEY_REMAIN_TIME, info.remainingTime);
            info.isHoliday = sp.getBoolean(KEY_IS_HOLIDAY, info.isHoliday);
            info.isInMinorLimit = sp.getBoolean(KEY_IS_MINOR_LIMIT, info.isInMinorLimit);
            info.serverTime = sp.getLong(KEY_SERVER_TIME, info.serverTime);
            return info;
        }

        public static void markTriggered() {
            ZenvaRioInfo info = loadInfo();
            // clear(true) wipes this class's store, earlier trigger flags included. Only this
            // class's fields are written back.
            getStorage().clear(true);
            saveInfo(info);

            // The id and date are read back after saveInfo, so the flag key matches the one
            // isTriggeredToday builds later.
            String triggerKey = getStorage().getString(KEY_ACCOUNT_ID, "") +
                    "_" + TimeUtils.formatDate(getServerTime() * 1000);
            getStorage().putBoolean(triggerKey, true);
        }

        public static boolean isHoliday() {
            return getStorage().getBoolean(KEY_IS_HOLIDAY, false);
        }

        public static boolean isInMinorLimit() {
            return getStorage().getBoolean(KEY_IS_MINOR_LIMIT, true);
        }

        public static long getServerTime() {
            long time = getStorage().getLong(KEY_SERVER_TIME, -1);
            // A zero, negative or missing stored time falls back to the current time in seconds.
            return time <= 0 ? System.currentTimeMillis() / 1000 : time;
        }
    }

    /**
     * This is the same layout as AccountStorage under device keys, in the outer store. The id slot
     * stores whatever arrives in info.accountId.
     */
    public static class DeviceStorage {
        private static final String KEY_DEVICE_ID = "sp_key_anti_addiction_device_id";
        private static final String KEY_REMAIN_TIME = "sp_key_anti_addiction_device_remain_time";
        private static final String KEY_SERVER_TIME = "sp_key_anti_addiction_device_server_time";
        private static final String KEY_IS_HOLIDAY = "sp_key_anti_addiction_device_is_holiday";
        private static final String KEY_IS_MINOR_LIMIT = "sp_key_anti_addiction_device_is_in_minor_limit";

        public static int getRemainTime() {
            // Works as AccountStorage.getRemainTime does: a missing or negative time gives 0, and
            // a trigger flag for the stored device id and date forces 0.
            int remainTime = getStorage().getInt(KEY_REMAIN_TIME, -1);
            if (isTriggeredToday()) {
                LogCoreUtils.logZenvaRio("hasTriggerAnti remainTime set 0");
                remainTime = 0;
            }
            return remainTime < 0 ? 0 : remainTime;
        }

        private static boolean isTriggeredToday() {
            String triggerKey = getStorage().getString(KEY_DEVICE_ID, "") +
                    "_" + TimeUtils.formatDate(getServerTime() * 1000);
            return getStorage().getBoolean(triggerKey, false);
        }

        public static void saveInfo(ZenvaRioInfo info) {
            if (info != null) {
                PrefsStore sp = getStorage();
                sp.putString(KEY_DEVICE_ID, info.accountId);
                sp.putInt(KEY_REMAIN_TIME, info.remainingTime);
                sp.putBoolean(KEY_IS_HOLIDAY, info.isHoliday);
                sp.putBoolean(KEY_IS_MINOR_LIMIT, info.isInMinorLimit);
                sp.putLong(KEY_SERVER_TIME, info.serverTime);
            }
        }

        public static ZenvaRioInfo loadInfo() {
            ZenvaRioInfo info = new ZenvaRioInfo();
            PrefsStore sp = getStorage();
            info.accountId = sp.getString(KEY_DEVICE_ID, info.accountId);
            info.remainingTime = sp.getInt(KEY_REMAIN_TIME, info.remainingTime);
            info.isHoliday = sp.getBoolean(KEY_IS_HOLIDAY, info.isHoliday);
            info.isInMinorLimit = sp.getBoolean(KEY_IS_MINOR_LIMIT, info.isInMinorLimit);
            info.serverTime = sp.getLong(KEY_SERVER_TIME, info.serverTime);
            return info;
        }

        public static void markTriggered() {
            ZenvaRioInfo info = loadInfo();
            // Wipes the outer store, which getStorage also exposes, so anything else written there
            // is lost as well; only the device fields are restored.
            getStorage().clear(true);
            saveInfo(info);

            String triggerKey = getStorage().getString(KEY_DEVICE_ID, "") +
                    "_" + TimeUtils.formatDate(getServerTime() * 1000);
            getStorage().putBoolean(triggerKey, true);
        }

        public static boolean isHoliday() {
            return getStorage().getBoolean(KEY_IS_HOLIDAY, false);
        }

        public static boolean isInMinorLimit() {
            // The defaults match ZenvaRioInfo: not a holiday, and inside the minor limit.
            return getStorage().getBoolean(KEY_IS_MINOR_LIMIT, true);
        }

        public static long getServerTime() {
            long time = getStorage().getLong(KEY_SERVER_TIME, -1);
            return time <= 0 ? System.currentTimeMillis() / 1000 : time;
        }
    }
}
