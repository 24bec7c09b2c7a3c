package unnamed

import androidx.compose.foundation.layout.o_2
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Face
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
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
        Text(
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
        Icon(
            imageVector = Icons.Filled.Face,
            contentDescription = "Emoji",
            tint = n1_2.b.h()
        )
    }

}
