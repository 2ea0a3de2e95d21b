/*
 * Sends the real-name HTTP requests that clear records, check device status, link the device,
 * verify an identity and validate an identity. Each method builds an HttpRequest, runs it with
 * execute, and maps the response onto the given callback. The check, link, verify and validate
 * calls treat a success response without a "data" object as a failure. Link and verify send a
 * seconds timestamp and a signed token. On success they store the device's validated and adult
 * flags in RealNameSpValues, which realNameAuth reads later.
 */
package realname.network;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls.RealName;
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.entity.CheckDeviceRealNameInfo;

import app.sdk.internal.shared.module.base.net.HttpClient;
import app.sdk.internal.shared.module.base.net.request.core.http.AdRequestCallback;
import app.sdk.internal.shared.module.base.net.request.core.http.HttpRequest;
import app.sdk.internal.shared.module.base.net.request.core.response.AdResponse;
import app.base.utils.DeviceInfoUtils;
import base.utils.SignUtils;
import app.webview.util.ToastManager;
import app.zenvario.error.ZenvaRioErrorCodes;
import realname.storage.RealNameStorage.RealNameSpValues;

import org.json.JSONObject;

public class RealNameApi {

    // Salt placed before and after the signed token content
    private static final String LG_SDK_KEY = "<SIGN_SALT>";

    /**
     * Joins salt, app ID, did, device ID, timestamp and salt with no separators, then signs the
     * string. The signature covers this exact string, so reordering or adding a field yields a
     * different token.
     */
    private static String buildLinkToken(long timestamp) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(LG_SDK_KEY);
        buffer.append(AppIdManager.lgAppID());
        buffer.append(AppLogManager.getInstance().getDid());
        buffer.append(DeviceInfoUtils.getDeviceId());
        buffer.append(timestamp);
        buffer.append(LG_SDK_KEY);

