/*
 * Holds an attempt report: total time, lists of correct, incorrect and skipped question ids, and
 * per-question JSON.
 */
package com.galridex.reader.models

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * attemptId is read from the "_id" key, and userQuestionReport stays a nullable raw JsonObject.
 */
data class QuestionLevelReportData(
        @SerializedName("_id") val attemptId: String,
        val totalTime: Long,
        val correctQuestionIds: List<String>,
        val incorrectQuestionIds: List<String>,
        val skippedQuestionIds: List<String>,
        @SerializedName("userQuestionReport") val userQuestionReport: JsonObject?
)
