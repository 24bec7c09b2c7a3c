// Stands in for the setters that the image cropper's CropImageContractOptions had in its 4.x builder API
// (setCropShape, setOutputUri, setMaxZoom): the served cropper (4.6.0) made it a data class without them,
// so each sets the field of its CropImageOptions and returns the options.
package com.canhub.cropper

import android.net.Uri

fun CropImageContractOptions.setCropShape(cropShape: CropImageView.CropShape): CropImageContractOptions {
    cropImageOptions.cropShape = cropShape
    return this
}

fun CropImageContractOptions.setOutputUri(outputUri: Uri?): CropImageContractOptions {
    cropImageOptions.customOutputUri = outputUri
    return this
}

fun CropImageContractOptions.setMaxZoom(maxZoom: Int): CropImageContractOptions {
    cropImageOptions.maxZoom = maxZoom
    return this
}
