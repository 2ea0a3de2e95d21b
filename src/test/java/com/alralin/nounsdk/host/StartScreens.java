/*
 * A single Robolectric run that starts HostLauncherActivity against a fresh LocalServer, then
 * builds each activity the previous screen starts, up to four more. For each screen it writes a
 * numbered PNG and a text file of its visible texts into the screens directory. settle runs the
 * main looper in wall-clock time so that answers from worker threads can land. snap draws a view
 * into a bitmap, and collect walks the view tree for non-empty visible texts. Native graphics and
 * fixed qualifiers make the pictures real drawings of a 360x740dp xhdpi screen.
 */
package com.alralin.nounsdk.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import local.server.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as a user would see it: the host launcher against the local server, each screen it
 * opens followed, and a PNG plus the visible texts of each screen written to target/screens/.
 * Run by the README's start command (its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartScreens {
    /**
     * The screens.dir system property overrides the default target/screens.
     */
    private final File dir = new File(System.getProperty("screens.dir", "target/screens"));
    /**
     * Incremented before each snap, so the files sort in the order the screens were seen.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        LocalServer server = new LocalServer();
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(app, HostLauncherActivity.class)
                    .putExtra(HostLauncherActivity.EXTRA_API_HOST, server.url());
            Activity current = Robolectric.buildActivity(HostLauncherActivity.class, launch).setup().get();
            // 300 ms lets the launcher's first queries and its dialog arrive before the first
            // picture.
            settle(300);
            snap(current.getWindow().getDecorView(), current.getClass().getSimpleName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The launcher's dialog is captured and accepted only if it is an AlertDialog that is
            // showing; the later comparison relies on dialog keeping this reference.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                snap(dialog.getWindow().getDecorView(), "PrivacyDialog");
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            // At most four screens after the launcher; the loop ends early once no activity is
            // started.
            for (int i = 0; i < 4; i++) {
                Intent next = null;
                // Each round idles the looper once and sleeps 10 ms, so 200 rounds wait at least
                // about 2 s for a start.
                for (int wait = 0; wait < 200 && next == null; wait++) {
                    settle(1);
                    next = shadowOf(app).getNextStartedActivity();
                }
                if (next == null) break;
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = Robolectric.buildActivity(type, next).setup().get();
                // Two seconds let the new screen load its content before it is drawn.
                settle(2000);
                snap(current.getWindow().getDecorView(), current.getClass().getSimpleName());
                Dialog over = ShadowDialog.getLatestDialog();
                // Reference comparison skips the launcher dialog already saved and any dialog that
                // is no longer showing.
                if (over != null && over != dialog && over.isShowing()) {
                    snap(over.getWindow().getDecorView(), current.getClass().getSimpleName() + "Dialog");
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Runs main-looper work for about the given time, letting worker threads answer meanwhile. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // do-while runs at least one idle and one 10 ms sleep even when millis is 0 or 1.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private void snap(View root, String name) throws Exception {
        // For example, the third picture of HomeActivity becomes 03-HomeActivity.
        String base = String.format("%02d-%s", ++shot, name);
        // Bitmap.createBitmap rejects a zero width or height, so an unlaid view still yields a 1x1
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, base + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // The texts are written one per line in UTF-8 and are also printed to the console.
        Files.write(new File(dir, base + ".txt").toPath(), String.join("\n", texts).getBytes(StandardCharsets.UTF_8));
        System.out.println("screen " + base + ": " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible ends the walk for its whole subtree, visible children
        // included.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
