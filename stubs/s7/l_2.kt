// Stands in for the image cropper's CropImageContractOptions under its shortened name (s7.l_2), with
// the setters the code calls by their shortened names (e = setCropShape, g = setOutputUri,
// f = setMaxZoom) and copy$default (b). The served class is a final data class without setters, so
// this holds one and sets the fields of its CropImageOptions.
package s7

import android.net.Uri
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView

class l_2(val options: CropImageContractOptions) {

    /** setCropShape */
    fun e(cropShape: CropImageView.CropShape): l_2 {
        options.cropImageOptions.cropShape = cropShape
        return this
    }

    /** setOutputUri */
    fun g(outputUri: Uri?): l_2 {
        options.cropImageOptions.customOutputUri = outputUri
        return this
    }

    /** setMaxZoom */
    fun f(maxZoom: Int): l_2 {
        options.cropImageOptions.maxZoom = maxZoom
        return this
    }

    companion object {
        /** copy$default: bit 0 of mask keeps the uri, bit 1 keeps the crop options */
        @JvmStatic
        fun b(self: l_2, uri: Uri?, cropImageOptions: CropImageOptions?, mask: Int, marker: Any?): l_2 =
            l_2(
                CropImageContractOptions(
                    if (mask and 1 != 0) self.options.uri else uri,
                    if (mask and 2 != 0 || cropImageOptions == null) self.options.cropImageOptions else cropImageOptions
                )
            )
    }
}
