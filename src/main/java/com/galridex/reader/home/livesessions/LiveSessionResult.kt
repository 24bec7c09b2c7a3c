/*
 * States of loading one live session. Loading and Empty carry no data, Success holds the loaded
 * session, and Error holds the failure's ErrorInfo.
 */
package com.galridex.reader.home.livesessions

import com.galridex.reader.models.LiveSessionModel
import com.galridex.reader.retrofit.ErrorInfo

/**
 * State of the live-session landing page load.
 */
sealed class LiveSessionResult {
    object Loading : LiveSessionResult()
    object Empty : LiveSessionResult()
    data class Success(val liveSession: LiveSessionModel) : LiveSessionResult()

    data class Error(val info: ErrorInfo) : LiveSessionResult()
}
