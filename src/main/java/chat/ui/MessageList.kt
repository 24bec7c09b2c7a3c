/*
 * Renders a chat conversation as a vertically scrolling lazy list, top to bottom in list order,
 * emitting one ChatMessageItem per entry.
 */
package chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galridex.reader.fragments.compose.ChatMessage

@Composable
fun MessageList(
    messages: List<ChatMessage>,
    modifier: Modifier = Modifier,
    lazyListState: LazyListState,
    isCurrentUser: Boolean = false,
    currentUserId: String = ""
) {
    // Scroll position lives in the caller-owned lazyListState, so the caller can read or drive
    // scrolling; with reverseLayout false, messages[0] sits at the top.
    LazyColumn(
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        state = lazyListState,
        reverseLayout = false
    ) {
        // With a null key, items are tracked by their index.
        items(
            items = messages,
            key = null
        ) { message ->
            ChatMessageItem(
                message = message,
                isCurrentUser,
                currentUserId
            )
        }
    }
}