        return SignUtils.sign(buffer.toString());
    }

    /**
     * Uses the same layout as buildLinkToken, with name then code inserted after the leading salt.
     * The request lists code before name, but the token order must stay name first.
     */
    private static String buildDeviceToken(String identifyCode, String identifyName, long timestamp) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(LG_SDK_KEY);
        buffer.append(identifyName);
        buffer.append(identifyCode);
        buffer.append(AppIdManager.lgAppID());
        buffer.append(AppLogManager.getInstance().getDid());
        buffer.append(DeviceInfoUtils.getDeviceId());
        buffer.append(timestamp);
        buffer.append(LG_SDK_KEY);

        return SignUtils.sign(buffer.toString());
    }

    /**
     * Sends only app_id. No callback is involved: failure falls to the base handling and success
     * shows a toast.
     */
    public static void clearRealName() {

        HttpRequest adRequest = HttpClient
                .request(RealName.URL_CLEAR_REAL_NAME)
                .addParam("app_id", AppIdManager.lgAppID());

        adRequest.execute(new AdRequestCallback<JSONObject, HttpRequest>() {
            @Override
            public void handleFailure(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                super.handleFailure(request, response);
            }

            @Override
            public void handleSuccess(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                super.handleSuccess(request, response);
                ToastManager.getInstance().show("删除成功");
            }
        });
    }


    public static void checkDeviceRealName(final CheckDeviceRealNameCallback cb) {

        HttpRequest adRequest = HttpClient
                .request(RealName.URL_CHECK_DEVICE_REAL_NAME);

        adRequest.execute(new AdRequestCallback<JSONObject, HttpRequest>() {
            @Override
            public void handleFailure(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                super.handleFailure(request, response);
                if (cb != null) {
                    // The response code and message pass through unchanged.
                    cb.onFail(response.getCode(), response.getMessage());
                }
            }

            @Override
            public void handleSuccess(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                super.handleSuccess(request, response);

                if (cb != null) {
                    // A body without a "data" object maps to the query-failed code from
                    // ZenvaRioErrorCodes; otherwise CheckDeviceRealNameInfo parses it. With a null
                    // cb the body is not read at all.
                    JSONObject data = response.body.optJSONObject("data");
                    if (null != data) {
                        CheckDeviceRealNameInfo info = new CheckDeviceRealNameInfo();
                        info.parse(data);
                        cb.onSuccess(info);
                    } else {
                        cb.onFail(ZenvaRioErrorCodes.CODE_QUERY_FAILED, ZenvaRioErrorCodes.MSG_QUERY_FAILED);
                    }
                }
            }
        });
    }

    /**
     * 关联设备和实名状态
     */
    public static void linkDeviceRealName(final LGRealNameCallback cb) {
        // Seconds since the epoch. Read once so the timestamp param and the token are built from
        // the same value.
        long timestamp = System.currentTimeMillis() / 1000;
        HttpRequest adRequest = HttpClient
                .request(RealName.URL_LINK_DEVICE_REAL_NAME)
                .addParam("timestamp", "" + timestamp)
                .addParam("token", buildLinkToken(timestamp));

        adRequest.execute(new AdRequestCallback<JSONObject, HttpRequest>() {
            @Override
            public void handleFailure(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                super.handleFailure(request, response);
                if (cb != null) {
                    cb.onFail(response.getCode(), response.getMessage());
                }
            }

            @Override
            public void handleSuccess(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                super.handleSuccess(request, response);

                if (cb != null) {
                    JSONObject data = response.body.optJSONObject("data");
                    if (null != data) {
                        // Missing keys read as false, so a partial body stores "not done" and "not
                        // adult" and still reports onSuccess.
                        boolean isDeviceValidate = data.optBoolean("has_identify_validated", false);
                        boolean isDeviceAdult = data.optBoolean("is_adult", false);
                        // These writes sit inside the cb check, so a call with a null cb leaves
                        // the stored flags unchanged.
                        RealNameSpValues.setDeviceHasDone(isDeviceValidate);
                        RealNameSpValues.setDeviceIsAdult(isDeviceAdult);
                        cb.onSuccess();

                    } else {
                        // Missing data maps to the fixed code 10007 and a retry message, as in
                        // verify and validate.
                        cb.onFail(10007, "网络请求失败，请重试(100017)");
                    }
                }
            }
        });
    }

    /**
     * 验证设备实名状态
     */
    public static void verifyDeviceRealName(String identify_code, String identify_name, final LGRealNameCallback cb) {

        // Same timestamp rule as linkDeviceRealName, but the token also covers the submitted code
        // and name.
        long timestamp = System.currentTimeMillis() / 1000;
        HttpRequest adRequest = HttpClient
                .request(RealName.URL_DEVICE_REAL_NAME)
                .addParam("app_id", AppIdManager.lgAppID())
                .addParam("identify_code", identify_code)
                .addParam("identify_name", identify_name)
                .addParam("timestamp", "" + timestamp)
                .addParam("token", buildDeviceToken(identify_code, identify_name, timestamp));

        adRequest.execute(new AdRequestCallback<JSONObject, HttpRequest>() {
            @Override
            public void handleFailure(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                super.handleFailure(request, response);
                if (cb != null) {
                    cb.onFail(response.getCode(), response.getMessage());
                }
            }

            @Override
            public void handleSuccess(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                super.handleSuccess(request, response);
                if (cb != null) {
                    JSONObject data = response.body.optJSONObject("data");
                    if (null != data) {
                        boolean isDeviceValidate = data.optBoolean("has_identify_validated", false);
                        boolean isDeviceAdult = data.optBoolean("is_adult", false);
                        // Stored the same way as in linkDeviceRealName, so a successful verify
                        // makes later realNameAuth calls report -5001.
                        RealNameSpValues.setDeviceHasDone(isDeviceValidate);
                        RealNameSpValues.setDeviceIsAdult(isDeviceAdult);
                        cb.onSuccess();

                    } else {
                        cb.onFail(10007, "网络请求失败，请重试(100017)");
                    }
                }
            }
        });
    }

    /**
     * 验证身份证实名是否合法，游戏SDK只需要提交身份证号码和名字即可
     */
    public static void validateIdentity(String identify_code, String identify_name, final LGRealNameCallback cb) {

        // Sends no timestamp or token.
        HttpRequest adRequest = HttpClient
                .request(RealName.URL_IDENTIFY_VALIDATE)
                .addParam("app_id", AppIdManager.lgAppID())
                .addParam("identify_code", identify_code)
                .addParam("identify_name", identify_name);

        adRequest.execute(new AdRequestCallback<JSONObject, HttpRequest>() {
            @Override
            public void handleFailure(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                super.handleFailure(request, response);
                if (cb != null) {
                    cb.onFail(response.getCode(), response.getMessage());
                }
            }

            @Override
            public void handleSuccess(HttpRequest request, AdResponse<JSONObject, HttpRequest> response) {
                super.handleSuccess(request, response);

                // The body is read before cb is checked, but the outcome is reported only when cb
                // is set. Success here needs only a present data object and stores nothing.
                JSONObject data = response.body.optJSONObject("data");
                if (null != data) {
                    if (cb != null) {
                        cb.onSuccess();
                    }
                } else {
                    if (cb != null) {
                        cb.onFail(10007, "网络请求失败，请重试(100017)");
                    }
                }
            }
        });
    }
}
