/*
 * Carries one section's scores from an attempt report, read from JSON by Gson through the
 * SerializedName keys: counts and marks for correct, incorrect and skipped questions, plus
 * accuracy, percentage, percentile and time taken.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key missing from the JSON, or left out when building the
 * object in code, leaves that value null, and callers must handle null for each one. Counts and
 * marks are Int, percentage and percentile are Double, and time taken is Long.
 */
data class SectionAttemptReportData(
    @SerializedName("marksObtained") val marksObtained: Int? = null,
    @SerializedName("sectionTotalQuestions") val sectionTotalQuestions: Int? = null,
    @SerializedName("sectionCorrectQuestions") val sectionCorrectQuestions: Int? = null,
    @SerializedName("sectionCorrectQuestionsMarks") val sectionCorrectQuestionsMarks: Int? = null,
    @SerializedName("sectionInCorrectQuestions") val sectionInCorrectQuestions: Int? = null,
    @SerializedName("sectionInCorrectQuestionsMarks") val sectionInCorrectQuestionsMarks: Int? = null,
    @SerializedName("sectionSkippedQuestions") val sectionSkippedQuestions: Int? = null,
    @SerializedName("sectionSkippedQuestionsMarks") val sectionSkippedQuestionsMarks: Int? = null,
    @SerializedName("totalSectionMarks") val totalSectionMarks: Int? = null,
    @SerializedName("sectionAccuracy") val sectionAccuracy: Int? = null,
    @SerializedName("sectionPercentage") val sectionPercentage: Double? = null,
    @SerializedName("sectionPercentile") val sectionPercentile: Double? = null,
    @SerializedName("sectionTimeTaken") val sectionTimeTaken: Long? = null
)
