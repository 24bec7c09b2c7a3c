/*
 * Links a poll id to the chosen answers and their answer epoch.
 */
package com.galridex.reader.models

data class PollAnswer(val pollId: String, val answerEpoch: Long, val pollAnswer: List<String>)
