// Stand-in for the Pangle/CSJ mediation ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// The plain page a reward video plays in: an activity of its own, declared in the manifest as the SDK's
// own manifest would bring it in, started by TTRewardVideoAd.showRewardVideoAd.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class RewardVideoPage extends Activity {
    static final String EXTRA_SHOW = "reward_video_show";
    private TTRewardVideoAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = TTRewardVideoAd.takeShow(getIntent().getIntExtra(EXTRA_SHOW, 0));
        if (ad == null) {
            finish();
            return;
        }
        StandInAd.fullScreen(this, "激励视频 " + ad.slot.getCodeId(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onPageClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onPageClosed();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ad != null) ad.onPageShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) ad.onPageGone();
    }
}
