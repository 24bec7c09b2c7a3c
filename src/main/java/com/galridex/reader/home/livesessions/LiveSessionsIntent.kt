package com.galridex.reader.home.livesessions

/**
 * What the live-session landing page asks of its view model.
 */
sealed class LiveSessionsIntent {
    // The session to show; signed-in users get their own view of it (registration, join link)
    data class LoadLiveSession(val isLoggedIn: Boolean, val itemId: String?) : LiveSessionsIntent()
}
