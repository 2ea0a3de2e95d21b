// Stand-in for the app download library that ships with the CSJ ad SDK (com.ss.android.download*), which no registry serves.
package com.ss.android.download.api.config;

public interface IDownloadCustomChecker {
    boolean isOpenUpgradeChecker();
}
