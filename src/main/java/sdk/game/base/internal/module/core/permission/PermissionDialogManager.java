/*
 * Shows one explanation dialog per queued permission on a single activity, and each button tap
 * polls the next entry, so the queue passed in is emptied as the chain runs. onDone comes after
 * the last entry, or sooner if the activity can no longer host a dialog.
 */
package sdk.game.base.internal.module.core.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import java.util.Queue;

import sdk.game.base.internal.module.core.permission.model.PermissionRequest;

/**
 * Asks for permissions one after another: each first explained in a dialog; confirming asks the
 * system, declining skips it. onDone runs once the queue is through, whatever the answers.
 */
public class PermissionDialogManager {
    private static final PermissionDialogManager INSTANCE = new PermissionDialogManager();

    public static PermissionDialogManager getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(final Activity activity, final Queue<PermissionRequest> queue, final Runnable onDone) {
        // poll removes the head entry, so a queue that is already empty ends the chain at once
        // without any dialog.
        final PermissionRequest request = queue.poll();
        // A null or finishing activity cannot show a dialog: the entry just polled is dropped,
        // onDone runs and any later entries stay in the queue.
        if (request == null || activity == null || activity.isFinishing()) {
            if (onDone != null) onDone.run();
            return;
        }
        // With cancelable off, back and outside taps do nothing, so only the two buttons close the
        // dialog and both keep the chain going toward onDone.
        new AlertDialog.Builder(activity)
                .setMessage(request.tip)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runtime permission requests exist only from API 23, so older devices see
                        // just the explanation. The next dialog follows without waiting for the
                        // system's answer.
                        if (Build.VERSION.SDK_INT >= 23) {
                            activity.requestPermissions(new String[]{request.permission}, 0);
                        }
                        requestPermissions(activity, queue, onDone);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(activity, queue, onDone);
                    }
                })
                .show();
    }
}
