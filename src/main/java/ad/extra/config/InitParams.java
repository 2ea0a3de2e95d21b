package ad.extra.config;

/**
 * Values handed to the ad SDK's start.
 */
public class InitParams {
    private static volatile String oaid = "";

    /**
     * Keeps the oaid given at start; null keeps the one held.
     */
    public static void update(String oaId) {
        if (oaId != null) {
            oaid = oaId;
        }
    }

    public static String getOaid() {
        return oaid;
    }
}
