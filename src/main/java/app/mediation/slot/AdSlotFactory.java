/*
 * Turns each ad-type DTO into the ad SDK's AdSlot request object; there is one static method per
 * type, and no state is shared between them. Each method first checks the DTO, its context and its
 * codeID, and on failure logs and returns null instead of throwing. On success it builds a
 * MediationAdSlot from the mute flag, type-specific options and up to two optional network extras,
 * then wraps it in an AdSlot that also carries the codeID and, depending on the type, orientation,
 * user ID, image size or ad count. It logs the codeID and returns the slot.
 */
package app.mediation.slot;

import android.text.TextUtils;

import ad.mediation.wrapper.AdSdkInitializer;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;

public class AdSlotFactory {

    /**
     * Interstitial full-screen slot; the result is null when validation fails, so callers must
     * check it before loading.
     */
    public static AdSlot createInterstitialSlot(LGMediationAdInterstitialFullAdDTO slotDTO) {
        // The DTO null check must stay first because the later checks read its fields; the context
        // check only confirms presence, since context is never passed to the slot.
        if (slotDTO == null) {
            AdLogger.log("UnifyBaseConfigAdDTO can't be null, please init it");
            return null;
        }
        if (slotDTO.context == null) {
            AdLogger.log("UnifyBaseConfigAdDTO.context can't be null, please init it");
            return null;
        }
        // TextUtils.isEmpty rejects both a null codeID and a zero-length one.
        if (TextUtils.isEmpty(slotDTO.codeID)) {
            AdLogger.log("UnifyBaseConfigAdDTO.codeID can't be empty");
            return null;
        }

        MediationAdSlot.Builder build = new MediationAdSlot.Builder()
                .setMuted(slotDTO.mMuted);
        // Bid notification is switched on for interstitial, native, native banner and reward video
        // slots, but not for splash.
        build.setBidNotify(true);

        // Each extra is attached only when it is non-null, so a missing option leaves no entry
        // under its key; the objects are passed through untyped and unchecked.
        Object gdtVideoOption = slotDTO.gdtVideoOption;
        if (gdtVideoOption != null) {
            build.setExtraObject("key_gdt_video_option", gdtVideoOption);
        }
        Object baiduRequestParameters = slotDTO.baiduRequestParameters;
        if (baiduRequestParameters != null) {
            build.setExtraObject("key_baidu_request_parameters", baiduRequestParameters);
        }

        // Any orientation other than 2 falls back to 1
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotDTO.codeID)
                .setOrientation(slotDTO.videoPlayOrientation == 2 ? 2 : 1)
                .setUserID(slotDTO.userID)
                .setMediationAdSlot(build.build())
                .build();

