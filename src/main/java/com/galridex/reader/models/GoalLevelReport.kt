/*
 * Summarises one goal's results within an attempt: question counts, marks split by correct,
 * incorrect and skipped, and the chapter name.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * goalLevelReportId reads _id, attemptId reads questionLevelId, skippedMarks reads the key spelled
 * skippedMakrs, and totalMarks is the only nullable field.
 */
data class GoalLevelReport(
        @SerializedName("_id") val goalLevelReportId: String,
        @SerializedName("questionLevelId") val attemptId: String,
        val goalName: String,
        val totalQuestions: Int,
        val marksObtained: Double,
        val skipped: Int,
        @SerializedName("skippedMakrs") val skippedMarks: Double,
        val correctQuestionsMarks: Double,
        val incorrectQuestionsMarks: Double,
        val correctQuestions: Int,
        val incorrectQuestions: Int,
        val totalMarks: Double?,
        val chapterName: String
)
