package framework.game.sdk.lib.internal.common.dialog;

import android.app.Activity;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

import app.core.AppLifecycle;

/**
 * Shows a page over the app's foreground activity; with none (or one that is finishing), over the
 * next activity that comes to the front.
 */
public class FragmentPresenterBinder {
    private final BaseFragment<?, ?> fragment;

    public FragmentPresenterBinder(BaseFragment<?, ?> fragment) {
        this.fragment = fragment;
    }

    public void show() {
        Activity top = AppLifecycle.getTopActivity();
        if (top != null && !top.isFinishing()) {
            showOn(top);
            return;
        }
        AppLifecycle.addActivityCallbacks(new AppLifecycle.ActivityCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                AppLifecycle.removeActivityCallbacks(this);
                showOn(activity);
            }
        });
    }

    private void showOn(Activity activity) {
        activity.getFragmentManager().beginTransaction()
                .add(fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
