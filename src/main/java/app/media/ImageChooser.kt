package app.media

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.FileProvider
import app.bridge.BridgeCallback
import app.bridge.BridgeResult
import org.json.JSONObject
import java.io.File

/**
 * The chooseImage bridge method: takes a photo with the camera (sourceType "camera") or picks one
 * from the album ("album") on the callback's activity, and answers code 0 with data.file_path
 * (the image file's path, encoded by ImagePathCodec), or code -1 when there is no activity, no app
 * for the intent, or the user cancelled.
 */
object ImageChooser {
    const val SOURCE_CAMERA = "camera"
    private const val TAG = "noun_image_chooser"

    @JvmStatic
    fun chooseImage(callback: BridgeCallback, cameraType: String, sourceType: String, maxCount: Int, extra: String) {
        val activity = callback.getActivity() as? FragmentActivity
        if (activity == null || activity.isFinishing) {
            callback.onBridgeResult(BridgeResult(BridgeResult.CODE_FAIL, null))
            return
        }
        val fragment = ResultFragment()
        fragment.callback = callback
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        fragment.start(sourceType == SOURCE_CAMERA, cameraType == "front")
    }

    /** Headless fragment that starts the camera or album and receives its result. */
    class ResultFragment : Fragment() {
        var callback: BridgeCallback? = null
        private var photoFile: File? = null

        fun start(camera: Boolean, front: Boolean) {
            val context = requireContext()
            val intent = if (camera) {
                val file = File(File(context.cacheDir, "images").apply { mkdirs() }, "camera_${System.currentTimeMillis()}.jpg")
                photoFile = file
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.packageName + ".noun.fileprovider", file))
                    .putExtra("android.intent.extras.CAMERA_FACING", if (front) 1 else 0)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } else {
                Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            }
            try {
                startActivityForResult(intent, REQUEST_CODE)
            } catch (e: ActivityNotFoundException) {
                finish(null)
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != REQUEST_CODE) return
            val path = if (resultCode != Activity.RESULT_OK) null
                else photoFile?.absolutePath ?: data?.data?.let { copyToFile(it) }
            finish(path)
        }

        /** The picked image as a file: a file Uri's own path, else a copy in the cache. */
        private fun copyToFile(uri: Uri): String? {
            if (uri.scheme == "file") return uri.path
            return try {
                val context = requireContext()
                val file = File(File(context.cacheDir, "images").apply { mkdirs() }, "album_${System.currentTimeMillis()}.jpg")
                context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
                file.absolutePath
            } catch (e: Exception) {
                null
            }
        }

        private fun finish(path: String?) {
            val cb = callback
            callback = null
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            if (path == null) {
                cb?.onBridgeResult(BridgeResult(BridgeResult.CODE_FAIL, null))
            } else {
                cb?.onBridgeResult(BridgeResult(BridgeResult.CODE_SUCCESS, JSONObject().put("file_path", ImagePathCodec.encode(path))))
            }
        }

        companion object {
            const val REQUEST_CODE = 0x1c1
        }
    }
}
