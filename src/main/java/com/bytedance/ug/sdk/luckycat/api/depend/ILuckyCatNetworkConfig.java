// placeholder, replaced at merge: the network config the host hands in; only the host is read here.
package com.bytedance.ug.sdk.luckycat.api.depend;

public interface ILuckyCatNetworkConfig {
    String getHost();
}
