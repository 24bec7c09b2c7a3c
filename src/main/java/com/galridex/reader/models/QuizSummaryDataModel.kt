/*
 * Holds nullable counts of questions by answer status for one section; the counts and the
 * attempted flag are mutable, while the name and current flag are fixed.
 */
package com.galridex.reader.models

data class QuizSummaryDataModel(
    val sectionName: String? = null,
    var numberOfQuestions: Int? = null,
    var answeredQuestions : Int? = null,
    var unAnsweredQuestions : Int? = null,
    var markedForReview : Int? = null,
    var answeredAndMarkedForReview : Int? = null,
    var notVisited : Int? = null,
    var isAttempted : Boolean? = false,
    val isCurrent: Boolean? = false
)
