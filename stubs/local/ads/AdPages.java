// Part of the ad network stand-ins (Baidu mobads, GDT/YLH), not of the project: the plain screens their
// ads show, so shows, clicks and closes can be driven as on a device.
package local.ads;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdPages {
    private AdPages() {
    }

    /** A full-screen page over the activity: tapping the ad clicks, "关闭" removes it and closes. */
    public static void showPage(Activity activity, String title, Runnable onClick, Runnable onClose) {
        show(activity, (ViewGroup) activity.findViewById(android.R.id.content), title, "关闭", onClick, onClose);
    }

    /** A splash in the container: tapping it clicks, "跳过" removes it and dismisses. */
    public static void showSplash(Context context, ViewGroup container, String title, Runnable onClick, Runnable onSkip) {
        show(context, container, title, "跳过", onClick, onSkip);
    }

    private static void show(Context context, final ViewGroup parent, String title, String button,
                             final Runnable onClick, final Runnable onClose) {
        final FrameLayout page = new FrameLayout(context);
        TextView ad = new TextView(context);
        ad.setText(title);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        page.addView(ad);
        Button close = new Button(context);
        close.setText(button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(page);
                onClose.run();
            }
        });
        page.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END));
        parent.addView(page, -1, -1);
    }
}
