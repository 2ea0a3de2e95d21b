/*
 * Checks that the feedback reporter posts a carousel action to the local backend and answers true
 * or false through a callback on the main looper. The answer must also come on the main looper
 * when the backend sends no data, fails or is stopped. Each report waits on the backend until its
 * answer arrives, tagged with the thread it came on.
 */
package app.feedback;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import local.server.LocalServer;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActionReportTest {
    private LocalServer server;
    private final List<String> answers = new ArrayList<>();

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * The list size taken before posting is the index of this call's answer, so answers from
     * earlier reports in the same test are skipped.
     */
    private String report(int adCount) throws Exception {
        int before = answers.size();
        JSONObject param = new JSONObject().put("is_reward_success", true).put("ad_count", adCount).put("ad_type", 1);
        FeedbackReporter.INSTANCE.reportAction("carousel_ads", param,
                ok -> answers.add(ok + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@worker")));
        Backend.await(() -> answers.size() > before);
        return answers.get(before);
    }

    /** I.4: the action is posted and the backend's carousel flag comes back on the main thread. */
    @Test
    public void actionPostedAndCarouselFlagReturned() throws Exception {
        server = Backend.start(new LocalServer());
        // With the default backend an ad count of 1 answers true and 3 answers false, and the
        // first request's param string carries the count.
        assertEquals("true@main", report(1));
        assertEquals("false@main", report(3));
        JSONObject sent = server.received().get(0).body;
        assertEquals(1, new JSONObject(sent.getString("param")).getInt("ad_count"));
    }

    /** Every failure answers false on the main thread: no data, an error code, no server. */
    @Test
    public void failuresAnswerFalseOnMainThread() throws Exception {
        server = Backend.start(new LocalServer());
        server.handle("/sp/api/user/action_report", r -> new JSONObject().put("code", 0));
        assertEquals("false@main", report(1));
        server.handle("/sp/api/user/action_report", r -> LocalServer.fail(500, "busy"));
        assertEquals("false@main", report(1));
        // With the server stopped the request cannot connect, and the answer is still false on
        // main.
        server.stop();
        assertEquals("false@main", report(1));
    }
}
