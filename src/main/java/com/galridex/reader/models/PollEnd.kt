/*
 * Pairs the answers given in a poll with its correct answers.
 */
package com.galridex.reader.models

data class PollEnd(val pollAnswers: List<String>, val correctAnswers: List<String>)
