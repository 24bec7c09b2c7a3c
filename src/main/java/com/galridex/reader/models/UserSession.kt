/*
 * Immutable record of a user's identity and answer statistics for one poll; timeTaken defaults to
 * 0.0 yet still accepts null.
 */
package com.galridex.reader.models

data class UserSession(
    val createdDate: CreateDateObj,
    val id: String,
    val name: String,
    val imageUrl: String,
    val totalCorrectAnswers: Int,
    val totalAttempts: Int,
    val averageTimeTaken: Double,
    val timeTaken: Double? = 0.0,
    val totalTimeTaken: Double?,
    val pollId: String,
    val isAnswerCorrect: Int
)
