package com.galridex.reader.models

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * The "galridex:resource" payload is kept as a raw JsonObject rather than a typed model.
 */
data class AssessmentDetail(
        @SerializedName("_id")
        val reportId: String? = null,
        @SerializedName("galridex:resource")
        val questionResObject: JsonObject)
