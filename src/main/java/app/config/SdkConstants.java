/*
 * Holds fixed build constants: a debug flag, base package, SDK version code and name, flavor and
 * build type.
 */
package app.config;

public final class SdkConstants {

    public static final boolean IS_DEBUG = false;

    public static final String BASE_PACKAGE = "com.ss.union.game.sdk.core.base";

    public static final int SDK_VERSION_CODE = 1031;
    public static final String SDK_VERSION_NAME = "1.0.3.1";

    public static final String FLAVOR = "";
    public static final String BUILD_TYPE = "release";
}
