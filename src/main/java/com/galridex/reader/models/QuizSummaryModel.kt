/*
 * Pairs a title with section name-value entries, plus attempted and current flags.
 */
package com.galridex.reader.models

data class QuizSummaryModel(
    val listOfSections: List<QuizSummaryModelValue>,
    val title: String,
    val isAttempted:Boolean,
    val isCurrent: Boolean = false
)
