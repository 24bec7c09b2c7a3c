/*
 * A poll option whose mutable, nullable selected flag starts as false.
 */
package com.galridex.reader.models

data class PollAnswerOption(val option: String, var selected: Boolean? = false)