        // Logging happens only after a slot has been built, so a logged codeID marks a successful
        // build.
        AdLogger.log("codeID:" + slotDTO.codeID);
        return adSlot;
    }


    /**
     * Native slot: unlike interstitial, it carries an image size and an ad count, and it has no
     * orientation or user ID.
     */
    public static AdSlot createNativeSlot(LGMediationAdNativeAdDTO slotDTO) {
        if (slotDTO == null) {
            AdLogger.log("UnifyBaseConfigAdDTO can't be null, please init it");
            return null;
        }
        if (slotDTO.context == null) {
            AdLogger.log("UnifyBaseConfigAdDTO.context can't be null, please init it");
            return null;
        }
        if (TextUtils.isEmpty(slotDTO.codeID)) {
            AdLogger.log("UnifyBaseConfigAdDTO.codeID can't be empty");
            return null;
        }
        MediationAdSlot.Builder builder = new MediationAdSlot.Builder()
                .setMuted(slotDTO.mMuted)
                .setBidNotify(true);

        // The extras here use the same two keys and the same null rule as in the other methods.
        Object gdtVideoOption = slotDTO.gdtVideoOption;
        if (gdtVideoOption != null) {
            builder.setExtraObject("key_gdt_video_option", gdtVideoOption);
        }
        Object baiduRequestParameters = slotDTO.baiduRequestParameters;
        if (baiduRequestParameters != null) {
            builder.setExtraObject("key_baidu_request_parameters", baiduRequestParameters);
        }

        // expectedImageSize must be non-null here because its width and height are read directly,
        // and adCount is passed on without a range check.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotDTO.codeID)
                .setImageAcceptedSize(slotDTO.expectedImageSize.width, slotDTO.expectedImageSize.height)
                .setAdCount(slotDTO.adCount)
                .setMediationAdSlot(builder.build())
                .build();

        AdLogger.log("codeID:" + slotDTO.codeID + ",height:" + slotDTO.expectedImageSize.height + ",width:" + slotDTO.expectedImageSize.width);
        return adSlot;
    }


    /**
     * Native banner slot: like native, but it adds the close-button flag and sets no ad count.
     */
    public static AdSlot createNativeBannerSlot(LGMediationAdNativeBannerAdDTO slotDTO) {
        if (slotDTO == null) {
            AdLogger.log("UnifyBaseConfigAdDTO can't be null, please init it");
            return null;
        }
        if (slotDTO.context == null) {
            AdLogger.log("UnifyBaseConfigAdDTO.context can't be null, please init it");
            return null;
        }
        if (TextUtils.isEmpty(slotDTO.codeID)) {
            AdLogger.log("UnifyBaseConfigAdDTO.codeID can't be empty");
            return null;
        }

        // Here the builder order differs from the other methods, but each setter sets a separate
        // option, so the order has no effect on the result.
        MediationAdSlot.Builder builder = new MediationAdSlot.Builder()
                .setBidNotify(true)
                .setMuted(slotDTO.mMuted)
                .setAllowShowCloseBtn(slotDTO.allowShowCloseBtn);

        Object gdtVideoOption = slotDTO.gdtVideoOption;
        if (gdtVideoOption != null) {
            builder.setExtraObject("key_gdt_video_option", gdtVideoOption);
        }
        Object baiduRequestParameters = slotDTO.baiduRequestParameters;
        if (baiduRequestParameters != null) {
            builder.setExtraObject("key_baidu_request_parameters", baiduRequestParameters);
        }

        // Again expectedImageSize has to be set, since its width and height are read with no null
        // check.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotDTO.codeID)
                .setImageAcceptedSize(slotDTO.expectedImageSize.width, slotDTO.expectedImageSize.height)
                .setMediationAdSlot(builder.build())
                .build();

        AdLogger.log("codeID:" + slotDTO.codeID + ",height:" + slotDTO.expectedImageSize.height + ",width:" + slotDTO.expectedImageSize.width);
        return adSlot;
    }

    /**
     * Reward video slot: it uses the same orientation rule and user ID as interstitial, plus the
     * reward settings.
     */
    public static AdSlot createRewardVideoSlot(LGMediationAdRewardVideoAdDTO slotDTO) {
        if (slotDTO == null) {
            AdLogger.log("UnifyBaseConfigAdDTO can't be null, please init it");
            return null;
        }
        if (slotDTO.context == null) {
            AdLogger.log("UnifyBaseConfigAdDTO.context can't be null, please init it");
            return null;
        }
        if (TextUtils.isEmpty(slotDTO.codeID)) {
            AdLogger.log("UnifyBaseConfigAdDTO.codeID can't be empty");
            return null;
        }
        // rewardName and rewardAmount are passed through as they are, so a null name or a zero
        // amount reaches the SDK unchanged.
        MediationAdSlot.Builder build = new MediationAdSlot.Builder()
                .setRewardName(slotDTO.rewardName)
                .setRewardAmount(slotDTO.rewardAmount);
        build.setBidNotify(true);
        build.setMuted(slotDTO.mMuted);

        Object gdtVideoOption = slotDTO.gdtVideoOption;
        if (gdtVideoOption != null) {
            build.setExtraObject("key_gdt_video_option", gdtVideoOption);
        }
        Object baiduRequestParameters = slotDTO.baiduRequestParameters;
        if (baiduRequestParameters != null) {
            build.setExtraObject("key_baidu_request_parameters", baiduRequestParameters);
        }

        // Any orientation other than 2 falls back to 1
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotDTO.codeID)
                .setOrientation(slotDTO.videoPlayOrientation == 2 ? 2 : 1)
                .setUserID(slotDTO.userID)
                .setMediationAdSlot(build.build())
                .build();

        AdLogger.log("codeID:" + slotDTO.codeID);
        return adSlot;
    }


    /**
     * Splash slot: it is the only type that attaches a splash request info and a preload flag, and
     * it never enables bid notification.
     */
    public static AdSlot createSplashSlot(LGMediationAdSplashAdDTO slotDTO) {
        if (slotDTO == null) {
            AdLogger.log("UnifyBaseConfigAdDTO can't be null, please init it");
            return null;
        }
        if (slotDTO.context == null) {
            AdLogger.log("UnifyBaseConfigAdDTO.context can't be null, please init it");
            return null;
        }
        if (TextUtils.isEmpty(slotDTO.codeID)) {
            AdLogger.log("UnifyBaseConfigAdDTO.codeID can't be empty");
            return null;
        }

        // The request info takes adnName and defaultAdRitId from the DTO and reads
        // AdSdkInitializer.appId at call time, so whatever that static field holds at this moment
        // is what is sent. It is created as an anonymous subclass that overrides nothing.
        MediationSplashRequestInfo info = new MediationSplashRequestInfo(slotDTO.adnName, slotDTO.defaultAdRitId, AdSdkInitializer.appId, "") {
        };
        MediationAdSlot.Builder builder = new MediationAdSlot.Builder()
                .setMuted(slotDTO.mMuted)
                .setSplashPreLoad(slotDTO.preLoad)
                .setMediationSplashRequestInfo(info);

        Object gdtVideoOption = slotDTO.gdtVideoOption;
        if (gdtVideoOption != null) {
            builder.setExtraObject("key_gdt_video_option", gdtVideoOption);
        }
        Object baiduRequestParameters = slotDTO.baiduRequestParameters;
        if (baiduRequestParameters != null) {
            builder.setExtraObject("key_baidu_request_parameters", baiduRequestParameters);
        }

        // Splash sends codeID and image size but no orientation, user ID or ad count, so
        // expectedImageSize must again be non-null.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotDTO.codeID)
                .setImageAcceptedSize(slotDTO.expectedImageSize.width, slotDTO.expectedImageSize.height)
                .setMediationAdSlot(builder.build())
                .build();

        // This log line has the same format as the native and native banner methods: codeID, then
        // height, then width.
        AdLogger.log("codeID:" + slotDTO.codeID + ",height:" + slotDTO.expectedImageSize.height + ",width:" + slotDTO.expectedImageSize.width);
        return adSlot;
    }

}
