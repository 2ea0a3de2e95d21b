/*
 * Checks that starting AppLog through AppLogInitializer hands the device and install IDs to the
 * caller only after AppLog's header holds that device ID. It also checks that the header carries
 * csj_attribution and iid entries, and that the pending delayed init clears once one second of
 * looper time passes.
 */
package app.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alralin.nounsdk.api.utils.ApiContext;
import com.bytedance.applog.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.applog.init.AppLogInitializer;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppLogStartTest {
    /** I.1: AppLog starts, the ids reach the caller after the headers are refreshed, the delayed init runs once. */
    @Test
    public void appLogStartsAndIdsRefreshHeaders() throws Exception {
        ApiContext.setContext(RuntimeEnvironment.getApplication());
        // The pending flag must be set before init, so the test can later see the delayed init
        // clear it.
        AppLogInitializer.setPendingInit(true); // a fresh process
        List<String> seen = new ArrayList<>();
        List<Object> headerAtCall = new ArrayList<>();
        AppLogInitializer.initAppLog((did, iid) -> {
            seen.add(did + "/" + iid);
            // Captures the header's device_id at the moment of the callback, which shows the
            // header was refreshed before the caller is told.
            headerAtCall.add(AppLog.getHeader().get("device_id"));
        });
        // The callback can arrive from other threads, so the test waits for it instead of
        // asserting straight away.
        Backend.await(() -> !seen.isEmpty());
        String did = AppLog.getDid();
        assertFalse(did.isEmpty());
        assertEquals(did + "/" + AppLog.getIid(), seen.get(0));
        assertEquals(did, headerAtCall.get(0));
        Map<String, Object> header = AppLog.getHeader();
        assertEquals("1", header.get("csj_attribution"));
        assertEquals(AppLog.getIid(), header.get("iid"));

        assertTrue(AppLogInitializer.isPendingInit());
        // Advancing 1000 ms of main-looper time runs the delayed init, which clears the pending
        // flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(AppLogInitializer.isPendingInit());
    }
}
