package com.galridex.reader.onboarding.activities

import android.net.Uri
import com.canhub.cropper.CropImageView
import com.galridex.reader.utility.ImagePicker
import s7.l_2

internal class CropDefaultSetup(
    private val uri: Uri
) : (l_2) -> Unit {

    override fun invoke(options: l_2) {
        configureDefaultCrop(options)
    }

    private fun configureDefaultCrop(options: l_2) {
        // Same crop settings as CropOptionsSetup, but the output goes to the picker's camera image
        // uri.
        l_2.b(
            options.e(CropImageView.CropShape.RECTANGLE)
                .g(uri)
                .f(1),
            ImagePicker.instance.getCameraImageUri(),
            null,
            2,
            null
        )
    }
}
