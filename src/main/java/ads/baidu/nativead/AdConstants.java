/*
 * Holds fixed build values for this ad adapter package: a debug flag, package name, build type,
 * empty flavor, and numeric and text version.
 */
package ads.baidu.nativead;

public final class AdConstants {

    public static final boolean DEBUG = false; //是否是Debug包。

    public static final String SDK_PACKAGE = "com.ss.union.game.sdk.ad.bd"; //当前包的包名。

    public static final String BUILD_TYPE = "release"; //当前包的构建构型。比如`debug`, `release`。

    public static final String FLAVOR = ""; //当前包的渠道号。

    public static final int VERSION_CODE = 1031; //当前包的版本号。
    public static final String VERSION_NAME = "1.0.3.1"; //当前包的版本号。

}
