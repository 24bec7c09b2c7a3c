/*
 * Describes one user's practice assessment report within a course and organisation, with its JSON
 * keys mapped through Gson SerializedName annotations.
 */
package com.galridex.reader.models

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "_id" fills reportId, and each later annotation names the key for its property, so
 * a missing key leaves that property unfilled. Section results stay as raw JsonObject entries.
 * Percentile, rank, the in-progress flag and every breakdown are nullable.
 */
data class PracticeReport(
    @SerializedName("_id")
    val reportId: String,
    val courseId: String,
    val userId: String,
    val assessmentId: String,
    val orgId: String,
    val percentile: Double?,
    val rank: Int?,
    val reportGenInProgress: Boolean? = false,
    val totalStudents: Int,

    @SerializedName("sectionLevelReport")
    val sectionLevelReport: List<JsonObject>? = null,

    @SerializedName("userAssessmentLevelReport")
    val userAssessmentLevelReports: List<UserAssessmentLevelReportData>? = null,

    @SerializedName("averagePerformance")
    val averagePerformanceReports: UserAssessmentLevelReportData? = null,

    @SerializedName("userGoalLevelReport")
    val userGoalLevelReports: List<GoalLevelReport>? = null,

    @SerializedName("userQuestionLevelReport")
    val userQuestionLevelReports: List<QuestionLevelReportData>? = null,

    @SerializedName("difficultyLevelReport")
    val difficultyLevelReports: List<DifficultyLevelReportData>? = null
)
