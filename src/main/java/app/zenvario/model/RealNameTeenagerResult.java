/*
 * Extends GameSDKResult with code -5001, whose message is read from a string resource and added to
 * the inherited map during construction.
 */
package app.zenvario.model;

import com.ss.union.game.sdk.core.base.constant.GameSDKResult;

import core.util.ResourceUtils;

public class RealNameTeenagerResult extends GameSDKResult {
    public static final int CODE_REAL_NAME_TEENAGER = -5001;

    public int errorCode = 0;
    public boolean isRealNameValid;

    public RealNameTeenagerResult() {
        super();
        this.map.put(CODE_REAL_NAME_TEENAGER, ResourceUtils.getString("lg_tt_ss_anti_addi_real_name_teenager"));
    }
}
