/*
 * Holds one section name with its value, both as non-null strings.
 */
package com.galridex.reader.models

data class QuizSummaryModelValue(
        val sectionName:String,
        val sectionValue:String
)
