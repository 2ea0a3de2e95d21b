package com.bytedance.ug.sdk.detect

import android.content.Context

/**
 * One check of the integration self-test tool: its name and visibility, the test it runs, and the
 * steps the tester follows.
 */
interface IUnit {
    fun name(): String

    fun visibility(): Visibility

    fun test(context: Context, callback: IUnitResultCallback)

    fun guide(): List<StepGuide>
}
