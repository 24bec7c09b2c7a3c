package chat

import android.content.Context
import app.chat.ChatSdkConfig

/**
 * The application's listener for the chat SDK configuration.
 */
class ChatListener(val context: Context) : ChatSdkConfig.ConfigListener
