// Stands in for the image cropper's options builder under the name the code uses (crop.CropImageOptionsBuilder):
// the served cropper (android-image-cropper 4.6.0) has no builder, so each setter hands on to its CropImageOptions,
// and the image source is kept beside them, as the cropper's contract options take it.
package crop

import android.net.Uri
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView

class CropImageOptionsBuilder(val options: CropImageOptions = CropImageOptions()) {

    var imageSource: Uri? = null
        private set

    fun setCropShape(shape: CropImageView.CropShape) = apply { options.cropShape = shape }

    fun setOutputUri(uri: Uri?) = apply { options.customOutputUri = uri }

    fun setMaxZoom(zoom: Int) = apply { options.maxZoom = zoom }

    fun setImageSource(uri: Uri?) = apply { imageSource = uri }
}
