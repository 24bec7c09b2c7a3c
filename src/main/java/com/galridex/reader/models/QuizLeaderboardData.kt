/*
 * Holds one leaderboard entry, with every property nullable and defaulting to null. Gson reads the
 * JSON key "_id" into id and "questionLevelId" into attemptId, while the other keys match the
 * property names.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * The var properties, such as rank, fname and accuracy, can be reassigned after parsing, but the
 * val ones cannot.
 */
data class QuizLeaderboardData(
    @SerializedName(value = "_id")
    val id: Id? = null,
    var userId: String? = null,
    val assessmentTotalMarks: Int? = null,
    var skippedQuestions: Int? = null,
    var correctQuestions: Int? = null,
    var incorrectQuestions: Int? = null,
    var totalTime: Long? = null,
    var marksObtained: Double? = null,
    val platform: String? = null,
    @SerializedName(value = "questionLevelId")
    val attemptId: String? = null,
    var rank: Int? = null,
    var fname: String? = null,
    var percentile: Double? = null,
    var type: String? = null,
    var accuracy: Double? = null
)
