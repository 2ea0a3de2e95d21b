// placeholder, replaced at merge: the first-commit AlveNixConfigManager (pending/) comes back in
// another branch; this holds only the host lookup that app.feedback.ApiClient reads.
package alvenix.config;

import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatNetworkConfig;

public class AlveNixConfigManager {
    private static final AlveNixConfigManager INSTANCE = new AlveNixConfigManager();

    private ILuckyCatNetworkConfig networkConfig;

    public static AlveNixConfigManager getInstance() {
        return INSTANCE;
    }

    public String getHost() {
        String apiHost = "";
        if (networkConfig != null) {
            apiHost = networkConfig.getHost();
        }
        return apiHost;
    }
}
