/*
 * Holds one snapshot of anti-addiction values, filled from a server response or loaded from
 * ZenvaRioStorage; serverTime is in seconds.
 */
package app.zenvario.model;

import org.json.JSONObject;

public class ZenvaRioInfo {

    /** 剩余游戏时间未知 */
    public static final int UNKNOWN_REMAINING = -1;

    public String accountId = "";
    public int remainingTime = UNKNOWN_REMAINING;
    public boolean isHoliday = false;
    public boolean isInMinorLimit = true;
    public long serverTime = System.currentTimeMillis() / 1000;

    /**
     * A null response or a missing "data" object leaves every field unchanged, serverTime and
     * accountId included; otherwise an absent time key gives -1 while the two flags keep their
     * current values.
     */
    public void updateFromResponse(JSONObject response, long timestamp, String accountId) {
        if (response == null) return;
        JSONObject data = response.optJSONObject("data");
        if (data == null) return;

        this.serverTime = timestamp;
        this.accountId = accountId;
        this.remainingTime = data.optInt("remaining_game_time", UNKNOWN_REMAINING);
        this.isHoliday = data.optBoolean("is_legal_holiday", isHoliday);
        this.isInMinorLimit = data.optBoolean("is_prohibition_time_for_minors", isInMinorLimit);
    }
}
