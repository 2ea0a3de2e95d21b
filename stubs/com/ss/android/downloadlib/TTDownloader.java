// Stand-in for the app download library that ships with the CSJ ad SDK (com.ss.android.download*), which no registry serves.
// Holds the settings and upgrade checker the host installs.
package com.ss.android.downloadlib;

import android.content.Context;

import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.download.api.config.IDownloadCustomChecker;

public class TTDownloader {
    private static final TTDownloader INSTANCE = new TTDownloader();
    private final DownloadConfigure configure = new DownloadConfigure();

    public static TTDownloader inst(Context context) {
        return INSTANCE;
    }

    public DownloadConfigure getDownloadConfigure() {
        return configure;
    }

    public static class DownloadConfigure {
        private volatile DownloadSettings downloadSettings;
        private volatile IDownloadCustomChecker customChecker;

        public DownloadConfigure setDownloadSettings(DownloadSettings settings) {
            downloadSettings = settings;
            return this;
        }

        public DownloadConfigure setDownloadCustomChecker(IDownloadCustomChecker checker) {
            customChecker = checker;
            return this;
        }

        public DownloadSettings getDownloadSettings() {
            return downloadSettings;
        }

        public IDownloadCustomChecker getDownloadCustomChecker() {
            return customChecker;
        }
    }
}
