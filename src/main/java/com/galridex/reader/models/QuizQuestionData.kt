/*
 * Holds one quiz question's result, timing and attempt statistics.
 */
package com.galridex.reader.models

/**
 * When the constructor leaves them out, sequence defaults to 0, difficulty to "Easy" and
 * questionTime to 0, and the rest default to null. The two time strings and qNumber are var, so
 * they can be filled in later.
 */
data class QuizQuestionData(
    val id: String? = null,
    val section: String? = null,
    val sequence: Int? = 0,
    val difficulty: String? = "Easy",
    val questionTime: Long? = 0,
    val result: String? = null,
    val attemptPercent: Double? = null,
    val correctPercent: Double? = null,
    val averageTime: Long? = null,
    var averageTimeStr: String? = null,
    var questionTimeStr: String? = null,
    var qNumber: Int? = null
)
