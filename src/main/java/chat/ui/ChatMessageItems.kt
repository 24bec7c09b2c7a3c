/*
 * Renders one chat message in Jetpack Compose. ChatMessageItem chooses between a deleted-message
 * placeholder and the full layout. For a live message it stacks an avatar from UserImage, then the
 * sender name with an optional admin badge and a time from formatTime, then hands the body to
 * MessageItem. MessageItem picks how to show the text from whether URLs are found and whether the
 * message carries link previews, and builds tappable URL spans when there are no previews.
 * UserImage draws a circular avatar with up to two initials or a default drawable, and formatTime
 * turns a nullable Firebase Timestamp into a short clock string or empty text.
 */
package chat.ui

import android.content.Intent
import android.net.Uri
import android.util.Patterns
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text as MaterialText
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.google.firebase.Timestamp
import com.galridex.reader.R
import com.galridex.reader.fragments.compose.ChatMessage
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * isFollowUp marks a message that continues a run. Such a message drops the avatar and shows the
 * send time beside the name instead. imageDescription is passed unchanged to UserImage.
 */
@Composable
fun ChatMessageItem(
    message: ChatMessage,
    isFollowUp: Boolean = false,
    imageDescription: String = "",
) {
    val isAdmin = message.isAdmin
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
    ) {
        Column(modifier = Modifier.padding(8.dp)) {
            // A deleted message shows only the placeholder row. The avatar, sender name and body
            // are not drawn, so nothing from message.txt appears on screen.
            if (message.deleted) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_deleted_message),
                        contentDescription = "Delete Avatar",
                        modifier =
                            Modifier
                                .size(22.dp)
                                .clip(CircleShape)
                                .background(Color.LightGray),
                        contentScale = ContentScale.Crop,
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        "This message was deleted.",
                        style =
                            TextStyle(
                                color = Color.LightGray,
                                fontSize = TextUnit(10f, TextUnitType.Sp),
                                fontWeight = FontWeight(400),
                                fontFamily = FontFamily(Font(R.font.manrope_regular)),
                            ),
                    )
                }
            } else {
                // Only a message that is not a follow-up gets an avatar. With hideImage false
                // here, UserImage shows initials when uname has text and the default avatar
                // drawable otherwise.
                if (!isFollowUp) {
                    UserImage(
                        message.uname,
                        message.uid,
                        size = 24.dp,
                        hideBg = false,
                        hideImage = false,
                        imageDescription = imageDescription,
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        message.uname,
                        color = Color.Blue,
                        fontSize = TextUnit(12f, TextUnitType.Sp),
                        fontWeight = FontWeight.Medium,
                    )
                    // The badge depends only on the isAdmin flag read from the message; nothing
                    // else is checked.
                    if (isAdmin) {
                        Spacer(modifier = Modifier.width(4.dp))
                        Icon(
                            painter = painterResource(id = R.drawable.ic_chat_verified_user),
                            contentDescription = "Verified Admin",
                            modifier = Modifier.size(16.dp),
                            tint =
                                Color(0xFF818AE8),
                        )
                    }

                    // The time appears only on follow-up messages. formatTime returns an empty
                    // string for a null date, so the Text then shows nothing, but the 4 dp spacer
                    // before it is still laid out.
                    if (isFollowUp) {
                        Spacer(Modifier.width(4.dp))
                        Text(
                            text = formatTime(message.date),
                            color = Color.DarkGray,
                            fontSize = TextUnit(12f, TextUnitType.Sp),
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
                Spacer(Modifier.height(4.dp))

                MessageItem(message = message)
            }
        }
    }
}

/**
 * Chooses among three layouts. When extractUrls finds nothing, the text is shown plainly. When it
 * finds URLs and the message has at least one link preview, the result of stripUrls is shown with
 * one LinkPreview per entry. Otherwise the URLs matched by Patterns.WEB_URL become tappable spans.
 */
