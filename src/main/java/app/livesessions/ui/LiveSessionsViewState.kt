/*
 * Wraps a nullable LiveSessionResult as the view state for live sessions.
 */
package app.livesessions.ui

import com.galridex.reader.home.livesessions.LiveSessionResult

data class LiveSessionsViewState(
    val liveSessionResult: LiveSessionResult?
)
