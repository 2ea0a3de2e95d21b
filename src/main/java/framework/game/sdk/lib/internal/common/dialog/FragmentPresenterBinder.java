package framework.game.sdk.lib.internal.common.dialog;

import android.app.Activity;
import android.content.Context;

import com.alralin.nounsdk.api.utils.ApiContext;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

import app.core.AppLifecycle;
import app.splash.ad.SplashAdManager;

/**
 * Shows a page over the app's foreground activity; with none (or one that is finishing, or the one
 * under the start's splash ad, which the host leaves after it), over the next activity of the same
 * application that comes to the front.
 */
public class FragmentPresenterBinder {
    private final BaseFragment<?, ?> fragment;

    public FragmentPresenterBinder(BaseFragment<?, ?> fragment) {
        this.fragment = fragment;
    }

    public void show() {
        final Context app = ApiContext.getContext().getApplicationContext();
        Activity top = AppLifecycle.getTopActivity();
        if (top != null && !top.isFinishing() && !SplashAdManager.isSplashHost(top) && top.getApplicationContext() == app) {
            showOn(top);
            return;
        }
        AppLifecycle.addActivityCallbacks(new AppLifecycle.ActivityCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                AppLifecycle.removeActivityCallbacks(this);
                if (activity.getApplicationContext() == app) {
                    showOn(activity);
                }
            }
        });
    }

    private void showOn(Activity activity) {
        activity.getFragmentManager().beginTransaction()
                .add(fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
