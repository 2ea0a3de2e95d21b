/*
 * Checks two pieces of local state kept in SharedPreferences. LocalSettings setters write into the
 * noun_local_settings store, read back through PrefsStore and through the raw preferences.
 * AbManager.updateKeyInfo keeps the key-info header only from successful responses and persists
 * it. setUp gives ApiContext the Robolectric application first, so the stores have a context.
 */
package app.config.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.alralin.nounsdk.api.utils.ApiContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.config.network.NetworkResponse;
import core.utils.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class LocalSwitchesTest {
    @Before
    public void setUp() {
        ApiContext.setContext(RuntimeEnvironment.getApplication());
    }

    /** I.3: the switches are written through to storage; the personal switch stays in memory. */
    @Test
    public void switchesPersisted() {
        // Four setters are called, but only three keys are expected. The enabled switch leaves
        // nothing in storage.
        LocalSettings.INSTANCE.setAutoUnlockConsume(true);
        LocalSettings.INSTANCE.setPersonalSwitchDp(false);
        LocalSettings.INSTANCE.setPersonalSwitchAd(false);
        LocalSettings.INSTANCE.setPersonalSwitchEnabled(false);
        PrefsStore store = PrefsStore.getInstance("noun_local_settings");
        assertTrue(store.getBoolean("auto_unlock_consume", false));
        // Each read passes the opposite of the written value as its default, so a missing key
        // fails the assertion.
        assertFalse(store.getBoolean("personal_switch_dp", true));
        assertFalse(store.getBoolean("personal_switch_ad", true));
        assertEquals(3, RuntimeEnvironment.getApplication()
                .getSharedPreferences("noun_local_settings", Context.MODE_PRIVATE).getAll().size());
    }

    /** AB key info: taken from a successful response's header (any case), kept otherwise, and persisted. */
    @Test
    public void abKeyInfoFromHeaders() {
        // The first call stores k1. The second matches the header in lower case but comes from an
        // unsuccessful response. The third succeeds with no such header. Both later calls leave k1
        // in place.
        AbManager.INSTANCE.updateKeyInfo(new NetworkResponse<>(true, "", Collections.singletonMap("X-TT-Alvenix-Key-Info", "k1")));
        AbManager.INSTANCE.updateKeyInfo(new NetworkResponse<>(false, "", Collections.singletonMap("x-tt-alvenix-key-info", "k2")));
        AbManager.INSTANCE.updateKeyInfo(new NetworkResponse<>(true, "", Collections.singletonMap("other", "k3")));
        assertEquals("k1", AbManager.INSTANCE.getKeyInfo());
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("alralin_reward_ab_infos", Context.MODE_PRIVATE);
        // The kept value is also written under key_infos in alralin_reward_ab_infos.
        assertEquals("k1", sp.getString("key_infos", null));
    }
}
