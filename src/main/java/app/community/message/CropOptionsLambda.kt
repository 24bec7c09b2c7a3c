package app.community.message

import android.content.Intent
import android.net.Uri
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.setCropShape
import com.canhub.cropper.setMaxZoom
import com.canhub.cropper.setOutputUri

/**
 * Configures [CropImageContractOptions] options for a rectangular crop, using
 * the data of [activityIntent] as the image source.
 */
class CropOptionsLambda(private val uri: Uri?, private val activityIntent: Intent?) {
    /**
     * A maximum zoom of 1 stops the user from zooming into the image; a null intent leaves the
     * image source null.
     */
    fun configureCropOptions(options: CropImageContractOptions) {
        val builder = options
            .setCropShape(CropImageView.CropShape.RECTANGLE)
            .setOutputUri(uri)
            .setMaxZoom(1)
        builder.copy(uri = activityIntent?.data)
    }
}
