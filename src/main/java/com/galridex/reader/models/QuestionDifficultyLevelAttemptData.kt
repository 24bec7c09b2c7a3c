/*
 * Holds one attempt's score, time taken and correct, incorrect and skipped question counts for a
 * difficulty level.
 */
package com.galridex.reader.models

data class QuestionDifficultyLevelAttemptData(
        val marksObtained: Double,
        val totalMarks: Double,
        val timeTaken: Long,
        val totalQuestions: Int,
        val correctQuestions: Int,
        val inCorrectQuestions: Int,
        val skippedQuestions: Int,
        val accuracy: Double
)
