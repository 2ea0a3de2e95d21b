/*
 * Shows a dialog pinned to the bottom of the screen that lets the user take a photo, pick one from
 * the album or exit, and hands the outcome to onResult as an array of Uris. Both picture buttons
 * go through ImageChooser with bridgeListener, which turns the encoded file_path of a successful
 * bridge result into a file Uri; any other outcome gives an empty array. resultCallback delivers
 * the array and then dismisses, so each of these paths closes the dialog. The init block finds the
 * views first, then sizes the window and binds the clicks, because both of those steps read the
 * found views.
 */
package app.web.util

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import ad.core.util.DisplayUtils
import app.bridge.BridgeCallback
import app.bridge.BridgeResult
import app.media.ImageChooser
import app.media.ImagePathCodec
import app.ui.ClickUtils
import com.alralin.nounsdk.noun_lite.R
import java.io.File

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class ActionChooserDialog(
    private val hostActivity: Activity,
    onResult: (Array<Uri>) -> Unit
) : Dialog(hostActivity, R.style.CJ_Pay_Dialog_With_Layer) {

    // Hands the chosen images over and closes the dialog
    private val resultCallback: (Array<Uri>) -> Unit = {
        onResult(it)
        dismiss()
    }

    /**
     * These are looked up in init; each stays null if the layout lacks its id, and the null-safe
     * calls below then skip it.
     */
    private var photoButton: LinearLayout? = null
    private var galleryButton: LinearLayout? = null
    private var exitButton: LinearLayout? = null
    private var rootLayout: LinearLayout? = null

    /**
     * Code 0 is taken as success; the path is decoded by ImagePathCodec before it becomes a Uri,
     * and a missing, empty or undecodable path falls through to an empty array, so onResult is
     * called for every bridge result.
     */
    private val bridgeListener = object : BridgeCallback {
        override fun onBridgeResult(bridgeResult: BridgeResult) {
            if (bridgeResult.code == 0) {
                val json = bridgeResult.data
                val path = json?.optString("file_path")
                if (path != null && path.isNotEmpty()) {
                    val actualPath = ImagePathCodec.decode(path)
                    val uri = actualPath?.let { Uri.fromFile(File(it)) }
                    if (uri != null) {
                        resultCallback(arrayOf(uri))
                        return
                    }
                }
            }
            resultCallback(arrayOf())
        }

        // Reports the activity that opened the dialog.
        override fun getActivity(): Activity? = hostActivity
    }

    init {
        setContentView(R.layout.cj_pay_action_chooser_layout)
        photoButton = findViewById(R.id.cj_pay_action_chooser_photo)
        galleryButton = findViewById(R.id.cj_pay_action_chooser_gallery)
        exitButton = findViewById(R.id.cj_pay_action_chooser_exit)
        rootLayout = findViewById(R.id.cj_pay_action_chooser_root_layout)
        setupWindow(this)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        photoButton?.let { btn ->
            ClickUtils.setClickListener(btn) {
                // The two picture buttons differ only in the source string passed: camera here and
                // album below.
                ImageChooser.chooseImage(bridgeListener, "back", "camera", 0, "")
            }
        }
        galleryButton?.let { btn ->
            ClickUtils.setClickListener(btn) {
                ImageChooser.chooseImage(bridgeListener, "back", "album", 0, "")
            }
        }
        exitButton?.let { btn ->
            ClickUtils.setClickListener(btn) {
                // Exiting reports an empty array instead of closing silently, so the caller still
                // gets a result.
                resultCallback(arrayOf())
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setupWindow(dialog: Dialog) {
        rootLayout?.let { layout ->
            val params = layout.layoutParams
            // Stretches the root view to the full screen width at content height, so it spans the
            // bottom edge.
            params.width = DisplayUtils.getScreenWidth(hostActivity)
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            layout.layoutParams = params
            dialog.window?.let { window ->
                val lp = window.attributes
                lp.x = 0
                lp.y = 0
                // Bottom gravity with zero offsets pins the dialog to the bottom edge, and the
                // window gets its own enter and exit animation style.
                lp.gravity = Gravity.BOTTOM
                window.attributes = lp
                window.setWindowAnimations(R.style.CJ_Pay_Dialog_Up_In_Or_Down_Out_Animation)
            }
        }
        // The light status bar flag exists only from API 23 (M), so older versions get just the
        // fullscreen layout flag.
        val visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window?.decorView?.systemUiVisibility = visibility
        // Back presses and outside taps do not close the dialog; only exiting or a picture result
        // does.
        setCancelable(false)
    }
}
