/*
 * Renders a chapter list in Jetpack Compose. ChapterList shows either an empty-state message or a
 * lazy column of ChapterItem rows, with dividers between rows. Each row shows a thumbnail from
 * ItemTypeCard, chosen by the chapter's itemType string, next to a title and two subtitles.
 * Tapping a row passes that row's ChapterData to the caller's callback unchanged. A fixed list of
 * six placeholder drawables is also exposed for callers.
 */
package app.packages.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.R
import unnamed.ChapterData

/**
 * Holds six drawable resource ids in a fixed order, built once when the file is first loaded.
 */
private val placeholderImages = listOf(
    R.drawable.ic_placeholder_courses_1,
    R.drawable.ic_placeholder_courses_2,
    R.drawable.ic_placeholder_courses_3,
    R.drawable.ic_placeholder_courses_4,
    R.drawable.ic_placeholder_courses_5,
    R.drawable.ic_placeholder_courses_6
)

/**
 * Returns the same list instance on every call, so the order of ids is stable between calls.
 */
fun getPlaceholderImages(): List<Int> = placeholderImages


/**
 * The detail object is only handed back through onChapterClick. The text shown comes from the
 * separate string parameters, so a caller could display text that differs from detail's own
 * fields.
 */
@Composable
fun ChapterItem(
    detail: ChapterData,
    itemType: String,
    title: String,
    subtitle1: String,
    subtitle2: String,
    onChapterClick: (ChapterData) -> Unit
) {
    // Colors are read from resources during composition, so they follow the current resource
    // configuration.
    val titleColor = colorResource(id = R.color.black)
    val titleStyle = TextStyle(
        color = titleColor,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily(Font(R.font.manrope_bold, weight = FontWeight.Bold)),
        letterSpacing = 0.015.em,
        textAlign = TextAlign.Start,
        lineHeight = 20.sp
    )
    // The subtitle style is shared by both subtitle lines: 12sp text with an 18sp line height.
    val subtitleColor = colorResource(id = R.color.colorLibraryItemTextSubtitles)
    val subtitleStyle = TextStyle(
        color = subtitleColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily(Font(R.font.manrope_bold, weight = FontWeight.Bold)),
        letterSpacing = 0.015.em,
        textAlign = TextAlign.Start,
        lineHeight = 18.sp
    )
    // The padding comes before clickable in the modifier chain, so the outer 8dp ring is not part
    // of the touch area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .clickable { onChapterClick(detail) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Item type thumbnail (132x88)
        Card(
            modifier = Modifier
                .width(132.dp)
                .height(88.dp)
                .padding(end = 8.dp),
            shape = RoundedCornerShape(8.dp),
            elevation = 4.dp
        ) {
            // ItemTypeCard draws its own sized, rounded card inside this one.
            ItemTypeCard(itemType = itemType)
        }
        // Title and subtitles
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title may wrap to two lines, while each subtitle is cut to a single line with an
            // ellipsis.
            Text(
                text = title,
                style = titleStyle,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = subtitle1,
                style = subtitleStyle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = subtitle2,
                style = subtitleStyle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

@Composable
fun ChapterList(
    chapters: List<ChapterData>,
    onChapterItemClick: (ChapterData) -> Unit
) {
    // An empty list shows the message instead of an empty scrolling area.
    if (chapters.isEmpty()) {
        EmptyStateView("No chapter found")
    } else {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Items are addressed by position with no stable keys, so Compose tracks each row by
            // its index.
            items(chapters.size) { index ->
                val chapter = chapters[index]
                ChapterItem(
                    detail = chapter,
                    itemType = chapter.itemType,
                    title = chapter.title,
                    subtitle1 = chapter.subtitle1,
                    subtitle2 = chapter.subtitle2,
                    onChapterClick = onChapterItemClick
                )
                // A divider follows every row except the last. For example, three chapters give
                // dividers after index 0 and index 1 only.
                if (index != chapters.size - 1) {
                    Divider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        color = colorResource(id = R.color.grey_neutral_95),
                        thickness = 1.dp
                    )
                }
            }
        }
    }
}

@Composable
fun ItemTypeCard(itemType: String, modifier: Modifier = Modifier) {
    // Matching is case-insensitive, so "PDF" and "pdf" both pick the PDF icon. Several types share
    // an icon: activity and form, and quiz, livetest and assessment. Both "label" and any unknown
    // type fall back to empty_image.
    val icon = when (itemType.lowercase()) {
        "activity" -> R.drawable.ic_chapter_form
        "article" -> R.drawable.ic_article_new
        "aiheading" -> R.drawable.ic_clock_outline_grey
        "pdf" -> R.drawable.ic_chapter_pdf
        "code" -> R.drawable.ic_codes
        "file" -> R.drawable.ic_chapter_file
        "form" -> R.drawable.ic_chapter_form
        "link" -> R.drawable.ic_chapter_link
        "quiz" -> R.drawable.ic_chapter_quiz
        "audio" -> R.drawable.ic_chapter_audio
        "label" -> R.drawable.empty_image
        "scorm" -> R.drawable.ic_chapter_scorm
        "video" -> R.drawable.ic_chapter_video
        "discussion" -> R.drawable.ic_chapter_discussion
        "liveclass" -> R.drawable.ic_chapter_live_class
        "assignment" -> R.drawable.ic_chapter_assignment
        "livetest" -> R.drawable.ic_chapter_quiz
        "assessment" -> R.drawable.ic_chapter_quiz
        else -> R.drawable.empty_image
    }
    // The caller's modifier is applied before the fixed 132x88 size.
    Card(
        modifier = modifier
            .width(132.dp)
            .height(88.dp),
        shape = RoundedCornerShape(8.dp),
        backgroundColor = colorResource(R.color.light_blue),
        elevation = 4.dp
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(48.dp)
            )
        }
    }
}
