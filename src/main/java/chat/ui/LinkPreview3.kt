/*
 * Shows a tappable link card with a thumbnail, a title and a description, and provides two regex
 * helpers for URLs in text. Tapping the card or the trailing button runs the same `openUrl`
 * lambda. That lambda opens `linkPreviewData.url` through an `ACTION_VIEW` intent. `extractUrls`
 * collects every `Patterns.WEB_URL` match in order, and `stripUrls` removes them. The two helpers
 * are independent of each other and of the composable.
 */
package chat.ui

import android.content.Intent
import android.net.Uri
import android.util.Patterns
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil.compose.rememberAsyncImagePainter

/**
 * This composable creates the customised layout for link preview
 *
 * @param linkPreviewData data object for link preview
 * */
@Composable
fun LinkPreview(
    linkPreviewData: LinkPreview2,
    modifier: Modifier = Modifier
) {
    // The context is read during composition because a composition local cannot be read inside the
    // click lambda; the lambda captures it instead.
    val context = LocalContext.current
    val openUrl = {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(linkPreviewData.url))
        ContextCompat.startActivity(context, intent, null)
    }

    // `clickable` comes after `padding`, so the touch and ripple area is the region inside the 6dp
    // inset.
    Box(
        modifier = modifier.fillMaxWidth()
            .background(
                Color.Blue.copy(alpha = 0.08f),
                shape = RoundedCornerShape(12.dp)
            )
            .padding(6.dp)
            .clickable { openUrl() }
    ) {
        // `SpaceBetween` keeps the image-and-text group at the start and the button at the end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // image with title and description
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // image
                if (linkPreviewData.imageUrl?.isNotEmpty() == true) {
                    // Reached only when `imageUrl` is non-null and non-empty; Coil loads it
                    // asynchronously into a 48dp rounded square.
                    Image(
                        painter = rememberAsyncImagePainter(linkPreviewData.imageUrl),
                        modifier = Modifier
                            .size(48.dp)
                            .clip(RoundedCornerShape(8.dp)),
                        contentDescription = null
                    )
                } else {
                    // Null or empty `imageUrl` gets a gray box of the same size, so the text
                    // starts at the same offset either way.
                    Box(
                        modifier = Modifier
                            .size(48.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color.Gray)
                    )
                }

                Spacer(modifier = Modifier.width(8.dp))

                Column(
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The title and the description are each capped at two lines with an ellipsis.
                    Text(
                        text = linkPreviewData.title,
                        style = TextStyle(
                            color = Color.Blue,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    Text(
                        text = linkPreviewData.description,
                        style = TextStyle(
                            color = Color.Gray,
                            fontSize = 12.sp
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
            }

            // Calls the same `openUrl` as the card itself, so both targets open the identical URL.
            TextButton(
                onClick = { openUrl() },
                modifier = Modifier.height(32.dp),
                shape = RoundedCornerShape(40.dp),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                content = getLinkPreviewLambda()
            )
        }
    }
}

/**
 * This function extracts list of urls from a string.
 *
 * @param text string text
 *
 * @return [List] of urls
 */
fun extractUrls(text: String): List<String> {
    val urlList = mutableListOf<String>()
    val matcher = Patterns.WEB_URL.matcher(text)

    while (matcher.find()) {
        // `group()` with no argument returns the whole current match.
        val url = matcher.group()
        url?.let { urlList.add(it) }
    }

    return urlList
}

/**
 * This function strips off urls from a string.
 *
 * @param text string text
 *
 * @return [String] without urls
 */
fun stripUrls(text: String): String {
    // Every url match is replaced by nothing and the surrounding spaces stay. Two words around one
    // link end up separated by two spaces before the trim.
    val stripedMessage = Patterns.WEB_URL.matcher(text).replaceAll("").trim()

    // Text that is only a URL, plus spaces, comes back as an empty string.
    return stripedMessage.toString()
}
