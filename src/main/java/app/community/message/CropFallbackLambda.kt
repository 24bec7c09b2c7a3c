package app.community.message

import android.net.Uri
import app.chat.ImagePicker
import com.canhub.cropper.CropImageView
import crop.CropImageOptionsBuilder

/**
 * Same crop settings as [CropOptionsLambda], but takes the image source from
 * [ImagePicker.getPendingImageUri].
 */
class CropFallbackLambda(private val fallbackUri: Uri?) {
    /**
     * The source is read when this runs, not when the object is built, so it reflects the pending
     * URI at that moment.
     */
    fun configureCropOptions(options: CropImageOptionsBuilder) {
        options
            .setCropShape(CropImageView.CropShape.RECTANGLE)
            .setOutputUri(fallbackUri)
            .setMaxZoom(1)
            .setImageSource(ImagePicker.pendingImageUri)
    }
}
