/*
 * Holds one poll's settings and state; endEpoch is the only field that can be reassigned after
 * construction.
 */
package com.galridex.reader.models

data class PollDetail(
    val event: String,
    val id: String,
    val pollNumber: Int = 0,
    val orgId: String,
    val type: String,
    val timeSeconds: Int,
    val includeInLeaderBoard: Boolean,
    var endEpoch: Long,
    val active: Boolean,
    val correctAnswers: List<String>,
    val pollOptions: Int
)
