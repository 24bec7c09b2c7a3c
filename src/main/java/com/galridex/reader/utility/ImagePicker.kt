/*
 * Loads course and profile images with Glide and builds API and cover URLs from a custom base URL
 * or the app's BASE_URL. handlePermissionResult is the entry point for picks: it asks for the
 * needed runtime permission, then starts the camera or the gallery with the matching request code.
 * Results come back to the activity under those codes. cameraImageUri is the shared state; it is
 * set before each pick and read back through getCameraImageUri.
 */
package com.galridex.reader.utility

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.galridex.applicationlevel.ApplicationLevel
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import com.bumptech.glide.request.RequestOptions
import permissions.RuntimePermissionHelper
import resources.DrawableRes
import resources.StringRes
import com.bumptech.glide.load.engine.DiskCacheStrategy

object ImagePicker {

    // The screens reach the picker as ImagePicker.instance.
    @JvmField
    val instance: ImagePicker = this

    /**
     * These request codes tag both the permission flow and the activity results, so the caller can
     * tell a camera capture from a gallery pick.
     */
    const val cameraRequestCode = 101
    const val storageRequestCode = 102
    /**
     * Set to a cache-file URI at the start of every handlePermissionResult call. It is replaced by
     * a FileProvider URI when a camera capture starts.
     */
    private var cameraImageUri: Uri? = null

    fun buildApiUrl(path: String?): String {
        // A non-empty custom base URL takes precedence, and the path is appended without adding a
        // slash.
        val authority = ApplicationLevel.getInstance().customBaseUrl
        return if (authority.isNullOrEmpty()) {
            AppConfig.getServerUrl("BASE_URL") + path
        } else {
            authority + path
        }
    }

    fun buildCoverUrl(courseId: String? = null, version: Int? = null, type: String? = null): String {
        val authority = ApplicationLevel.getInstance().customBaseUrl
        val apiBase = AppConfig.getServerUrl("BASE_URL")
        return if (!authority.isNullOrEmpty()) "${authority}courses/${courseId}/${courseId}_scaled_cover.jpg?v=$version"
        else "${apiBase}courses/${courseId}/cover?v=$version" // fallback
    }

    fun getCameraImageUri(): Uri? {
        return cameraImageUri
    }

    fun loadImage(imageView: ImageView, imageUrl: String?, placeholderResId: Int = DrawableRes.ic_placeholder_courses_1, isRounded: Boolean = false) {
        try {
            // Circle crop and full disk caching apply to every request. isRounded adds an 8 dp
            // RoundedCorners transform to the request.
            val request = Glide.with(imageView.context)
                .load(imageUrl)
                .placeholder(placeholderResId)
                .apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.ALL))
            (if (isRounded) request.transform(com.bumptech.glide.load.resource.bitmap.RoundedCorners(dpToPx(8))) else request)
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadCourseImage(view: AppCompatImageView?, url: String?, placeHolder: Int = 0, gridsView:Boolean = false ) {
        var placeDrawable = placeHolder
        // Picks a random placeholder, used only when placeHolder is 0. Grid views draw from the
        // first three placeholders; other views draw from all six.
        val holderResource = when (ran(gridsView))  {
            1 -> DrawableRes.ic_placeholder_courses_1
            2 -> DrawableRes.ic_placeholder_courses_2
            3 -> DrawableRes.ic_placeholder_courses_3
            4 -> DrawableRes.ic_placeholder_courses_4
            5 -> DrawableRes.ic_placeholder_courses_5
            else -> DrawableRes.ic_placeholder_courses_6
        }
        if (placeDrawable == 0) {
            placeDrawable = holderResource
        }
        if (view == null) return
        try {
            Glide.with(ApplicationLevel.getInstance()).load(url).placeholder(placeDrawable)
                .apply(diskCacheRequestOptions).into(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun ran(girdsView : Boolean) = if (girdsView) Random().nextInt(3) + 1 else Random().nextInt(6) + 1

    private val diskCacheRequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)

    fun handlePermissionResult(activity: AppCompatActivity, requestCode: Int) {
        // This is reset before either branch runs. A storage pick leaves the cache URI in place,
        // and a camera pick replaces it only if its image file is created.
        cameraImageUri = createCacheImageUri()
        if (requestCode == cameraRequestCode) {
            RuntimePermissionHelper.request(
                activity,
                arrayOf(Manifest.permission.CAMERA)
            ) {
                startCameraCapture(activity)
            }.onDenied { response ->
                if (!response.deniedPermissions().isNullOrEmpty()) {
                    // Runs only when a permission was actually denied: the user is told why, then
                    // sent to this app's settings page.
                    showLongToast(
                        ApplicationLevel.getInstance()
                            .getLocalizedString(StringRes.provide_camera_permission, "provide_camera_permission")
                    )
                    openAppSettings(activity)
                }
            }
        } else if (requestCode == storageRequestCode) {
            // From Android 13 onward, the gallery opens with no permission request.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                RuntimePermissionHelper.request(
                    activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                    openGallery(activity)
                }.onDenied { response ->
                    if (!response.deniedPermissions().isNullOrEmpty()) {
                        showLongToast(
                            ApplicationLevel.getInstance()
                                .getLocalizedString(StringRes.provide_storage_permission, "provide_storage_permission")
                        )
                        openAppSettings(activity)
                    }
                }
            } else {
                openGallery(activity)
            }
        }
    }

    fun openGallery(activity: Activity) {
        try {
            // The pick comes back to the activity under storageRequestCode. A failure to start,
            // such as no app handling the pick, is printed and otherwise ignored.
            activity.startActivityForResult(
                createGalleryIntent(),
                storageRequestCode
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createGalleryIntent(): Intent {
        val galleryIntent = Intent(
            Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        galleryIntent.type = "image/*"
        return galleryIntent
    }

    fun resolveFilePath(context: Context, originalImageUri: Uri): String? {
        return UriPathResolver.getPath(context, originalImageUri)
    }

    private fun startCameraCapture(activity: AppCompatActivity) {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var photoFile: File? = null
        try {
            photoFile = createImageFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // An IOException while creating the file leaves photoFile null, and then the camera is not
        // started.
        if (photoFile != null) {
            // The authority string must match a FileProvider declared in the manifest, or
            // getUriForFile throws.
            cameraImageUri = FileProvider.getUriForFile(
                ApplicationLevel.getInstance(),
                "com.sampleacademy.learners.provider", photoFile
            )
            // EXTRA_OUTPUT makes the camera write the full-size photo to this URI, which the
            // caller reads back through getCameraImageUri.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
            activity.startActivityForResult(captureIntent, cameraRequestCode)
        }
    }

    private fun createImageFile(): File {
        val setTimeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = ApplicationLevel.getInstance()
            .getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${setTimeStamp}_",
            ".jpg",
            storageDir
        )
    }

    fun createCacheImageUri(): Uri? {
        val cacheDir = ApplicationLevel.getInstance().externalCacheDir
        if (cacheDir != null) {
            // Only builds a file URI named by the current time in milliseconds; no file is created
            // here. It returns null when there is no external cache directory.
            return Uri.fromFile(File(cacheDir.path, "${System.currentTimeMillis()}pickImageResult.jpeg"))
        }
        return null
    }

    fun getCameraRequestCode(): Int {
        return cameraRequestCode
    }

    fun getStorageRequestCode(): Int {
        return storageRequestCode
    }
}
