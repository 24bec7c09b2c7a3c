/*
 * A chat message input composable: a character counter sits above a text field whose trailing slot
 * holds either an emoji toggle or a send button. The text itself is owned by the caller, and edits
 * that would pass the length limit are dropped. While the emoji button is shown, its position and
 * size are recorded on each layout. A popup position provider uses them to center the emoji picker
 * just above the button. The picker reports its width back, which moves the popup again and sets
 * the fraction where its tail points.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Send
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import chat.ui.EmojiPicker
import kotlin.math.roundToInt

/**
 * The caller must pass the current text back in as messageText, because the field only shows that
 * value. With the default maxLength of 240, text at 235 characters plus a 10-character paste gives
 * 245, so the whole paste is ignored and the text stays at 235. When emojiDisabled is true, the
 * send button is shown even for blank text.
 */
@Composable
fun MessageInput(
    messageText: String,
    onMessageTextChanged: (String) -> Unit,
    onSendClicked: () -> Unit,
    onEmojiSelected: (String) -> Unit,
    maxLength: Int = 240,
    sendEnabled: Boolean,
    emojiDisabled: Boolean = false,
) {
    // The icon click toggles this flag, the popup's dismiss request clears it, and so does the
    // SideEffect in the send branch.
    var isEmojiPickerVisible by remember { mutableStateOf(false) }

    // Root-space position of the emoji button, rewritten on every layout pass. It stays at zero
    // until the button is first laid out.
    var emojiIconPosition by remember { mutableStateOf(Offset.Zero) }
    // Pixel size of the emoji button. Its width is halved with integer division, so a width of 49
    // gives 24.
    var emojiIconSize by remember { mutableStateOf(IntSize.Zero) }
    // Pixel width of the picker, reported by EmojiPicker. It stays at 0 until the picker is
    // measured, which the division guard below relies on.
    var emojiPickerWidth by remember { mutableStateOf(0f) }
    // Starts at 0.5, the middle of the picker, and is written during composition once the picker
    // width is known.
    var arrowPosition by remember { mutableStateOf(0.5f) }

    Box(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.End,
        ) {
            // String.length counts UTF-16 units, so one emoji can count as 2. The edit filter
            // below uses the same measure.
            Text(
                text = "${messageText.length}/$maxLength",
                modifier = Modifier
                    .align(Alignment.End)
                    .fillMaxWidth()
                    .padding(4.dp),
                color = Color.Gray,
                style = MaterialTheme.typography.caption,
            )

            // The filter lambda is remembered on the callback and the limit, so it stays the same
            // object unless one of them changes.
            TextField(
                value = messageText,
                onValueChange = remember(onMessageTextChanged, maxLength) { { if (it.length <= maxLength) onMessageTextChanged(it) } },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 56.dp)
                    .background(
                        color = Color(0x081A280D),
                        shape = RoundedCornerShape(8.dp)
                    ),
                textStyle = TextStyle(
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily(Font(R.font.manrope_medium))
                ),
                placeholder = { Text(text = "Type a message") },
                trailingIcon = {
                    if (messageText.isBlank() && !emojiDisabled) {
                        // The emoji button shows only while the text is blank and emoji are
                        // allowed. Once text is typed, the picker leaves the composition and
                        // its visibility flag is cleared.
                        Box {
                            IconButton(
                                onClick = { if (isEmojiPickerVisible) isEmojiPickerVisible = false else isEmojiPickerVisible = true },
                                modifier = Modifier
                                    .onGloballyPositioned { layoutCoordinates ->
                                        emojiIconPosition = layoutCoordinates.positionInRoot()
                                        // Position and width together give the button's center x.
                                        // For example, x = 300 and width = 48 give a center of
                                        // 324.
                                        emojiIconSize = layoutCoordinates.size
                                    }
                            ) {
                                Icon(
                                    imageVector = Icons.Filled.Face,
                                    contentDescription = "Emoji"
                                )
                            }
                        }

                        if (isEmojiPickerVisible) {
                            // Horizontal offset at which the popup was last placed
                            var leftPadding by remember { mutableStateOf(0f) }

                            // The provider is rebuilt when the icon position or picker width
                            // changes. The second report from the picker therefore moves a popup
                            // that was first placed with a width of 0.
                            val customPopupPositionProvider = remember(emojiIconPosition, emojiPickerWidth) {
                                object : PopupPositionProvider {
                                    /**
                                     * The result is computed from the recorded button state, not
                                     * from anchorBounds, and is used as the popup's window offset.
                                     */
                                    override fun calculatePosition(
                                        anchorBounds: IntRect,
                                        windowSize: IntSize,
                                        layoutDirection: LayoutDirection,
                                        popupContentSize: IntSize
                                    ): IntOffset {
                                        // Center the popup over the emoji icon and place it right above it
                                        val x =
                                            emojiIconPosition.x + emojiIconSize.width / 2 - emojiPickerWidth / 2
                                        // Places the popup's bottom edge at the button's top. With
                                        // y = 800 and a popup height of 300, the popup starts at
                                        // 500.
                                        val y = emojiIconPosition.y - popupContentSize.height
                                        // Saves the x used for placement so the tail fraction can
                                        // be measured against it. With a center of 324 and a
                                        // picker width of 280, x is 184 and the fraction is (324 -
                                        // 184) / 280 = 0.5.
                                        leftPadding = x
                                        // Both coordinates are rounded to whole pixels, so 184.4
                                        // becomes 184.
                                        return IntOffset(x.roundToInt(), y.roundToInt())
                                    }
                                }
                            }

                            // Skipping the zero width avoids a float division that would give
                            // Infinity or NaN. Until the picker is measured, the tail keeps its
                            // last value.
                            if (emojiPickerWidth > 0) {
                                // Fraction of the picker width where the emoji icon's center lies
                                arrowPosition =
                                    (emojiIconPosition.x + emojiIconSize.width / 2 - leftPadding) / emojiPickerWidth
                            }

                            // Remembered once. The lambda writes the shared state, so it never
                            // needs new keys.
                            val onDismissRequest = remember { { isEmojiPickerVisible = false } }
                            // The popup is focusable, so back presses and outside taps reach it.
                            // Both call onDismissRequest, which closes it.
                            val popupProperties = PopupProperties(
                                focusable = true,
                                dismissOnBackPress = true,
                                dismissOnClickOutside = true
                            )

                            // Picking an emoji only forwards the value to the caller and leaves
                            // the picker open. The size callback updates the width that re-keys
                            // the position provider.
                            Popup(
                                popupPositionProvider = customPopupPositionProvider,
                                onDismissRequest = onDismissRequest,
                                properties = popupProperties,
                                content = {
                                    val onEmojiSelectedCallback = remember(onEmojiSelected) { { emoji: String -> onEmojiSelected(emoji) } }
                                    val onEmojiPickerSizeChange = remember { { size: IntSize -> emojiPickerWidth = size.width.toFloat() } }
                                    EmojiPicker(
                                        onEmojiSelected = onEmojiSelectedCallback,
                                        onSizeChanged = onEmojiPickerSizeChange,
                                        tailPosition = arrowPosition
                                    )
                                }
                            )
                        }
                    } else {
                        // Runs after each composition that shows the send button. Clearing the
                        // flag stops the picker from reopening when the text becomes blank again.
                        SideEffect { if (isEmojiPickerVisible) isEmojiPickerVisible = false }
                        // The click lambda is remembered on onSendClicked. When sendEnabled is
                        // false, clicks are ignored.
                        IconButton(onClick = remember(onSendClicked) { { onSendClicked() } }, enabled = sendEnabled) {
                            // The gray tint marks the same disabled state that sendEnabled sets on
                            // the button.
                            Icon(
                                imageVector = Icons.Filled.Send,
                                contentDescription = "Send",
                                tint = if (sendEnabled) Color.White else Color.Gray,
                            )
                        }
                    }
                },
                maxLines = 4,
                colors = TextFieldDefaults.textFieldColors(
                    textColor = Color.White,
                    cursorColor = Color.White,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    placeholderColor = Color.Gray,
                )
            )
        }
    }
}
