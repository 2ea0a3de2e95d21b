package app.dp.sdk.core.settings;

import core.utils.PrefsStore;

/** The drama SDK's kept settings: the personal-recommendation switch, 1 on and 0 off (on by default). */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();
    private static final String KEY_PERSONAL_REC = "personal_rec";

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public void setPersonalRec(int personalRec) {
        PrefsStore.getInstance("dp_settings").putInt(KEY_PERSONAL_REC, personalRec);
    }

    public int getPersonalRec() {
        return PrefsStore.getInstance("dp_settings").getInt(KEY_PERSONAL_REC, 1);
    }
}
