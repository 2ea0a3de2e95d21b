package com.bytedance.ug.sdk.luckycat.impl.dialog

import android.content.Context

/** The reward list of the second dialog style: the same lines, laid out in a row. */
class CommonRewardListViewV2(context: Context) : CommonRewardListView(context) {
    init {
        orientation = HORIZONTAL
    }
}
