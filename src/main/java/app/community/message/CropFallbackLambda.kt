/*
 * Builds crop settings for a rectangular crop with a zoom cap of 1, writing to fallbackUri and
 * reading the image from the picker's shared pending URI.
 */
package app.community.message

import android.net.Uri
import app.chat.ImagePicker
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.setCropShape
import com.canhub.cropper.setMaxZoom
import com.canhub.cropper.setOutputUri

/**
 * Same crop settings as [CropOptionsLambda], but takes the image source from
 * [ImagePicker.getPendingImageUri].
 */
class CropFallbackLambda(private val fallbackUri: Uri?) {
    /**
     * The settings are chained in order: shape, output target (which may be null), zoom cap, then
     * a copy that sets the source.
     */
    fun configureCropOptions(options: CropImageContractOptions) {
        options
            .setCropShape(CropImageView.CropShape.RECTANGLE)
            .setOutputUri(fallbackUri)
            .setMaxZoom(1)
            .copy(uri = ImagePicker.pendingImageUri)
    }
}
