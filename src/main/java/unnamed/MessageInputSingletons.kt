/*
 * Keeps two composable lambdas for a message input as properties of a single object, so each is
 * one instance shared by every use: a light-gray "Type here..." placeholder and a blue face icon.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Face
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object MessageInputSingletons {
    val placeholderLambda = @Composable {
        // Only the bottom gets padding, 4 dp, since the four values are start, top, end and
        // bottom.
        Text(
            text = "Type here...",
            modifier = Modifier.padding(
                0.dp,
                0.dp,
                0.dp,
                4.dp
            ),
            color = Color.LightGray
        )
    }

    val emojiLambda = @Composable {
        Icon(
            imageVector = Icons.Filled.Face,
            contentDescription = "Emoji",
            tint = Color.Blue
        )
    }

}
