/*
 * Renders one chat room from a ChatViewModel by collecting its flows as Compose state, so each new
 * value recomposes the screen. The column stacks three parts: the pinned bar (only when pins
 * exist), the message list filling the remaining height, and one of three footers chosen by the
 * read-only and rate-limit flags. The moderation notice goes under the footer. Typing writes the
 * view model's input text and asks it to recheck the draft. That answer drives both the send
 * button and the notice.
 */
package chat.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.viewmodel.ChatViewModel
import chat.ui.BlockedUserView
import chat.ui.ChatDisabledView
import chat.ui.MessageList
import chat.ui.PinnedMessagesBar
import chat.ui.RateLimitedView
import unnamed.MessageInput

/**
 * The class's group chat (ChatFragmentCompose): the pinned messages bar, the messages, and the
 * message box. A rate-limited sender sees RateLimitedView instead of the box, a read-only chat
 * ChatDisabledView; a message with a held-back word shows the notice under it.
 */
@Composable
fun ChatScreen(viewModel: ChatViewModel) {
    val messages by viewModel.messages.collectAsState()
    val pinnedMessages by viewModel.pinnedMessages.collectAsState()
    val isRateLimited by viewModel.isRateLimited.collectAsState()
    val isReadOnly by viewModel.isReadOnly.collectAsState()
    val isMessageAllowed by viewModel.isMessageAllowed.collectAsState()
    val inputText = viewModel.inputTextState
    val listState = rememberLazyListState()
    // Pinned-bar expansion is local UI state, kept across recompositions but not in the view
    // model. While it is true, the list shows the pinned messages instead of the chat.
    var isPinnedExpanded by remember { mutableStateOf(false) }

    // The newest message is at the end: the list follows it, and what is shown counts as read.
    LaunchedEffect(messages.size) {
        // Keyed on the count, so this reruns each time the number of messages changes; with 5
        // messages it jumps to index 4. Marking read runs even when the list is empty.
        if (messages.isNotEmpty()) listState.scrollToItem(messages.size - 1)
        viewModel.markMessagesRead()
    }

    Column(modifier = Modifier.fillMaxSize().background(Color(0xFF18181A))) {
        if (pinnedMessages.isNotEmpty()) {
            PinnedMessagesBar(
                pinMessages = pinnedMessages,
                onTogglePinnedMessages = { isPinnedExpanded = !isPinnedExpanded },
                expanded = isPinnedExpanded,
            )
        }
        // Weight 1 gives the list whatever height the pinned bar and the footer leave.
        Box(modifier = Modifier.weight(1f)) {
            MessageList(
                messages = if (isPinnedExpanded) pinnedMessages else messages,
                modifier = Modifier.fillMaxSize(),
                lazyListState = listState,
            )
        }
        when {
            // Read-only wins: a chat that is both read-only and rate-limited shows
            // ChatDisabledView.
            isReadOnly -> ChatDisabledView()
            isRateLimited -> RateLimitedView()
            else -> MessageInput(
                messageText = inputText.value,
                onMessageTextChanged = {
                    inputText.value = it
                    viewModel.checkMessageAllowed(it)
                },
                onSendClicked = { viewModel.sendMessage() },
                onEmojiSelected = { viewModel.sendReaction(it) },
                sendEnabled = isMessageAllowed && inputText.value.isNotBlank(),
            )
        }
        // Shown under whichever footer was picked, even the disabled view, as long as the last
        // check rejected the draft.
        if (!isMessageAllowed) {
            BlockedUserView("Please adjust your message to remove any inappropriate language.")
        }
    }
}
