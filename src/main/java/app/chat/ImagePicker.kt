/*
 * Lets a fragment take a photo or pick media, and loads images into views with Glide.
 * handlePermissionResult picks a branch by request code and requests the needed permission. It
 * then either launches the camera with an output file exposed through a FileProvider, or opens the
 * document picker. Results come back to the fragment's onActivityResult under cameraRequestCode or
 * galleryRequestCode. pendingImageUri holds where the camera photo is written. The loaders fall
 * back to a default avatar, and loadImage can also show initials in a text view.
 */
package app.chat

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.resources2.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

object ImagePicker {
    /**
     * Returns the object itself, so ImagePicker.instance and ImagePicker refer to the same thing.
     */
    val instance: ImagePicker get() = this


     /**
      * handlePermissionResult writes this first, and on the camera path launchCameraIntent
      * replaces it with the URI handed to the camera. Code outside can only read it.
      */
     var pendingImageUri: Uri? = null
        private set

    /**
     * Used only by showRoundedImage; DiskCacheStrategy.ALL caches both the fetched data and the
     * transformed result on disk.
     */
    private val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
    private const val CAMERA_REQUEST_CODE = 101
    val cameraRequestCode = CAMERA_REQUEST_CODE

    // Request code for gallery intent
    private const val GALLERY_REQUEST_CODE = 102
    val galleryRequestCode = GALLERY_REQUEST_CODE

