package app.redpacket

import android.app.Activity
import android.app.Dialog

/**
 * 红包寄存配置
 * @property index Int
 * @property taskKeys List<String>
 * @property packetMap MutableMap<String, RedPacketModel>
 * @property curRedDialog Dialog?
 * @property isLogin Boolean
 * @property redPacketReward RedPacketReward?
 * @constructor
 */
data class RedPacketNodeDetail(
    val context: Activity,
    var index: Int = -1, //红包的当前游标位置
    val taskKeys: List<String>,
    val packetMap: MutableMap<String, RedPacketModel> = mutableMapOf(), //红包中的各刺激组件及内容描述
    var curRedDialog: Dialog? = null,
    var isLogin: Boolean = false, //当前是否为APP登陆状态
    var isShow: Boolean = false, // 当前dialog是否是已经show
    var redPacketReward: RedPacketReward? = null //红包的金额数据
)
