// Stand-in for the GDT/YLH ad SDK (com.qq.e), which no registry serves.
// The app facts of a download ad.
package com.qq.e.ads.nativ;

public class NativeUnifiedADAppMiitInfo {
    public String getAppName() { return "优量汇应用"; }
    public String getAuthorName() { return "优量汇"; }
    public long getPackageSizeBytes() { return 0; }
    public String getPermissionsUrl() { return ""; }
    public String getPrivacyAgreement() { return ""; }
    public String getVersionName() { return "1.0"; }
}
