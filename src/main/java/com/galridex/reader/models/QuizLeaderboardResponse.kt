/*
 * Pairs a list of leaderboard entries with total, limit and skip counts, all nullable.
 */
package com.galridex.reader.models

data class QuizLeaderboardResponse(
    val data: List<QuizLeaderboardData>? = null,
    val total: Int? = null,
    val limit: Int? = null,
    val skip: Int? = null
)
