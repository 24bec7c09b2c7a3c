package com.galridex.reader.home.livesessions

import com.galridex.reader.retrofit.ApiInterface
import network.RetrofitProvider

/**
 * Fetches one live session: signed-in users from livesession/get/{id}, guests from the public
 * endpoint.
 */
object LiveSessionRepository {

    suspend fun getLiveSession(intent: LiveSessionsIntent.LoadLiveSession) =
        RetrofitProvider.get().create(ApiInterface::class.java).let { api ->
            if (intent.isLoggedIn) api.getLiveSessionMetaByIdForLoggedInUser(intent.itemId.orEmpty())
            else api.getLiveSessionMetaByid(intent.itemId.orEmpty())
        }
}
