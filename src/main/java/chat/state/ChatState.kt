/*
 * Chat is opened, closed, or active, carrying a private AppConfig value.
 */
package chat.state

import com.galridex.reader.utility.AppConfig

sealed class ChatState {
    object Opened : ChatState()
    object Closed : ChatState()
    class Active(private val value: AppConfig) : ChatState()
}
