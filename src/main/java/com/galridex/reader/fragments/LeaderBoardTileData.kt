package com.galridex.reader.fragments

/**
 * One leaderboard row. userIcon may be null, and the test duration is held as text.
 */
data class LeaderBoardTileData(
    val userName: String,
    val userIcon: String?,
    val rank: Int,
    val durationOfTest: String,
)

/** The name the leaderboard's view model and pager use for a row. */
typealias LeaderboardItem = LeaderBoardTileData
