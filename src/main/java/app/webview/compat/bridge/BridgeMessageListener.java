/*
 * Receives parsed bridge messages; it is marked to be called on the main thread.
 */
package app.webview.compat.bridge;

import android.support.annotation.MainThread;

public interface BridgeMessageListener {
    @MainThread
    void onJsMessage(BridgeMessage msg);
}
