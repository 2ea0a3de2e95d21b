// the task-tab page and pop-up dialog contracts.
package com.bytedance.ug.sdk.luckycat.api.view

import android.support.v4.app.Fragment

interface ITaskTabFragment {
    val fragment: Fragment
}

interface IPopUpInfoDialog
