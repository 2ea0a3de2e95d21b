/*
 * Loads the user through NounUserLoader and then routes the outcome. Failures reach the callback
 * on the UI thread, while success goes to Reporter.deliver on a ThreadPlus worker.
 */
package app.reporting

import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import app.logincallback.Callback
import app.dispatch.Dispatcher
import app.reporter.Reporter
import app.userloader.NounUserLoader

class UiThreadDispatcher : Dispatcher {
    override fun dispatch(callback: Callback?) {
        NounUserLoader.fetch(object : NounUserLoader.Callback {
            override fun onSuccess() {
                dispatchSuccess(callback)
            }

            override fun onFailure(code: Int, msg: String) {
                ThreadPlus.runInUIThread {
                    // With a null callback the safe call makes this a no-op.
                    callback?.onFailure(
                        code,
                        msg
                    )
                }
            }
        })
    }

    private fun dispatchSuccess(callback: Callback?) {
        ThreadPlus.submitRunnable { Reporter.deliver(callback) }
    }
}
