// Stand-in for the app download library that ships with the CSJ ad SDK (com.ss.android.download*), which no registry serves.
// The settings in force: those of the installed DownloadSettings, or none.
package com.ss.android.downloadlib.addownload;

import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.downloadlib.TTDownloader;

import org.json.JSONObject;

public class GlobalInfo {
    public static JSONObject getDownloadSettings() {
        DownloadSettings settings = TTDownloader.inst(null).getDownloadConfigure().getDownloadSettings();
        JSONObject json = settings == null ? null : settings.get();
        return json == null ? new JSONObject() : json;
    }
}
