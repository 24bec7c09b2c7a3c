/*
 * Holds an attempt report read by Gson, where the JSON key questionLevelId fills attemptId and
 * sections maps each key to that section's results.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class SectionLevelReport(
    @SerializedName("questionLevelId") val attemptId: String,
    val createdDate: CreatedDetail,
    val sections: Map<String, SectionAttemptReportData>
)
