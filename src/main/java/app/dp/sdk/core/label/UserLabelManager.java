package app.dp.sdk.core.label;

import java.util.LinkedHashMap;
import java.util.Map;

/** The user's labels (age, gender) as last set, by label name; NetworkRequester uploads them. */
public class UserLabelManager {
    private static final UserLabelManager INSTANCE = new UserLabelManager();

    private final Map<String, String> labels = new LinkedHashMap<>();

    public static UserLabelManager getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, String value) {
        labels.put(key, value);
    }

    public synchronized Map<String, String> getLabels() {
        return new LinkedHashMap<>(labels);
    }
}
