/*
 * Draws a dark speech bubble holding five tappable emojis, with a downward tail placed at a
 * fraction of its width. It also animates reactions that rise and fade. EmojiPicker converts its
 * dp sizes to pixels for bubbleShape, and the same outline serves both the fill and the border.
 * EmojiReactionOverlay stacks one AnimatedEmoji per reaction, and each one hands its reaction back
 * through onAnimationEnd after its two-second animation.
 */
package chat.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/**
 * tailPosition goes straight to bubbleShape, so 0.5 on a 200px-wide bubble puts the tail tip at x
 * = 100px.
 */
@Composable
fun EmojiPicker(
        onEmojiSelected: (String) -> Unit,
        onSizeChanged: (IntSize) -> Unit,
        tailPosition: Float // This will be the relative position (0f to 1f) of the tail
) {
    // The tapped string itself is what onEmojiSelected receives.
    val emojis = listOf("👍", "💯", "🎉", "👏", "❤️")
    val cornerRadius = 12.dp
    val tailWidth = 10.dp
    val tailHeight = 6.dp

    // bubbleShape works in pixels, so the dp sizes are converted with the current density.
    val density = LocalDensity.current
    val tailWidthPx = with(density) { tailWidth.toPx() }
    val tailHeightPx = with(density) { tailHeight.toPx() }
    val cornerRadiusPx = with(density) { cornerRadius.toPx() }

    // Height is the 48dp row plus the tail strip, so onSizeChanged reports a size that includes
    // the tail.
    Box(
            modifier =
                    Modifier.onSizeChanged { onSizeChanged(it) }
                            .wrapContentWidth()
                            .height(48.dp + tailHeight),
            contentAlignment = Alignment.Center
    ) {
        // Fill and border each get a bubbleShape built from identical arguments, so the border
        // traces the fill exactly, tail included.
        Box(
                modifier =
                        Modifier.matchParentSize()
                                .background(
                                        color = Color(0xFF292929),
                                        shape =
                                                bubbleShape(
                                                        tailWidth = tailWidthPx,
                                                        tailHeight = tailHeightPx,
                                                        cornerRadius = cornerRadiusPx,
                                                        tailRelativePosition = tailPosition
                                                )
                                )
                                .border(
                                        width = 1.dp,
                                        color = Color(0x1FFFFFFF),
                                        shape = bubbleShape(
                                            tailWidth = tailWidthPx,
                                            tailHeight = tailHeightPx,
                                            cornerRadius = cornerRadiusPx,
                                            tailRelativePosition = tailPosition
                                        )
                                )
        )

        Row(
                modifier =
                        Modifier.wrapContentWidth()
                                .height(48.dp)
                                .padding(horizontal = 12.dp)
                                .align(Alignment.Center),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
        ) {
            emojis.forEach { emoji ->
                Text(
                        text = emoji,
                        modifier = Modifier.clickable { onEmojiSelected(emoji) },
                        color = Color.White,
                        fontSize = 24.sp
                )
            }
        }
    }
}

/**
 * Every reaction starts at the bottom-left corner, shifted only by its own startX and its upward
 * offset.
 */
@Composable
fun EmojiReactionOverlay(
        emojis: List<EmojiReaction>,
        onAnimationEnd: (EmojiReaction) -> Unit,
        modifier: Modifier = Modifier
) {
    Box(modifier = modifier, contentAlignment = Alignment.BottomStart) {
        // key ties each emoji's remembered animation state to its reaction, so removing one
        // reaction from the list does not restart the others.
        emojis.forEach { reaction -> key(reaction) { AnimatedEmoji(reaction, onAnimationEnd) } }
    }
}

/**
 * If the emoji leaves composition before finishing, the effect is cancelled and onAnimationEnd is
 * not called.
 */
@Composable
fun AnimatedEmoji(
        emojiReaction: EmojiReaction,
        onAnimationEnd: (EmojiReaction) -> Unit
) {
    val animationSpec = tween<Float>(durationMillis = 2000, easing = FastOutSlowInEasing)
    // These are remembered so that recomposition on each frame keeps the current values instead of
    // resetting them to 0f and 1f.
    val offsetY = remember { Animatable(0f) }
    val emojiAlpha = remember { Animatable(1f) }

    // Float the emoji upwards while fading it out, then report completion
    LaunchedEffect(emojiReaction) {
        // Both animations run at the same time, and joining both before the callback means
        // completion is reported only once the shared 2000ms spec has ended for each.
        val offsetJob = launch { offsetY.animateTo(-300f, animationSpec) }
        val alphaJob = launch { emojiAlpha.animateTo(0f, animationSpec) }
        offsetJob.join()
        alphaJob.join()
        onAnimationEnd(emojiReaction)
    }

    // offsetY is used as dp, so -300f lifts the emoji 300dp, while startX is treated as pixels and
    // converted.
    Text(
            text = emojiReaction.emoji,
            modifier =
                    Modifier.offset(
                                    x = with(LocalDensity.current) { emojiReaction.startX.toDp() },
                                    y = offsetY.value.dp
                            )
                            .alpha(emojiAlpha.value),
            fontSize = 30.sp
    )
}

// Rounded rectangle with a tail pointing down from its bottom edge
fun bubbleShape(
        tailWidth: Float,
        tailHeight: Float,
        cornerRadius: Float,
        tailRelativePosition: Float
): Shape =
        GenericShape { size, _ ->
            val width = size.width
            // The bottom tailHeight strip holds only the tail, so a 60px-tall shape with a 6px
            // tail has its body end at y = 54.
            val height = size.height - tailHeight
            val tailX = tailRelativePosition * width

            // The outline is traced clockwise: top-left corner, top edge, right side, bottom-right
            // corner, then leftward along the bottom.
            moveTo(cornerRadius, 0f)
            arcTo(Rect(0f, 0f, cornerRadius * 2, cornerRadius * 2), 180f, 90f, false)
            lineTo(width - cornerRadius, 0f)
            arcTo(Rect(width - cornerRadius * 2, 0f, width, cornerRadius * 2), -90f, 90f, false)
            lineTo(width, height - cornerRadius)
            arcTo(
                    Rect(width - cornerRadius * 2, height - cornerRadius * 2, width, height),
                    0f,
                    90f,
                    false
            )
            // The tail runs from its right base at tailX plus half its width, down to the tip at
            // tailX, then back up to tailX minus half its width.
            lineTo(tailWidth / 2 + tailX, height)
            lineTo(tailX, tailHeight + height)
            lineTo(tailX - tailWidth / 2, height)
            lineTo(cornerRadius, height)
            arcTo(Rect(0f, height - cornerRadius * 2, cornerRadius * 2, height), 90f, 90f, false)
            lineTo(0f, cornerRadius)
            close()
        }
