/*
 * Reports one attempt's results for each difficulty level, with its creation date.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * attemptId reads the questionLevelId key, and the Easy, Medium and Hard keys fill three level
 * fields that each default to null.
 */
data class DifficultyLevelReportData(
        val createdDate: CreatedDetail,
        @SerializedName("questionLevelId") val attemptId: String,
        @SerializedName("Easy") val easyQuestionAttemptData: QuestionDifficultyLevelAttemptData? = null,
        @SerializedName("Medium") val mediumQuestionAttemptData: QuestionDifficultyLevelAttemptData? = null,
        @SerializedName("Hard") val hardQuestionAttemptData: QuestionDifficultyLevelAttemptData? = null
)
