package testsupport

import android.app.Activity
import android.view.View
import com.bytedance.sdk.openadsdk.RewardVideoPage
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

/**
 * The ad SDK's reward video pages, run as the system runs started activities: a page is opened over the screen in
 * front, which pauses and stops; a page that finishes is destroyed, and the screen under it comes back to the front.
 */
object RewardVideoPages {
    /** The screen a reward video was started from, then the pages opened over it, bottom first. */
    private val stack = ArrayList<ActivityController<out Activity>>()

    /** Waits for the next reward video page the ad SDK starts from the given screen, and opens it; its show follows. */
    @JvmStatic
    fun open(from: Activity): RewardVideoPage {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        RewardEnv.await { app.peekNextStartedActivity()?.component?.className == RewardVideoPage::class.java.name }
        if (stack.none { it.get() === from && !from.isFinishing }) {
            stack.clear()
            stack += ReflectionHelpers.getField<ActivityController<out Activity>>(shadowOf(from), "controller")
        }
        val front = stack.last { !it.get().isFinishing }.pause()
        val page = Robolectric.buildActivity(RewardVideoPage::class.java, app.nextStartedActivity).setup()
        front.stop()
        stack += page
        // The page's show may finish the page under it (a carousel's earlier ad): the system then destroys that one.
        stack.filter { it.get().isFinishing && it !== page }.forEach { it.destroy(); stack.remove(it) }
        return page.get()
    }

    /** Presses the page's "关闭"; once it has finished, the screen under it comes back and the page is destroyed. */
    @JvmStatic
    fun close(page: Activity) {
        page.window.decorView.findViewWithTag<View>("ad_close").performClick()
        val controller = stack.single { it.get() === page }
        if (!page.isFinishing) return
        controller.pause()
        stack.remove(controller)
        stack.lastOrNull { !it.get().isFinishing }?.restart()?.resume()
        controller.stop().destroy()
    }
}
