package ads.baidu.nativead;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitLoader;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdnConfigBean;

import java.util.Map;

/**
 * The Baidu network's start-up class, which the mediation SDK loads by class name: it hands the
 * Baidu app id from the mediation config and the host's personal-ads choice to AdSdkInitializer.
 */
public class BaiduInitLoader extends MediationCustomInitLoader {

    @Override
    public void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> localExtra) {
        CBAdnConfigBean bean = new CBAdnConfigBean();
        bean.adn_app_id = config.getAppId();
        bean.isOpenPersonalAds = !TTAdSdk.isLimitPersonalAds();
        AdSdkInitializer.init(context, bean);
    }
}