@Composable
fun MessageItem(message: ChatMessage) {
    val context = LocalContext.current
    Column(
        modifier = Modifier.padding(8.dp),
    ) {
        if (extractUrls(message.txt).isEmpty()) {
            Text(
                message.txt,
                style =
                    TextStyle(
                        color = Color.LightGray,
                        fontSize = TextUnit(12f, TextUnitType.Sp),
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamily(Font(R.font.manrope_regular)),
                    ),
            )
        } else if (!message.linkPreviews.isNullOrEmpty()) {
            val firstPreview = message.linkPreviews?.firstOrNull()
            val stripped = stripUrls(message.txt)
            // The remaining text is skipped when stripUrls leaves only whitespace, so no empty
            // line sits above the previews.
            if (stripped.isNotBlank()) {
                Text(
                    text = stripped,
                    style =
                        TextStyle(
                            color = Color.LightGray,
                            fontSize = TextUnit(12f, TextUnitType.Sp),
                            fontWeight = FontWeight(400),
                            fontFamily = FontFamily(Font(R.font.manrope_regular)),
                        ),
                )
            }
            // Every entry in linkPreviews is drawn, not just the first, and each one is preceded
            // by 8 dp of space.
            message.linkPreviews?.forEach { preview ->
                Spacer(modifier = Modifier.height(8.dp))
                LinkPreview(linkPreviewData = preview)
            }
        } else {
            // Builds the text in order: each gap between matches is copied as plain text, and each
            // match becomes a cyan span tagged "URL" whose annotation is the matched string. For
            // "see example.org now", "see " is plain, "example.org" is annotated, and " now" is
            // added after the loop.
            val annotatedString =
                buildAnnotatedString {
                    val text = message.txt
                    val pattern = Patterns.WEB_URL
                    val matcher = pattern.matcher(text)
                    var lastIndex = 0

                    while (matcher.find()) {
                        val start = matcher.start()
                        val end = matcher.end()
                        val url = matcher.group()

                        // lastIndex holds the end of the previous match, so this substring is the
                        // plain text between two matches. Because lastIndex starts at 0, text
                        // before the first URL is kept.
                        append(text.substring(lastIndex, start))

                        pushStringAnnotation(tag = "URL", annotation = url)
                        withStyle(
                            style =
                                SpanStyle(
                                    color = Color.Cyan,
                                ),
                        ) {
                            append(url)
                        }
                        // pop closes the annotation pushed above so later plain text is not tagged
                        // "URL". Each push must be paired with one pop inside the loop.
                        pop()

                        lastIndex = end
                    }

                    // Text after the last match is appended only if some remains. If the matcher
                    // finds nothing, lastIndex stays 0 and the whole text is copied here.
                    if (lastIndex < text.length) {
                        append(text.substring(lastIndex))
                    }
                }

            // A tap reports a character offset, and only "URL" annotations covering that offset
            // are looked up. A tap on plain text finds none and does nothing, while a tap on a
            // link opens the first annotation found.
            ClickableText(
                text = annotatedString,
                style =
                    TextStyle(
                        color = Color.LightGray,
                        fontSize = TextUnit(12f, TextUnitType.Sp),
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamily(Font(R.font.manrope_regular)),
                    ),
            ) { offset ->
                annotatedString.getStringAnnotations(tag = "URL", start = offset, end = offset)
                    .firstOrNull()
                    ?.let { annotation ->
                        val url = annotation.item
                        // The annotation holds the matched text exactly as written, so a link
                        // without a scheme gets "http://" put in front before Uri.parse.
                        val fullUrl = if (Regex("^[A-Za-z]+://").containsMatchIn(url)) url else "http://$url"
                        // ACTION_VIEW with the parsed URI lets the system pick an app to open the
                        // link. The activity is started from the composable's LocalContext with no
                        // options bundle.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl))
                        ContextCompat.startActivity(context, intent, null)
                    }
            }
        }
    }
}

/**
 * Draws a circle of the given size on a light gray background. When name has text and hideImage is
 * false, it shows initials. In every other case it shows the avatar drawable, cropped to fill the
 * circle.
 */
@Composable
fun UserImage(
    name: String?,
    uid: String?,
    size: Dp,
    hideBg: Boolean = false,
    hideImage: Boolean = false,
    imageDescription: String = "",
) {
    val context = LocalContext.current
    val modifier =
        Modifier
            .size(size)
            .clip(CircleShape)
            .background(Color.LightGray)

    Box(modifier = modifier) {
        if (!name.isNullOrEmpty() && !hideImage) {
            Box(
                modifier =
                    Modifier
                        .size(size)
                        .clip(CircleShape)
                        .background(Color.LightGray),
                contentAlignment = Alignment.Center,
            ) {
                if (!name.isNullOrEmpty()) {
                    // Takes the first letter of each space-separated word and uppercases it. Empty
                    // pieces from repeated spaces are filtered out before mapping. For "ana  maria
                    // lopez" this gives "AML", and take(2) keeps "AM"; a single word like "ana"
                    // gives "A".
                    val initials =
                        name.split(" ")
                            .filter { it.isNotEmpty() }
                            .map { it.firstOrNull()?.uppercaseChar() ?: "" }
                            .joinToString("")
                    val formattedInitials = initials.take(2) // At most two initials

                    MaterialText(
                        text = formattedInitials,
                        color = Color.Blue,
                        fontSize = TextUnit(10f, TextUnitType.Sp),
                        fontWeight = FontWeight.SemiBold,
                    )
                } else {
                    Image(
                        painter = painterResource(id = R.drawable.avatar),
                        contentDescription = "Default Avatar",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        } else {
            if (hideImage.not()) {
                Image(
                    painter = painterResource(id = R.drawable.avatar),
                    contentDescription = "Default Avatar",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Image(
                    painter = painterResource(id = R.drawable.avatar),
                    contentDescription = "Default Avatar",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
}

/**
 * Returns the time of day in 12-hour form with an AM/PM marker, so 14:05 becomes "02:05 PM" in an
 * English locale. The marker text follows the device locale. A null timestamp yields an empty
 * string rather than null.
 */
fun formatTime(timestamp: Timestamp?): String {
    val date = timestamp?.toDate()

    val formattedTime =
        if (timestamp == null || date == null) {
            null
        } else {
            // A new SimpleDateFormat is built on each call, so no formatter instance is shared
            // between calls. It formats in the device's default time zone.
            val format = SimpleDateFormat("hh:mm a", Locale.getDefault())
            format.format(date)
        }
    return formattedTime.orEmpty()
}
