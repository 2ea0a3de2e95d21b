// Stands in for the SDK's backend server (the one HTTP host behind AlveNixConfigManager.getHost()):
// a JDK HttpServer on 127.0.0.1 with in-memory state. Every answer is worked out from the request
// the way the callers parse it, in the /sp/api envelope {"code", "message", "data", "extra"}.
// The settings it serves come from the plain data file stubs/local/server/server_data.json, read
// from the file system relative to the project root (the working directory of mvn and of the start).
// Adding an endpoint: one handle("/path", request -> ...) line in registerEndpoints plus its method.
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalServer {
    public static final Path DATA_FILE = Paths.get("stubs", "local", "server", "server_data.json");

    /** One request as the endpoints see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        /** The JSON body, or an empty object when there is none; null when the body is not JSON. */
        public final JSONObject body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, JSONObject body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    /** One endpoint: the answer's JSON for a request. */
    public interface Endpoint {
        JSONObject answer(Request request) throws JSONException;
    }

    private final JSONObject data;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Wallets by device id: [gold, rmb in fen]. */
    private final Map<String, int[]> wallets = new java.util.concurrent.ConcurrentHashMap<>();
    /** Users by WeChat open id; ids count up from 10001 in sign-up order. */
    private final Map<String, Long> users = new HashMap<>();
    /** User labels (age, gender) as last uploaded. */
    private final JSONObject labels = new JSONObject();
    /**
     * Episodes unlocked, as device_id/skit_id to the unlocked episode numbers. The skit calls carry
     * no device id; they are the last device this server saw (one app at a time talks to it).
     */
    private final Map<String, java.util.TreeSet<Integer>> unlocked = new HashMap<>();
    private volatile String lastDevice = "";
    /** The "once" tasks done, as device_id/task_key. */
    private final java.util.Set<String> doneOnce = new java.util.HashSet<>();
    /** Real-name records by device id: {identify_name, identify_code, age, is_adult}. */
    private final Map<String, JSONObject> realNames = new java.util.concurrent.ConcurrentHashMap<>();
    /** The server's clock: ages and prohibited hours are worked out at its time. */
    private volatile java.time.Clock clock = java.time.Clock.systemDefaultZone();
    /** Cash-out orders so far. */
    private int orders;
    /** How often each task was done, by device_id/task_key. */
    private final Map<String, Integer> doneTimes = new HashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    public LocalServer() throws IOException, JSONException {
        this(new JSONObject(new String(Files.readAllBytes(DATA_FILE), StandardCharsets.UTF_8)));
    }

    public LocalServer(JSONObject data) {
        this.data = data;
        registerEndpoints();
    }

    private void registerEndpoints() {
        handle("/sp/api/init/boot_settings", this::bootSettings);
        handle("/sp/api/init/app_init_config", this::appInitConfig);
        handle("/sp/api/init/boot_skit", this::bootSkit);
        handle("/sp/api/user/action_report", this::actionReport);
        handle("/reward/customer/tasks/list", this::taskList);
        handle("/reward/customer/wallet/info", this::walletInfo);
        handle("/sdk/ad/get_show_ecpm", this::showEcpm);
        handle("/sp/api/user/wx_login", this::wxLogin);
        handle("/sp/api/user/label", this::userLabel);
        handle("/reward/customer/v1/task/done/", this::taskDone);
        handle("/game/sdk/real_name/device/check", this::realNameCheck);
        handle("/game/sdk/real_name/device/link", this::realNameLink);
        handle("/game/sdk/real_name/device/submit", this::realNameSubmit);
        handle("/game/sdk/real_name/identify/validate", this::realNameValidate);
        handle("/game/sdk/real_name/clear", this::realNameClear);
        handle("/game/sdk/anti_addiction/info", this::antiAddictionInfo);
        handle("/reward/customer/take_cash/weixin_code", r -> takeCash(r, "open_id"));
        handle("/reward/customer/take_cash/alipay", r -> takeCash(r, "alipay_user_id"));
        handle("/reward/customer/init/settings", this::initSettings);
        handle("/reward/customer/tasks/detail", this::tasksDetail);
        handle("/sp/api/skit/query_info", this::skitQueryInfo);
        handle("/sp/api/skit/unlock", this::skitUnlock);
    }

    public void handle(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    // ---- endpoints ----

    /** POST {roa_id?}: the boot settings of the data file, the AB params in extra. */
    private JSONObject bootSettings(Request r) throws JSONException {
        if (r.body == null) return fail(400, "body is not json");
        return ok(new JSONObject(data.getJSONObject("boot_settings").toString())).put("extra", abExtra());
    }

    /** POST {rap_id, ran_id?, roa_id?}: the app-init settings for a known device id. */
    private JSONObject appInitConfig(Request r) throws JSONException {
        if (r.body == null) return fail(400, "body is not json");
        if (r.body.optString("rap_id", "").isEmpty()) return fail(1001, "rap_id missing");
        return ok(new JSONObject(data.getJSONObject("app_init_config").toString())).put("extra", abExtra());
    }

    /** POST {bd_did, roa_id?}: the drama to open at boot for this device. */
    private JSONObject bootSkit(Request r) throws JSONException {
        if (r.body == null) return fail(400, "body is not json");
        if (r.body.optString("bd_did", "").isEmpty()) return fail(1001, "bd_did missing");
        return ok(new JSONObject().put("skit_id", data.getLong("boot_skit_id")));
    }

    /**
     * POST {action, param: JSON text}: for "carousel_ads" carousel play goes on
     * while the reward was paid and fewer ads than total_play_times (the request's, else the
     * settings') have played.
     */
    private JSONObject actionReport(Request r) throws JSONException {
        if (r.body == null || r.body.optString("action", "").isEmpty()) return fail(400, "action missing");
        String action = r.body.getString("action");
        JSONObject param = new JSONObject(r.body.optString("param", "{}"));
        boolean enable = false;
        if (action.equals("carousel_ads")) {
            int total = param.optInt("total_play_times", data.getJSONObject("boot_settings")
                    .getJSONObject("app_config").getJSONObject("carousel_ads_config").optInt("total_play_times", 3));
            enable = param.optBoolean("is_reward_success", false) && param.optInt("ad_count", 0) < total;
        }
        return ok(new JSONObject().put("enable_carousel_ads", enable));
    }

    /** GET: the reward tasks of the data file (key, name, reward), for the task centre page. */
    private JSONObject taskList(Request r) throws JSONException {
        return ok(new JSONObject().put("tasks", data.optJSONArray("tasks") != null ? data.getJSONArray("tasks") : new org.json.JSONArray()));
    }

    /** GET ?device_id=: the device's wallet (gold coins, cash in fen), empty until rewards are paid in. */
    private JSONObject walletInfo(Request r) throws JSONException {
        String did = r.query.get("device_id");
        if (did == null || did.isEmpty()) return fail(1001, "device_id missing");
        int[] w = wallets.computeIfAbsent(did, k -> new int[2]);
        return ok(new JSONObject().put("gold", w[0]).put("rmb", w[1]));
    }

    /**
     * GET ?ad_info={slot_id, ad_rit_type, adn_name, ecpm}: the price the backend sets for the slot
     * (the data file's ad_ecpm by slot id, else its "default"), with the request's ad fields.
     */
    private JSONObject showEcpm(Request r) throws JSONException {
        String raw = r.query.get("ad_info");
        if (raw == null || raw.isEmpty()) return fail(400, "ad_info missing");
        JSONObject asked = new JSONObject(raw);
        JSONObject prices = data.getJSONObject("ad_ecpm");
        String slot = asked.optString("slot_id");
        JSONObject info = new JSONObject()
                .put("adn_name", asked.optString("adn_name"))
                .put("slot_id", slot)
                .put("ecpm", prices.optString(slot, prices.getString("default")))
                .put("ad_rit_type", asked.optString("ad_rit_type"));
        return ok(new JSONObject().put("ad_info", info));
    }

    /** POST {open_id, access_token, enter_from}: the user of this WeChat account, signed up at its first login. */
    private synchronized JSONObject wxLogin(Request r) throws JSONException {
        String openId = r.body == null ? "" : r.body.optString("open_id", "");
        if (openId.isEmpty() || r.body.optString("access_token", "").isEmpty()) return fail(1001, "open_id or access_token missing");
        Long id = users.get(openId);
        if (id == null) users.put(openId, id = 10001L + users.size());
        return ok(new JSONObject().put("user_id", id)
                .put("nick_name", "微信用户" + openId.substring(Math.max(0, openId.length() - 4))).put("avatar_url", ""));
    }

    /** GET ?age=&gender=: keeps the labels sent (a label not sent stays as it was); answers all labels held. */
    private synchronized JSONObject userLabel(Request r) throws JSONException {
        for (String key : new String[] {"age", "gender"}) {
            if (r.query.containsKey(key)) labels.put(key, r.query.get(key));
        }
        return ok(new JSONObject(labels.toString()));
    }

    /**
     * POST {task_key} ?device_id=: pays the task's own rewards (its task_details reward_list: "rmb"
     * cash in fen, "exp" coins), else its reward (cash for "unit": "rmb", else coins), into the
     * device's wallet (as reward_list; the wallet after it as reward_data_list); a lucky-draw task
     * pays the wheel node of its draw (lucky_draw_result: node, cash, withdraw key) instead; a task
     * naming a withdraw_key answers the cash paid as withdraw_info; a "once" task done again, or a task
     * with a "limit" done that often, answers 1005. A limited task's answer carries its progress
     * under its key.
     */
    private synchronized JSONObject taskDone(Request r) throws JSONException {
        String did = r.query.get("device_id");
        String key = r.body == null ? "" : r.body.optString("task_key", "");
        if (did == null || did.isEmpty() || key.isEmpty()) return fail(1001, "device_id or task_key missing");
        JSONObject task = taskSetting(key);
        if (task == null) return fail(1004, "no such task");
        if (task.optBoolean("once") && !doneOnce.add(did + "/" + key)) return fail(1005, "task already done");
        int times = doneTimes.getOrDefault(did + "/" + key, 0);
        if (task.has("limit") && times >= task.getInt("limit")) return fail(1005, "task already done");
        doneTimes.put(did + "/" + key, times + 1);
        lastDevice = did;
        // A drama unlock claim carries the episodes it unlocks in ad_info.skit_info.
        JSONObject adInfo = r.body.optJSONObject("ad_info");
        JSONObject skit = adInfo == null ? null : adInfo.optJSONObject("skit_info");
        if (skit != null) {
            org.json.JSONArray ids = skit.optJSONArray("skit_video_id_list");
            for (int i = 0; ids != null && i < ids.length(); i++) unlock(did, skit.optLong("skit_id"), ids.optInt(i));
        }
        int[] w = wallets.computeIfAbsent(did, k -> new int[2]);
        int cashBefore = w[1];
        JSONObject draw = luckyDraw(key, times);
        JSONObject extra = serverExtra(key);
        // Pays the draw's wheel node, else the task's own rewards (task_details reward_list), else its reward (coins as "exp").
        org.json.JSONArray paid = draw == null && extra != null && extra.has("reward_list") ? extra.getJSONArray("reward_list")
                : new org.json.JSONArray().put(new JSONObject().put("type", draw != null ? draw.getString("reward_type") : "rmb".equals(task.optString("unit")) ? "rmb" : "exp")
                        .put("amount", draw != null ? draw.getInt("reward_amount") : task.optInt("reward")));
        for (int i = 0; i < paid.length(); i++) w["rmb".equals(paid.getJSONObject(i).getString("type")) ? 1 : 0] += paid.getJSONObject(i).getInt("amount");
        String type = paid.getJSONObject(0).getString("type");
        int amount = paid.getJSONObject(0).getInt("amount");
        JSONObject answer = new JSONObject().put("task_key", key).put("reward", amount).put("unit", "rmb".equals(type) ? "rmb" : "gold").put("gold", w[0]).put("rmb", w[1])
                .put("reward_list", paid)
                .put("reward_data_list", new org.json.JSONArray().put(new JSONObject().put("reward_type", "gold").put("reward_amount", w[0]))
                        .put(new JSONObject().put("reward_type", "rmb").put("reward_amount", w[1])));
        if (draw != null) {
            answer.put("lucky_draw_result", new JSONObject().put("node_no", draw.getInt("node_no"))
                    .put("cash_amount", "rmb".equals(type) ? amount : 0).put("task_key", draw.optString("withdraw_key", "")));
        }
        // A task whose server_extra names a withdraw_key pays its cash out to WeChat: withdraw_info.
        if (extra != null && !extra.optString("withdraw_key").isEmpty()) {
            answer.put("withdraw_info", new JSONObject().put("cash_amount", w[1] - cashBefore).put("task_key", extra.getString("withdraw_key")));
        }
        if (task.has("limit")) answer.put(key, progress(task, times + 1, key));
        JSONObject process = processInfo(did, key, times + 1);
        if (process != null) answer.put("process_info", process);
        return ok(answer);
    }

    /**
     * GET ?device_id=: the device's real-name status from its stored record; the platform part
     * (joined, record to link, tips) from the data file's real_name.
     */
    private JSONObject realNameCheck(Request r) throws JSONException {
        String did = r.query.get("device_id");
        if (did == null || did.isEmpty()) return fail(1001, "device_id missing");
        JSONObject conf = data.getJSONObject("real_name");
        JSONObject record = realNames.get(did);
        return ok(new JSONObject()
                .put("is_identify_validated", record != null)
                .put("is_adult", record != null && record.getBoolean("is_adult"))
                .put("show_link_tips", conf.optBoolean("show_link_tips"))
                .put("is_ohayoo_identify_validated", conf.optBoolean("platform_linked"))
                .put("is_ohayoo_identify_link_validated", record == null && conf.has("platform_record"))
                .put("link_tips", conf.optString("link_tips"))
                .put("link_tips2", conf.optString("link_tips2")));
    }

    /** GET ?device_id, timestamp, token: links the device to the platform's record (data file), if there is one. */
    private JSONObject realNameLink(Request r) throws JSONException {
        String did = r.query.get("device_id");
        if (did == null || did.isEmpty() || !signed(r)) return fail(1001, "device_id, timestamp or token missing");
        JSONObject platform = data.getJSONObject("real_name").optJSONObject("platform_record");
        if (platform == null) return fail(40004, "平台无实名信息");
        return storeRealName(did, platform.getString("identify_name"), platform.getString("identify_code"));
    }

    /** GET ?device_id, identify_name, identify_code, timestamp, token: checks the entry and stores it as the device's record. */
    private JSONObject realNameSubmit(Request r) throws JSONException {
        String did = r.query.get("device_id");
        if (did == null || did.isEmpty() || !signed(r)) return fail(1001, "device_id, timestamp or token missing");
        return storeRealName(did, r.query.getOrDefault("identify_name", ""), r.query.getOrDefault("identify_code", ""));
    }

    /** GET ?identify_name, identify_code: the same checks, nothing stored. */
    private JSONObject realNameValidate(Request r) throws JSONException {
        JSONObject refused = refuseIdentity(r.query.getOrDefault("identify_name", ""), r.query.getOrDefault("identify_code", ""));
        if (refused != null) return refused;
        int age = ageOf(r.query.get("identify_code").toUpperCase());
        return ok(new JSONObject().put("has_identify_validated", true).put("is_adult", age >= 18));
    }

    /** GET ?device_id=: deletes the device's record. */
    private JSONObject realNameClear(Request r) throws JSONException {
        String did = r.query.get("device_id");
        if (did == null || did.isEmpty()) return fail(1001, "device_id missing");
        realNames.remove(did);
        return ok(new JSONObject());
    }

    /**
     * GET ?type=DEVICE&device_id=: the play-time limit at the server's time: a device without an
     * adult record is held to the data file's minutes for the day (holiday or not) and blocked in
     * its prohibited hours. server_time (seconds) goes in the envelope.
     */
    private JSONObject antiAddictionInfo(Request r) throws JSONException {
        String did = r.query.get("device_id");
        if (did == null || did.isEmpty() || !"DEVICE".equals(r.query.get("type"))) return fail(1001, "device_id or type missing");
        JSONObject conf = data.getJSONObject("anti_addiction");
        java.time.LocalDateTime now = java.time.LocalDateTime.now(clock);
        JSONObject record = realNames.get(did);
        boolean adult = record != null && record.getBoolean("is_adult");
        boolean holiday = conf.getJSONArray("holidays").toString().contains("\"" + now.toLocalDate() + "\"");
        int from = conf.getInt("prohibited_from_hour");
        int to = conf.getInt("prohibited_to_hour");
        int hour = now.getHour();
        boolean prohibited = !adult && (from <= to ? hour >= from && hour < to : hour >= from || hour < to);
        JSONObject info = new JSONObject()
                .put("remaining_game_time", adult ? 24 * 60 : conf.getInt(holiday ? "holiday_minutes" : "daily_minutes"))
                .put("is_legal_holiday", holiday)
                .put("is_prohibition_time_for_minors", prohibited);
        return ok(info).put("server_time", clock.millis() / 1000);
    }

    private static boolean signed(Request r) {
        return !r.query.getOrDefault("timestamp", "").isEmpty() && !r.query.getOrDefault("token", "").isEmpty();
    }

    private JSONObject storeRealName(String did, String name, String code) throws JSONException {
        JSONObject refused = refuseIdentity(name, code);
        if (refused != null) return refused;
        int age = ageOf(code.toUpperCase());
        realNames.put(did, new JSONObject().put("identify_name", name.trim()).put("identify_code", code.toUpperCase())
                .put("age", age).put("is_adult", age >= 18));
        return ok(new JSONObject().put("has_identify_validated", true).put("is_adult", age >= 18));
    }

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";

    /**
     * The refusal for a name (2-30 letters, "·" allowed) or an ID number (GB 11643: 18 characters,
     * a real birth date not after today, the check character over the first 17 digits), or null.
     */
    private JSONObject refuseIdentity(String name, String code) throws JSONException {
        String n = name.trim();
        if (n.length() < 2 || n.length() > 30 || !n.codePoints().allMatch(c -> Character.isLetter(c) || c == '·')) {
            return fail(40001, "请输入正确的真实姓名");
        }
        String id = code.trim().toUpperCase();
        if (!id.matches("[1-9]\\d{16}[0-9X]")) return fail(40002, "身份证号码格式不正确");
        try {
            java.time.LocalDate birth = java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.getYear() < 1900 || birth.isAfter(java.time.LocalDate.now(clock))) return fail(40002, "身份证号码格式不正确");
        } catch (java.time.format.DateTimeParseException e) {
            return fail(40002, "身份证号码格式不正确");
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        if (ID_CHECK_CHARS.charAt(sum % 11) != id.charAt(17)) return fail(40003, "身份证号码校验失败");
        return null;
    }

    /** Full years from the birth date in a checked ID number to the server's today. */
    private int ageOf(String id) {
        java.time.LocalDate birth = java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        return java.time.Period.between(birth, java.time.LocalDate.now(clock)).getYears();
    }

    /** Sets the server's clock (real-name ages, prohibited hours). */
    public void setClock(java.time.Clock clock) {
        this.clock = clock;
    }

    /**
     * POST {cash_amount (fen), task_key, and the account: open_id with access_token, or alipay_user_id}
     * ?device_id=: pays the amount out of the device's cash balance; more than the balance answers 10010.
     */
    private synchronized JSONObject takeCash(Request r, String account) throws JSONException {
        String did = r.query.get("device_id");
        int amount = r.body == null ? 0 : r.body.optInt("cash_amount");
        if (did == null || did.isEmpty() || amount <= 0 || r.body.optString(account, "").isEmpty()) {
            return fail(1001, "device_id, cash_amount or " + account + " missing");
        }
        int[] w = wallets.computeIfAbsent(did, k -> new int[2]);
        if (amount > w[1]) return fail(10010, "余额不足");
        w[1] -= amount;
        return ok(new JSONObject().put("order_id", "cash-" + (++orders)).put("cash_amount", amount).put("rmb", w[1]));
    }

    /** GET: the reward SDK's init settings; the AB params (pangle_reward switches) in extra. */
    private JSONObject initSettings(Request r) throws JSONException {
        return ok(new JSONObject()).put("extra", abExtra());
    }

    /**
     * POST {task_keys} (or GET ?task_keys=a,b) ?device_id=: for each known key its show, play and server settings from the
     * data file's task_details, complete_status 1 once a "once" task is done, else 0, and for a task
     * with a limit its times done (server_extra.action_times, times).
     */
    private synchronized JSONObject tasksDetail(Request r) throws JSONException {
        org.json.JSONArray keys = r.body == null ? null : r.body.optJSONArray("task_keys");
        if (keys == null && r.query.containsKey("task_keys")) keys = new org.json.JSONArray(java.util.Arrays.asList(r.query.get("task_keys").split(",")));
        if (keys == null) return fail(1001, "task_keys missing");
        String did = r.query.getOrDefault("device_id", "");
        org.json.JSONArray tasks = new org.json.JSONArray();
        JSONObject details = data.optJSONObject("task_details");
        for (int i = 0; i < keys.length(); i++) {
            String key = keys.optString(i);
            if (details == null || !details.has(key)) continue;
            JSONObject task = new JSONObject(details.getJSONObject(key).toString()).put("task_key", key)
                    .put("complete_status", doneOnce.contains(did + "/" + key) ? 1 : 0);
            JSONObject setting = taskSetting(key);
            if (setting != null && setting.has("limit")) {
                JSONObject extra = task.optJSONObject("server_extra");
                if (extra == null) task.put("server_extra", extra = new JSONObject());
                JSONObject p = progress(setting, doneTimes.getOrDefault(did + "/" + key, 0), key);
                extra.put("action_times", p.get("action_times")).put("times", p.get("times"));
            }
            JSONObject process = processInfo(did, key, doneTimes.getOrDefault(did + "/" + key, 0));
            if (process != null) task.getJSONObject("server_extra").put("process_info", process);
            tasks.put(task);
        }
        return ok(new JSONObject().put("tasks", tasks)).put("extra", abExtra());
    }

    /** A lucky-draw task's wheel node for its draw number (times drawn before): the nodes in turn, or null for other tasks. */
    private JSONObject luckyDraw(String key, int times) throws JSONException {
        JSONObject extra = serverExtra(key);
        org.json.JSONArray nodes = extra == null ? null : extra.optJSONArray("wx_lucky_draw_nodes");
        return nodes == null || nodes.length() == 0 ? null : nodes.getJSONObject(times % nodes.length());
    }

    private JSONObject taskSetting(String key) throws JSONException {
        org.json.JSONArray tasks = data.optJSONArray("tasks");
        for (int i = 0; tasks != null && i < tasks.length(); i++) {
            if (key.equals(tasks.getJSONObject(i).optString("key"))) return tasks.getJSONObject(i);
        }
        return null;
    }

    /**
     * A progress task's process_info from task_details, with the times done so far; a lucky-draw
     * task's times are the episodes the device has unlocked.
     */
    private JSONObject processInfo(String did, String key, int times) throws JSONException {
        JSONObject extra = serverExtra(key);
        if (extra == null || !extra.has("process_info")) return null;
        if (extra.has("wx_lucky_draw_nodes")) times = unlockedEpisodes(did);
        return new JSONObject(extra.getJSONObject("process_info").toString()).put("times", times);
    }

    /** A task's server_extra in task_details, or null. */
    private JSONObject serverExtra(String key) throws JSONException {
        JSONObject details = data.optJSONObject("task_details");
        return details != null && details.has(key) ? details.getJSONObject(key).optJSONObject("server_extra") : null;
    }

    private synchronized int unlockedEpisodes(String did) {
        int count = 0;
        for (Map.Entry<String, java.util.TreeSet<Integer>> e : unlocked.entrySet()) {
            if (e.getKey().startsWith(did + "/")) count += e.getValue().size();
        }
        return count;
    }

    /** A limited task's progress: times allowed, times done, and its interval from task_details. */
    private JSONObject progress(JSONObject task, int times, String key) throws JSONException {
        JSONObject extra = serverExtra(key);
        return new JSONObject().put("action_times", task.getInt("limit")).put("times", times)
                .put("interval", extra != null ? extra.optInt("interval") : 0);
    }

    /**
     * GET ?skit_id=: the skit for the device: episode total (the drama SDK's catalogue rule, 20 +
     * (id % 10) * 5), the last episode unlocked (unlocks go in watching order), and the unlock-all page.
     */
    private synchronized JSONObject skitQueryInfo(Request r) throws JSONException {
        long skitId;
        try {
            skitId = Long.parseLong(r.query.getOrDefault("skit_id", ""));
        } catch (NumberFormatException e) {
            return fail(1001, "skit_id missing");
        }
        java.util.TreeSet<Integer> eps = unlocked.getOrDefault(lastDevice + "/" + skitId, new java.util.TreeSet<>());
        int count = eps.isEmpty() ? 0 : eps.last();
        return ok(new JSONObject().put("skit_id", skitId).put("episode_total", 20 + (int) (skitId % 10) * 5)
                .put("episode_info", new JSONObject().put("count", count))
                .put("page_data", new JSONObject().put("unlock_all_url", data.optString("unlock_all_url", ""))));
    }

    /** POST {skit_id, skit_video_id}: unlocks one episode for the device; user_data holds its unlocked count. */
    private synchronized JSONObject skitUnlock(Request r) throws JSONException {
        if (r.body == null || !r.body.has("skit_id") || !r.body.has("skit_video_id")) return fail(1001, "skit_id or skit_video_id missing");
        int count = unlock(lastDevice, r.body.getLong("skit_id"), r.body.getInt("skit_video_id"));
        return ok(new JSONObject().put("user_data", new JSONObject().put("skit_id", r.body.getLong("skit_id")).put("unlocked", count)));
    }

    private synchronized int unlock(String did, long skitId, int episode) {
        java.util.TreeSet<Integer> eps = unlocked.computeIfAbsent(did + "/" + skitId, k -> new java.util.TreeSet<>());
        eps.add(episode);
        return eps.size();
    }

    /** extra.ab_config.ab_params is sent as a JSON string, as BootSettingsManager reads it. */
    private JSONObject abExtra() throws JSONException {
        JSONObject ab = data.optJSONObject("ab_params");
        return new JSONObject().put("ab_config", ab == null ? new JSONObject() : new JSONObject().put("ab_params", ab.toString()));
    }

    public static JSONObject ok(JSONObject payload) throws JSONException {
        return new JSONObject().put("code", 0).put("message", "success").put("data", payload);
    }

    public static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    // ---- serving ----

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The host the SDK's network config is to point at, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Requests answered so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                send(ex, 404, "");
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            Request request = new Request(ex.getRequestMethod(), path, parseQuery(ex.getRequestURI().getRawQuery()),
                    headers, parseBody(ex.getRequestBody()));
            received.add(request);
            send(ex, 200, endpoint.answer(request).toString());
        } catch (Exception e) {
            send(ex, 500, "");
        }
    }

    private static JSONObject parseBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        String text = buf.toString("UTF-8").trim();
        if (text.isEmpty()) return new JSONObject();
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return query;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
