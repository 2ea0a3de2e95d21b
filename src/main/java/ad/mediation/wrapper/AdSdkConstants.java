/*
 * Compile-time build constants for this ad mediation wrapper: debug flag, mediation package name,
 * build type and flavor, and version code and name.
 */
package ad.mediation.wrapper;

public final class AdSdkConstants {

    public final static boolean DEBUG = false;

    public final static String MEDIATION_PACKAGE_NAME = "com.ss.union.game.sdk.ad.ad_mediation";

    public static final String BUILD_TYPE = "release";

    public static final String BUILD_FLAVOR = "";

    public static final int VERSION_CODE = 1031;

    public static final String VERSION_NAME = "1.0.3.1";
}
