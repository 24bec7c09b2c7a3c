/*
 * Holds one assessment level report parsed by Gson: question counts, marks, timing, and optional
 * totals, percentage, percentile, accuracy, rank and creation detail.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class UserAssessmentLevelReportData(
        @SerializedName("_id") val assessmentLevelReportId: String,
        val totalQuestions: Int,
        val marksObtained: Double,
        val assessmentTotalMarks: Double?,
        val skippedQuestions: Double?,
        val correctQuestions: Double,
        val incorrectQuestions: Double,
        val totalTime: Double,
        val skippedQuestionsMarks: Double,
        val correctQuestionsMarks: Double,
        val incorrectQuestionsMarks: Double,
        val timePerQuestion: Long,
        @SerializedName("questionLevelId") val attemptId: String,
        val percentage: Double?,
        val percentile: Double?,
        val accuracy: Double?,
        val createdDate: CreatedDetail?,
        val rank: Int?
)
