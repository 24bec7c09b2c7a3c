package com.galridex.reader.models

/**
 * One answer's share of a poll's attempts, as a whole percentage.
 */
data class AnswerAttemptStat(val option: String, val attemptPercentage: Int)
