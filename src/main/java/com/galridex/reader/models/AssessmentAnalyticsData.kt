package com.galridex.reader.models

import java.io.Serializable

/**
 * The result of an attempt taken offline, handed to the offline analytics screen: the counts of
 * correct, incorrect and skipped questions, the marks and the time taken, as text.
 */
data class AssessmentAnalyticsData(
    val assessmentId: String,
    val assessmentTitle: String,
    val correctQuestionsCount: String,
    val inCorrectQuestionsCount: String,
    val skippedQuestionsCount: String,
    val marksObtained: String,
    val totalTimeTakenInSeconds: String
) : Serializable
