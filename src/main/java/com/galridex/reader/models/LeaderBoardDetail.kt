/*
 * Bundles leaderboard users with a poll count, event string and hasMore flag.
 */
package com.galridex.reader.models

data class LeaderBoardDetail(
    val leaderBoardUsers: List<UserSession>,
    val totalPolls: Int?,
    val event: String,
    val hasMore: Boolean
)
