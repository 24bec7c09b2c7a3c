/*
 * Carries results for one poll: the correct and the given answers, a map from string keys to
 * attempt counts, a total, and an Int correctness value.
 */
package com.galridex.reader.models

data class PollAnswerStats(val correctAnswers: List<String>,
                           val answerAttempts: Map<String, Int>,
                           val pollAnswers: List<String>,
                           val totalAttempts: Int,
                           val id: String,
                           val isAnswerCorrect: Int,
                           val pollNumber: Int, val event: String)
