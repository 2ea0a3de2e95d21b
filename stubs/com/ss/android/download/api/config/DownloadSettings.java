// Stand-in for the app download library that ships with the CSJ ad SDK (com.ss.android.download*), which no registry serves.
package com.ss.android.download.api.config;

import org.json.JSONObject;

public interface DownloadSettings {
    JSONObject get();
}
