/*
 * Wraps a nullable DownloadNotesResult as the UI state for downloading live notes.
 */
package app.livesessions.ui

import com.galridex.reader.home.livesessions.DownloadNotesResult

data class DownloadLiveNotesUiState(
    val downloadNotesResult: DownloadNotesResult?)
