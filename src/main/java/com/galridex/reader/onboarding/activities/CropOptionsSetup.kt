/*
 * Option builder for a crop-image launch that also holds an optional result intent; invoking it
 * sets a rectangular crop shape, output to the given uri and a zoom cap of 1.
 */
package com.galridex.reader.onboarding.activities

import android.content.Intent
import android.net.Uri
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.setCropShape
import com.canhub.cropper.setMaxZoom
import com.canhub.cropper.setOutputUri

internal class CropOptionsSetup(
    private val uri: Uri,
    private val data: Intent?
) : (CropImageContractOptions) -> Unit {
    /**
     * Being a function type, an instance can be handed straight to the crop contract as its
     * options lambda.
     */
    override fun invoke(options: CropImageContractOptions) {
        configureCropOptions(options)
    }

    private fun configureCropOptions(options: CropImageContractOptions) {
        val builder = options.setCropShape(CropImageView.CropShape.RECTANGLE)
            .setOutputUri(uri)
            .setMaxZoom(1)
        builder.copy(uri = data?.data)
    }
}
