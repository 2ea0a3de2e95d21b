/*
 * A debug screen that inflates noun_fragment_debug and wires its widgets to handlers in
 * onViewCreated. The switch shows and changes the app-log print state: its label follows the state
 * and each change goes to DPDebugTools.m. Two button pairs either copy the typed
 * preview-environment strings into AppConfigHolder or blank them; the toasts note that a restart
 * is needed. One more button starts a PayManager payment and reports the result in a toast. Every
 * handler finds its views through requireView, so none of them can run before the view exists.
 */
package com.alralin.nounsdk.core.debug

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import com.bytedance.sdk.dp.DPDebugTools
import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder
import com.alralin.nounsdk.noun_lite.R
import sdk.internal.lib.env.config.AppConfigHolder
import sdk.internal.lib.common.pay.PayManager

/**
 * Returns the fragment's current view or throws IllegalStateException. A lookup made before
 * onCreateView has produced a view, or after it is destroyed, fails loudly instead of returning
 * null.
 */
private fun Fragment.requireView(): View = view ?: throw IllegalStateException("no view yet")

class DebugFragment : Fragment() {

    // Sets the label to match the new switch state, then passes that state on to DPDebugTools.m.
    private fun onApplogSwitchChanged(button: CompoundButton?, isChecked: Boolean) {
        val tvApplogPrint = requireView().findViewById<TextView>(R.id.tv_applog_print)
        if (isChecked) {
            tvApplogPrint.text = "埋点日志输出：打开，过滤：UploadFilter"
        } else {
            tvApplogPrint.text = "埋点日志输出：关闭"
        }
        DPDebugTools.m(isChecked)
    }

    private fun applyPpeSettings(view: View?) {
        // Both values are stored exactly as typed, with no trimming or checks. An empty field
        // stores an empty string, which is the same value clearPpeSettings writes.
        AppConfigHolder.ppe = requireView().findViewById<EditText>(R.id.tv_ppe).text.toString()
        AppConfigHolder.fe_ppe = requireView().findViewById<EditText>(R.id.tv_feppe).text.toString()
        Toast.makeText(context, "专包预览环境ppe设置成功，重启app生效", Toast.LENGTH_SHORT).show()
    }

    private fun clearPpeSettings(view: View?) {
        // Clearing writes empty strings rather than null, so any reader of these fields sees the
        // same value as for an empty input.
        AppConfigHolder.ppe = ""
        AppConfigHolder.fe_ppe = ""
        Toast.makeText(context, "专包预览环境ppe关闭，重启app生效", Toast.LENGTH_SHORT).show()
    }

    private fun applyRewardPpe(view: View?) {
        // This is the reward-side counterpart of applyPpeSettings, with the same as-typed copying
        // into its own two fields.
        AppConfigHolder.reward_ppe = requireView().findViewById<EditText>(R.id.tv_reward_ppe).text.toString()
        AppConfigHolder.reward_fe_ppe = requireView().findViewById<EditText>(R.id.tv_reward_feppe).text.toString()
        Toast.makeText(context, "积分预览环境ppe设置成功，重启app生效", Toast.LENGTH_SHORT).show()
    }

    private fun clearRewardPpe(view: View?) {
        AppConfigHolder.reward_ppe = ""
        AppConfigHolder.reward_fe_ppe = ""
        Toast.makeText(context, "积分预览环境ppe关闭，重启app生效", Toast.LENGTH_SHORT).show()
    }

    private fun openPayDebug(view: View?) {
        // The outcome is reported only as a toast: the error code and message, or the order
        // status. A null order prints as "null".
        PayManager.pay("combo_id=669696258", object : IEMPayCallback {

            override fun onPayError(code: Int, msg: String?, emOrder: EMOrder?) {
                Toast.makeText(context, "支付失败：" + code + ", " + msg, Toast.LENGTH_SHORT).show()
            }

            override fun onPaySuccess(emOrder: EMOrder?) {
                Toast.makeText(context, "支付成功：" + emOrder?.status, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.noun_fragment_debug, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The label and switch are set from DPDebugTools.sApplogPrint before the listener is
        // attached, so setting isChecked here does not call onApplogSwitchChanged.
        requireView().findViewById<TextView>(R.id.tv_applog_print).text = if (DPDebugTools.sApplogPrint)
            "埋点日志输出：打开，过滤：UploadFilter" else "埋点日志输出：关闭"
        var switch: Switch = requireView().findViewById(R.id.switch_applog_print)
        switch.isChecked = DPDebugTools.sApplogPrint
        switch.setOnCheckedChangeListener { buttonView, isChecked ->
            onApplogSwitchChanged(buttonView,
                isChecked)
        }
        // Each button is routed to exactly one handler.
        requireView().findViewById<Button>(R.id.btn_ppe).setOnClickListener { view -> applyPpeSettings(view) }
        requireView().findViewById<Button>(R.id.btn_clear_ppe)
            .setOnClickListener { view -> clearPpeSettings(view) }
        requireView().findViewById<Button>(R.id.btn_reward_ppe)
            .setOnClickListener { view -> applyRewardPpe(view) }
        requireView().findViewById<Button>(R.id.btn_clear_reward_ppe)
            .setOnClickListener { view -> clearRewardPpe(view) }
        requireView().findViewById<Button>(R.id.btn_debug_pay)
            .setOnClickListener { view -> openPayDebug(view) }
    }
}
