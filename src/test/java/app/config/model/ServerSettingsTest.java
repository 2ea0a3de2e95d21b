/*
 * Tests BootSettingsManager.load against a LocalServer for parsing, prefs caching, reading back
 * after a simulated restart while offline, and backend errors. It also checks a failing
 * BootSettingsFetcher app-init call and the plugin values NounSettings.init writes. Every callback
 * appends one string to results. load() waits for exactly one new entry, so loads run one after
 * another. data() reads the server's data file so a test can edit it before building a
 * LocalServer. restart() replaces the static settings field by reflection and leaves the prefs
 * alone.
 */
package app.config.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.alralin.nounsdk.api.utils.ApiContext;
import com.bytedance.applog.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.applog.init.AppLogInitializer;
import core.utils.PrefsStore;
import local.server.LocalServer;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingsTest {
    private LocalServer server;
    private final List<String> results = new ArrayList<>();

    private final ErrorCallback callback = new ErrorCallback() {
        @Override public void onSuccess() { results.add("ok"); }
        @Override public void onError(int code, String message) { results.add("error " + code); }
        @Override public void onFailure() { results.add("failure"); }
    };

    @Before
    public void setUp() {
        ApiContext.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(LocalServer.DATA_FILE), "UTF-8"));
    }

    private void load() throws Exception {
        // Counting entries before the call lets the same wait work for each load within one test.
        int before = results.size();
        BootSettingsManager.INSTANCE.load(callback);
        Backend.await(() -> results.size() > before);
    }

    /** A new process: the object's memory is gone, the prefs stay. */
    private static void restart() throws Exception {
        // Swaps the static field for an empty entity, so the next load cannot pass on the object
        // still held in memory.
        Field f = BootSettingsManager.class.getDeclaredField("settings");
        f.setAccessible(true);
        f.set(null, new NounBootSettingsEntity());
    }

    /** I.2: boot settings fetched from the backend, cached, and read back after a restart while offline. */
    @Test
    public void bootSettingsFetchedCachedAndReadBack() throws Exception {
        server = Backend.start(new LocalServer());
        load();
        assertEquals("ok", results.get(0));
        NounBootSettingsEntity s = BootSettingsManager.INSTANCE.getSettings();
        List<String> tabs = new ArrayList<>();
        for (NounTabSetting t : s.getTabConfig().getTabList()) tabs.add(t.getTabName() + ":" + t.getTabTitle());
        assertEquals("[home_page:短剧, money_page:赚钱, profile_page:我的, push_page:推荐]", tabs.toString());
        assertEquals(3, s.getAppConfig().getDramaColumnNum());
        assertEquals("local_splash", s.getAppConfig().getAdConfigList().getSplashAdConfig().getRit());
        assertEquals("[local_reward_1, local_reward_2]", s.getAppConfig().getCarouselAdsConfig().getList().toString());
        // each flag under its own JSON key
        assertTrue(s.getSwitchConfigs().getSplashAdEnable());
        // One flag is true and one false, so reading both under a single key would fail.
        assertFalse(s.getSwitchConfigs().isBootSplashAdEnable());
        assertEquals(2, BootSettingsManager.INSTANCE.getApiConfig().getTabSortType());
        // The raw JSON is kept under noun_boot_settings_data in the store named by the empty
        // string, and this is what survives the restart below.
        assertEquals(BootSettingsManager.INSTANCE.getRawJson(),
                PrefsStore.getInstance("").getString("noun_boot_settings_data", ""));

        server.stop();
        restart();
        load();
        // With the server gone, the callback reports -1. The settings still equal s, because they
        // are read back from the prefs.
        assertEquals("error -1", results.get(1));
        assertEquals(s, BootSettingsManager.INSTANCE.getSettings());
    }

    /** Parsing rules: clamps, dropped tabs, bad colours, defaults of absent blocks. */
    @Test
    public void bootSettingsParseRules() throws Exception {
        JSONObject data = data();
        JSONObject boot = data.getJSONObject("boot_settings");
        JSONObject app = boot.getJSONObject("app_config");
        // Values traced below: drama_columns 4 reads as 2, max_single_reward −5 as 0,
        // total_play_times 8 as 5, and the removed skit_load_config gives polling interval 300.
        app.put("drama_columns", 4).put("max_single_reward", -5).remove("skit_load_config");
        app.getJSONObject("carousel_ads_config").put("total_play_times", 8);
        JSONObject tab = boot.getJSONObject("tab_config");
        tab.put("title_color_selected", "red");
        // Of three entries, an empty name, a non-object "x" and money_page, only money_page
        // remains as a tab.
        tab.put("tab_detail_list", new JSONArray().put(new JSONObject().put("tab_name", "")).put("x")
                .put(new JSONObject().put("tab_name", "money_page")));
        boot.remove("switch_settings");
        server = Backend.start(new LocalServer(data));
        load();
        NounBootSettingsEntity s = BootSettingsManager.INSTANCE.getSettings();
        assertEquals(2, s.getAppConfig().getDramaColumnNum());
        assertEquals(0, s.getAppConfig().getMaxSingleReward());
        assertEquals(5, s.getAppConfig().getCarouselAdsConfig().getTotalPlayTimes());
        assertEquals(300, s.getAppConfig().getSkitLoadConfig().getPollingInterval());
        assertEquals(1, s.getTabConfig().getTabList().size());
        // The colour "red" is rejected, and the selected title colour comes back as #E64949.
        assertEquals("#E64949", s.getTabConfig().getTitleColorSelected());
        assertEquals("#80EAEAEA", s.getTabConfig().getTitleColorUnselected());
        // With switch_settings removed, the switches equal a freshly constructed SwitchConfigs.
        assertEquals(new SwitchConfigs(), s.getSwitchConfigs());
        // a block present without polling_interval takes the same default
        app.put("skit_load_config", new JSONObject());
        server.stop();
        server = Backend.start(new LocalServer(data));
        load();
        assertEquals(300, BootSettingsManager.INSTANCE.getSettings().getAppConfig().getSkitLoadConfig().getPollingInterval());
    }

    /** A backend error code is a failure: the callback gets -1, the settings stay. */
    @Test
    public void backendErrorKeepsSettings() throws Exception {
        server = Backend.start(new LocalServer(data()));
        // A 500 "busy" reply reaches the callback as -1, not as 500.
        server.handle("/sp/api/init/boot_settings", r -> LocalServer.fail(500, "busy"));
        NounBootSettingsEntity before = BootSettingsManager.INSTANCE.getSettings();
        load();
        assertEquals("error -1", results.get(0));
        assertEquals(before, BootSettingsManager.INSTANCE.getSettings());

        // An error page, or a success without data, fails too; so does an app-init error page.
        JSONObject errorPage = new JSONObject() {
            @Override public String toString() { return "<html>502 Bad Gateway</html>"; }
        };
        server.handle("/sp/api/init/boot_settings", r -> errorPage);
        load();
        // Code 0 with no data block also fails.
        server.handle("/sp/api/init/boot_settings", r -> new JSONObject().put("code", 0));
        load();
        assertEquals("[error -1, error -1, error -1]", results.toString());
        server.handle("/sp/api/init/app_init_config", r -> errorPage);
        // This callback writes into the same results list, so its answer is the fourth entry.
        BootSettingsFetcher.INSTANCE.fetchAppInitConfig(new AppInitCallback() {
            @Override public void onSuccess(JSONObject fullJson) { results.add("ok"); }
            @Override public void onFailure() { results.add("failure"); }
        });
        Backend.await(() -> results.size() == 4);
        assertEquals("failure", results.get(3));
    }

    /** I.2: app-init settings fetched; plugin mode and block list written for the plugin host. */
    @Test
    public void appInitSettingsFetchedAndApplied() throws Exception {
        server = Backend.start(new LocalServer());
        // The device id must be ready first, because the request sends it as rap_id, as checked at
        // the end.
        AppLogInitializer.initAppLog(null);
        Backend.await(() -> !AppLog.getDid().isEmpty());
        NounSettings.INSTANCE.init();
        // The prefs are this test's own; the settings object may hold an earlier test class's start.
        Backend.await(() -> PrefsStore.getInstance("nounsdk_global_settings").getInt("plugin_mode", -1) == 2);
        assertEquals("2", NounSettings.INSTANCE.getSettings().getSwitchConfigs().getPluginMode());
        assertEquals(2, PrefsStore.getInstance("nounsdk_global_settings").getInt("plugin_mode", -1));
        assertEquals("[7001, 7002, 7003]", NounSettings.INSTANCE.getSettings().getSkitIdList().toString());
        // The first request the server received carries the device id as rap_id.
        JSONObject sent = server.received().get(0).body;
        assertEquals(AppLog.getDid(), sent.getString("rap_id"));
    }
}
