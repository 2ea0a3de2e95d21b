// placeholder, replaced at merge: the canonical HttpClient is written in another branch; this holds
// only the common params AppLogInitializer adds.
package app.sdk.internal.shared.module.base.net;

import java.util.HashMap;
import java.util.Map;

public class HttpClient {
    private static final Map<String, String> COMMON_PARAMS = new HashMap<>();

    public static void addCommonParam(String key, String value) {
        synchronized (COMMON_PARAMS) {
            COMMON_PARAMS.put(key, value);
        }
    }
}
