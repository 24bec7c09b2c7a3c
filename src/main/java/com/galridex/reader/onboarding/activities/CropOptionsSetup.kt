package com.galridex.reader.onboarding.activities

import android.content.Intent
import android.net.Uri
import com.canhub.cropper.CropImageView
import s7.l_2

internal class CropOptionsSetup(
    private val uri: Uri,
    private val data: Intent?
) : (l_2) -> Unit {
    override fun invoke(options: l_2) {
        configureCropOptions(options)
    }

    private fun configureCropOptions(options: l_2) {
        // Rectangle crop shape, source uri and 1 are set before the output target is applied.
        val builder = options.e(CropImageView.CropShape.RECTANGLE)
            .g(uri)
            .f(1)
        // The output target is the result intent's data uri, or null when the intent or its data
        // is missing.
        l_2.b(builder, data?.data, null, 2, null)
    }
}
