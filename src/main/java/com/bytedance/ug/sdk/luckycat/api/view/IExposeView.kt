// a view exposed with a reward result.
package com.bytedance.ug.sdk.luckycat.api.view

import android.view.View

interface IExposeView {
    /** Told the view's events ("show", ...). */
    var mEventListener: IEventListener?

    fun registerListener() {}

    fun registerListener(eventListener: IEventListener) {
        mEventListener = eventListener
    }

    /** The view with this id inside the exposed view, looked up once. */
    fun findCachedView(id: Int): View?
}
