package service

import chat.model.ChatChannelModel

/**
 * The meeting chat's channels, as ChatPresenter holds them and chat3's ChatChannelController
 * (which names it ChatChannelSource) serves them; ChatFactory hands it in for chat meetings.
 */
interface ChatPublicService {
    fun getChaChannels(): MutableList<ChatChannelModel>

    suspend fun loadChatChannels()
}
