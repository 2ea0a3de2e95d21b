/*
 * Keeps real-name state in a preference store named "lg_game_real_name". RealNameSpValues reads
 * and writes four entries there: two link-tip strings and the device's done and adult flags. It
 * opens the store through getStorage on each access. clearStorage wipes all four entries at once.
 */
package realname.storage;

import core.utils.PrefsStore;

public class RealNameStorage {

    /**
     * 清空存储的缓存
     */
    public static void clearStorage() {
        PrefsStore store = openStorage();
        // Clearing resets both flags to their false defaults, so realNameAuth shows the dialog
        // again afterwards.
        if (null != store) {
            store.clear();
        }
    }

    public static PrefsStore getStorage() {
        return openStorage();
    }

    private static PrefsStore openStorage() {
        return PrefsStore.getInstance("lg_game_real_name");
    }

    public static class RealNameSpValues {
        private static final String linkTipsKey = "SP_KEY_LINK_TIPS";
        private static final String linkTips2Key = "SP_KEY_LINK_TIPS2";
        private static final String deviceHasDoneKey = "sp_key_real_name_device_has_done";
        private static final String deviceIsAdultKey = "sp_key_real_name_device_is_adult";

        public static void setLinkTips(String value) {
            getStorage().putString(linkTipsKey, value);
        }

        public static void setLinkTips2(String value) {
            getStorage().putString(linkTips2Key, value);
        }

        /**
         * 设备是否已实名
         */
        public static void setDeviceHasDone(boolean value) {
            getStorage().putBoolean(deviceHasDoneKey, value);
        }

        public static boolean isDeviceHasDone() {
            // Returns false when the flag was never written or after clearStorage, which
            // realNameAuth treats as not yet verified.
            return getStorage().getBoolean(deviceHasDoneKey, false);
        }

        /**
         * 当前设备是否成年人
         */
        public static void setDeviceIsAdult(boolean value) {
            getStorage().putBoolean(deviceIsAdultKey, value);
        }

        public static boolean isDeviceIsAdult() {
            // Also defaults to false, so an unknown device reads as a minor.
            return getStorage().getBoolean(deviceIsAdultKey, false);
        }

        public static String getLinkTips() {
            // Returns an empty string when unset, so callers cannot tell an unset tip from one
            // saved as empty.
            return getStorage().getString(linkTipsKey, "");
        }

        public static String getLinkTips2() {
            return getStorage().getString(linkTips2Key, "");
        }


    }
}
