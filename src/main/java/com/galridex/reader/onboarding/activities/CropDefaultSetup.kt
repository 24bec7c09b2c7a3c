/*
 * Option builder for a crop-image launch: invoking it delegates to a helper that sets a
 * rectangular crop shape, sends output to the constructor's uri and caps zoom at 1.
 */
package com.galridex.reader.onboarding.activities

import android.net.Uri
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.setCropShape
import com.canhub.cropper.setMaxZoom
import com.canhub.cropper.setOutputUri
import com.galridex.reader.utility.ImagePicker

internal class CropDefaultSetup(
    private val uri: Uri
) : (CropImageContractOptions) -> Unit {

    /**
     * The function type lets an instance be passed wherever the crop contract expects an options
     * lambda.
     */
    override fun invoke(options: CropImageContractOptions) {
        configureDefaultCrop(options)
    }

    private fun configureDefaultCrop(options: CropImageContractOptions) {
        options.setCropShape(CropImageView.CropShape.RECTANGLE)
            .setOutputUri(uri)
            .setMaxZoom(1)
            .copy(uri = ImagePicker.instance.getCameraImageUri())
    }
}
