package unnamed

import androidx.compose.foundation.layout.o_2
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Face
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import n0.m2_2
import n0.w0_2
import n1.n1_2
import u2.h_2

/**
 * Composable lambdas kept as single instances so the message input reuses the same placeholder and
 * emoji content.
 */
internal object MessageInputSingletons {
    /**
     * Placeholder text with 4dp bottom padding only, tinted with a theme color.
     */
    val placeholderLambda = @Composable {
        m2_2.b(
            text = "Type here...",
            modifier = o_2.l(
                Modifier,
                h_2.n(0f),
                h_2.n(0f),
                h_2.n(0f),
                h_2.n(4f)
            ),
            color = n1_2.b.c()
        )
    }

    val emojiLambda = @Composable {
        w0_2.b(
            imageVector = Icons.Filled.Face,
            contentDescription = "Emoji",
            tint = n1_2.b.h()
        )
    }

}