    @Throws(IOException::class)
    private fun createImageFile(context: Context): File {
        // Create a unique image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        // createTempFile adds random characters between prefix and suffix, so two photos taken in
        // the same second still get distinct names. If getExternalFilesDir returns null, the file
        // goes to the default temporary directory.
        return File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir  /* directory */
        )
    }

    // Create pick image intent for gallery or file selection
    private fun createPickImageIntent(): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        }
    }

    private fun launchCameraIntent(fragment: Fragment) {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Nothing is launched when no app handles image capture or the file cannot be created. In
        // that case pendingImageUri keeps the cache URI set by handlePermissionResult.
        if (captureIntent.resolveActivity(fragment.requireActivity().packageManager) != null) {
            val photoFile: File? = try {
                createImageFile(fragment.requireActivity())
            } catch (ex: IOException) {
                ex.printStackTrace()
                null
            }

            if (photoFile != null) {
                // The authority is the package name plus ".provider" and must match a FileProvider
                // declared in the manifest. The camera app writes the full-size photo to this URI
                // instead of returning a thumbnail.
                pendingImageUri = FileProvider.getUriForFile(
                    fragment.requireActivity(),
                    "${fragment.requireActivity().packageName}.provider",
                    photoFile
                )
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingImageUri)
                fragment.startActivityForResult(captureIntent, CAMERA_REQUEST_CODE)
            }
        }
    }

    // Create a temporary URI for storing image data
    fun createTempImageUri(context: Context): Uri? {
        val cachePath = context.externalCacheDir
        return cachePath?.let {
            // The millisecond prefix keeps names apart between calls. The file is only named here,
            // not created, and the method returns null when external cache storage is unavailable.
            val tempFile = File(it.path, "${System.currentTimeMillis()}pickImageResult.jpeg")
            Uri.fromFile(tempFile)
        }
    }

    // Start intent to pick image from gallery or file system
    fun pickImage(fragment: Fragment) {
        // Exceptions, such as no activity able to handle the intent, are printed, and the call
        // returns without opening anything.
        try {
            val intent = createPickImageIntent()
            fragment.startActivityForResult(intent, GALLERY_REQUEST_CODE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Get the file path for the given image URI
    fun getImagePath(context: Context, originalImageUri: Uri) =
        AppConfig.getPathFromUri(context, originalImageUri)

    // Create a file path for audio recording
    fun createAudioFilePath(context: Context): String? {
        val cachePath = context.externalCacheDir
        // Uses the same naming and null rule as createTempImageUri; only the path is built, and
        // the recorder creates the file.
        val audioFile =
            cachePath?.let { File(it.path, "${System.currentTimeMillis()}.mp3") }
        return audioFile?.absolutePath
    }

    // Load an image file into the given ImageView
    fun loadImageFile(
        imageView: AppCompatImageView, file: File?
    ) {
        try {
            Log.d("TAG", "loadImage: ${file?.absolutePath}")
            Glide.with(imageView.context).load(file).into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Load an image from a URL into the given ImageView

    fun loadImage(
        imageView: AppCompatImageView?,
        url: String?,
        textView: AppCompatTextView? = null,
        name: String? = null,
        colorKey: String? = null
    ) {
        if (imageView == null) return
        try {
            Glide.with(imageView.context)
                .load(url)
                .apply(RequestOptions().error(DrawableRes.default_avatar))
                .listener(object : RequestListener<Drawable> {

                    // Runs when the URL is null or fails to load; returning false lets Glide go on
                    // to show the default_avatar error drawable. When a text view and colorKey are
                    // given, colorKey's hash picks colours: the first entry sets the text colour
                    // and the second the background. The view then shows the initials of name, or
                    // of "O" when name is null or empty.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        Log.d("ImageUtil", "onLoadFailed: ")
                        val safeName = if (name.isNullOrEmpty()) "O" else name

                        if (textView != null && !colorKey.isNullOrEmpty()) {
                            val colors = CommunityUtils.getDefaultProfileColors(colorKey.hashCode())
                            textView.setTextColor(
                                ContextCompat.getColor(
                                    imageView.context,
                                    colors[0]
                                )
                            )
                            textView.setBackgroundColor(
                                ContextCompat.getColor(
                                    imageView.context,
                                    colors[1]
                                )
                            )
                            textView.text =
                                CommunityUtils.getInitials(safeName).uppercase()
                            textView.isVisible = true
                        }

                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Load a rounded image from a URL into the given ImageView
    fun showRoundedImage(view: AppCompatImageView?, url: String?) {
        // A null view is skipped. CenterCrop runs before RoundedCorners, so the corners are cut
        // from the cropped image; the 4 dp radius is converted to pixels first.
        view?.let {
            try {
                Log.d("loadRoundedImage", "loadRoundedImage: loadRoundedImage: $url")
                Glide.with(it.context)
                    .load(url)
                    .error(DrawableRes.default_avatar)
                    .apply(requestOptions)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(
                            CommunityUtils.dpToPx(4f).toInt()
                        )
                    )
                    .into(it)
            } catch (e: Exception) {
                Log.e("loadRoundedImage", "loadRoundedImage failed", e)
            }
        }
    }


    // Request the permission needed for the request code, then open the camera or the picker
    fun handlePermissionResult(fragment: Fragment, requestCode: Int) {
        val context = fragment.requireContext()
        // This is set before either branch runs. The camera branch replaces it with the
        // FileProvider URI, while the gallery branch leaves this cache URI in place.
        pendingImageUri = createTempImageUri(context)

        if (requestCode == CAMERA_REQUEST_CODE) {
            // The trailing block launches the camera. When it.c() is non-empty, the a block shows
            // a toast asking for camera permission and opens the app's settings.
            fa.c_2.a(fragment, arrayOf(android.Manifest.permission.CAMERA)) {
                    launchCameraIntent(fragment)
                }
                .a {
                    if (!it.c().isNullOrEmpty()) {
                        CommunityUtils.showLongToast(fragment.requireContext(),
                            "Kindly provide camera permission")
                        CommunityUtils.openAppSettings(fragment.requireActivity())
                    }
                }
        } else if (requestCode == GALLERY_REQUEST_CODE) {
            // Below Android 13 the picker opens from the WRITE_EXTERNAL_STORAGE request's block;
            // from Android 13 it opens straight away. Any other request code does nothing beyond
            // setting pendingImageUri.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                fa.c_2.a(fragment,
                    arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    pickImage(fragment)
                }.a {
                    if (!it.c().isNullOrEmpty()) {
                        CommunityUtils.showLongToast(fragment.requireContext(), "Kindly provide storage permission")
                        CommunityUtils.openAppSettings(fragment.requireActivity())
                    }
                }
            } else {
                pickImage(fragment)
            }
        }
    }
}
