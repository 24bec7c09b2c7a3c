/*
 * Builds a one-to-one chat screen in Compose from the view model's flows: a header, an optional
 * pinned-messages bar, a message list that the pinned list can replace, and a bottom area that
 * picks a status view or the message input. Scrolling relies on one screen-level LazyListState and
 * a few remembered flags. A snapshotFlow collector decides whether the user is near the bottom, a
 * size-keyed effect marks new arrivals, and the buttons over the list read those flags. Typed text
 * is written back to the view model and passed to checkMessageClean, and its flows gate the send
 * button and a language warning.
 */
package chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import kotlinx.coroutines.launch
import unnamed.MessageInput
import app.viewmodel.PrivateChatViewModel

@Composable
fun PrivateChatScreen(viewModel: PrivateChatViewModel) {
    // Each collectAsState call recomposes the screen when its flow emits, so every branch below
    // reads current values.
    val isMessageAllowed by viewModel.isMessageCleanFlow.collectAsState()
    val messages by viewModel.messagesFlow.collectAsState()
    // The editor holder is captured once per composition lifetime, and its value feeds both the
    // text field and the send-enabled check.
    val messageEditor = remember { viewModel.messageInput }
    val rateLimitWindowEnd by viewModel.rateLimitWindowEndFlow.collectAsState()
    val hasError by viewModel.hasErrorFlow.collectAsState()
    val isChatEnabled by viewModel.canSendFlow.collectAsState()
    val chatTitle by viewModel.chatTitleFlow.collectAsState()
    val menuSuggestions by viewModel.menuSuggestionsFlow.collectAsState()
    // Starts true and is set false once the initial jump has run, so it serves as a one-shot flag
    // rather than controlling any button.
    var isSendButtonVisible by remember { mutableStateOf(true) }
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // shouldScrollOnNext shows the new-message indicator, hasUserScrolled records being away from
    // the bottom, isAutoscrollActive shows the scroll-to-bottom button, and isPanelExpanded swaps
    // the message list for the pinned list.
    val shouldScrollOnNext = remember { mutableStateOf(false) }
    val hasUserScrolled = remember { mutableStateOf(false) }
    val isAutoscrollActive = remember { mutableStateOf(false) }
    val isPanelExpanded = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    // Track whether the list is scrolled to within the last few items
    LaunchedEffect(listState) {
        // Only the first visible index and offset are read inside snapshotFlow, so emissions
        // follow scrolling. A change in item count alone does not trigger this block, because
        // layoutInfo is read inside collect.
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect { (firstVisible, offset) ->
                val total = listState.layoutInfo.totalItemsCount

                // Counts as "at bottom" when the last visible item is within the last 5 items.
                // For example, with 20 items any last visible index from 15 up counts. With an
                // empty list the total is 0, so every position counts as bottom.
                val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: firstVisible
                // With fewer than 5 items the threshold is negative, so with 3 items it is -2 and
                // any position counts as bottom.
                val atBottom = lastVisible >= total - 5
                if (atBottom) {
                    hasUserScrolled.value = false
                    isAutoscrollActive.value = false
                    shouldScrollOnNext.value = false
                    // This runs on every scroll emission that lands near the bottom, so
                    // onChatOpened can be called many times during one scroll.
                    viewModel.onChatOpened()
                } else {
                    // shouldScrollOnNext is not set here; only the messages.size effect sets it,
                    // and only while this flag is true.
                    hasUserScrolled.value = true
                    isAutoscrollActive.value = true
                }
            }
    }

    // Jump to the last message once when the screen opens
    LaunchedEffect(isSendButtonVisible) {
        // If messages is still empty at this point, nothing scrolls but the flag still turns
        // false, so the effect does not jump again later.
        if (isSendButtonVisible) {
            if (messages.isNotEmpty()) {
                listState.scrollToItem(messages.size - 1)
            }
            isSendButtonVisible = false
        }
    }

    // Keyed on the count, so it also runs when the count drops or on first composition. It sets
    // the flag only while the user is away from the bottom.
    LaunchedEffect(messages.size) {
        if (messages.isNotEmpty() && hasUserScrolled.value) {
            shouldScrollOnNext.value = true
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF18181A))
            .border(1.dp, Color(0xFF393F41))
            .pointerInput(Unit) {
                // The Unit key keeps one gesture detector for the screen's lifetime. A tap
                // anywhere outside consuming children moves focus off the text field.
                detectTapGestures(onTap = { focusManager.clearFocus() })
            }
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Header
            PrivateChatHeader(title = chatTitle)

            // The bar is composed while pinned messages exist or the panel is expanded, so its
            // callback can both expand and collapse the panel.
            if (menuSuggestions.isNotEmpty() || isPanelExpanded.value) {
                PinnedMessagesBar(
                    pinMessages = menuSuggestions,
                    onTogglePinnedMessages = { isPanelExpanded.value = !isPanelExpanded.value },
                    expanded = isPanelExpanded.value,
                )
            }

            Divider(modifier = Modifier.fillMaxWidth(), color = Color(0xFF393F41), thickness = 1.dp)

            // Message List
            Box(modifier = Modifier.weight(1f)) {
                // listState is remembered at screen level, so the main list's scroll state
                // survives while the pinned panel replaces it.
                if (!isPanelExpanded.value) {
                    if (messages.isEmpty()) {
                        Box(
                            modifier = Modifier.fillMaxSize().padding(8.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                "This conversation is just between the host and you.",
                                style = TextStyle(
                                    color = Color.White,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(500),
                                    fontFamily = FontFamily(Font(R.font.manrope_regular))
                                )
                            )
                        }
                    } else {
                        MessageList(
                            messages = messages,
                            modifier = Modifier.fillMaxSize(),
                            lazyListState = listState
                        )

                        // The new-message indicator takes priority over the scroll-to-bottom
                        // button, so at most one of them is shown.
                        if (shouldScrollOnNext.value) {
                            NewMessageIndicator(
                                onClick = {
                                    coroutineScope.launch {
                                        // The flag is cleared and onChatOpened is called right
                                        // away, without waiting for the animated scroll launched
                                        // here to finish.
                                        if (messages.isNotEmpty()) {
                                            listState.animateScrollToItem(messages.size - 1)
                                        }
                                    }
                                    shouldScrollOnNext.value = false
                                    viewModel.onChatOpened()
                                },
                                modifier = Modifier
                                    .align(Alignment.BottomCenter)
                                    .padding(bottom = 8.dp)
                            )
                        } else if (isAutoscrollActive.value) {
                            // This button does not clear any flag itself. The collector above
                            // resets them once the scroll reaches the last few items.
                            ScrollToBottomButton(
                                onClick = {
                                    coroutineScope.launch {
                                        if (messages.isNotEmpty()) {
                                            listState.animateScrollToItem(messages.size - 1)
                                        }
                                    }
                                },
                                modifier = Modifier
                                    .align(Alignment.BottomCenter)
                                    .padding(bottom = 12.dp)
                            )
                        }
                    }
                } else {
                    // Remembered inside this branch, so the state is dropped when the panel
                    // collapses and the pinned list reopens at its top.
                    val pinnedListState = rememberLazyListState()
                    MessageList(
                        messages = menuSuggestions,
                        modifier = Modifier.fillMaxSize(),
                        lazyListState = pinnedListState
                    )
                }
            }
            // Divider above bottom section
            Divider(modifier = Modifier.fillMaxWidth(), color = Color(0xFF393F41), thickness = 1.dp)

            // Bottom Section: Error or Input
            when {
                // Order matters here: a disabled chat hides everything, then the rate-limit view
                // wins over the error view, and the input appears only when neither applies.
                isChatEnabled -> {
                    when {
                        rateLimitWindowEnd -> {
                            RateLimitedView()
                        }
                        hasError -> {
                            BlockedUserView()
                        }
                        else -> {
                            // Each keystroke stores the text and then triggers the language check,
                            // whose result comes back through isMessageCleanFlow.
                            MessageInput(
                                messageText = messageEditor.value,
                                onMessageTextChanged = {
                                    viewModel.messageInput.value = it
                                    viewModel.checkMessageClean(it)
                                },
                                onSendClicked = {
                                    viewModel.sendMessage()
                                    coroutineScope.launch {
                                        // The scroll target is the last index of the messages list
                                        // captured in this composition, read when the coroutine
                                        // runs.
                                        if (messages.isNotEmpty()) {
                                            listState.animateScrollToItem(messages.size - 1)
                                        }
                                    }
                                },
                                onEmojiSelected = { },
                                sendEnabled = isMessageAllowed &&
                                    messageEditor.value.isNotBlank() &&
                                    !rateLimitWindowEnd &&
                                    !hasError,
                                emojiDisabled = true
                            )
                        }
                    }
                }
                else -> {
                    ChatDisabledView()
                }
            }

            // This warning is placed below whichever bottom view is showing, including the
            // disabled-chat view, whenever the last check did not pass.
            if (!isMessageAllowed) {
                Spacer(modifier = Modifier.height(8.dp))
                BlockedUserView("Please adjust your message to remove any inappropriate language.")
            }
        }
    }
}
