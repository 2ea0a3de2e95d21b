/*
 * Builds and shows the real-name entry dialog, and forwards device status queries to RealNameApi.
 * showRealNameDialog gets a NormalRealNameFragment from createRealNameFragment, with the award
 * flag fixed to true, and hands it to a FragmentPresenterBinder to show.
 */
package realname;

import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.NormalRealNameFragment;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;

import framework.game.sdk.lib.internal.common.dialog.FragmentPresenterBinder;
import realname.network.RealNameApi;

public class RealNameDialogs {


    public static RealNameFragment createRealNameFragment(int type, boolean hasAward, LGRealNameCallback callback) {
        LogCoreUtils.log("award_enable 为false  且 identify_style参数为  default2 带国家认证的实名奖励弹窗");
        return NormalRealNameFragment.newInstance(type, hasAward, callback);
    }


    public static void showRealNameDialog(int dialogType, LGRealNameCallback callback) {
        boolean hasAward = true;

        RealNameFragment realNameFragment = createRealNameFragment(dialogType, hasAward, callback);
        new FragmentPresenterBinder(realNameFragment).show();
    }

    /**
     * 查询设备实名状态
     */
    public static void checkDeviceRealName(final CheckDeviceRealNameCallback callback) {

        // No work is done here; a null callback is accepted because RealNameApi only reports to it
        // when it is not null.
        RealNameApi.checkDeviceRealName(callback);
    }
}
