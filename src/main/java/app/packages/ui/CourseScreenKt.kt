/*
 * Lays out a scrollable list of PackageData entries. CourseList shows an empty-state message when
 * the list is empty. Otherwise it shows a LazyColumn that reads each entry's title and subtitles,
 * hands them to CourseItem and puts dividers between rows. CourseItem draws one row: a thumbnail
 * that Coil fetches from a URL built from the entry's id and courseId, then the title and subtitle
 * texts. Tapping the row passes the entry back through onCourseClick.
 */
package app.packages.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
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
import coil.compose.rememberAsyncImagePainter
import com.galridex.reader.utility.UrlHelper
import unnamed.PackageData

/**
 * One list row. The title wraps to at most two lines, subtitle1 stays on one line, and the "from"
 * line appears only when subtitle2 is non-empty. Every text cuts off with an ellipsis.
 */
@Composable
internal fun CourseItem(
    detail: PackageData,
    imageUrl: String,
    title: String,
    subtitle1: String,
    subtitle2: String,
    onCourseClick: (PackageData) -> Unit
) {
    // The letter spacing is relative to the font size: 0.015em at 16sp adds 0.24sp between
    // letters.
    val titleStyle = TextStyle(
        color = colorResource(R.color.black),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily(Font(R.font.manrope_bold, FontWeight.Bold)),
        letterSpacing = 0.015.em,
        lineHeight = 20.sp,
        textAlign = TextAlign.Start
    )

    // At 12sp the same 0.015em spacing gives 0.18sp between letters.
    val subtitleStyle = TextStyle(
        color = colorResource(R.color.colorLibraryItemTextSubtitles),
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = FontFamily(Font(R.font.manrope_bold, FontWeight.Bold)),
        letterSpacing = 0.015.em,
        lineHeight = 18.sp,
        textAlign = TextAlign.Start
    )
    // Random placeholder, shown while the image loads and when loading fails
    val imageSearchId = getPlaceholderImages().random()
    // Padding comes before clickable, so the tappable area is the row minus its 8dp border. A tap
    // passes the whole PackageData back to the caller.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .clickable { onCourseClick(detail) },
        verticalAlignment = Alignment.Top
    ) {
        // Padding applied after the fixed size takes space from inside it, so the image gets
        // 124×88dp and the last 8dp separates it from the text.
        Card(
            modifier = Modifier
                .width(132.dp)
                .height(88.dp)
                .padding(end = 8.dp),
            shape = RoundedCornerShape(8.dp),
            elevation = 4.dp
        ) {
            // Coil loads the image from the URL built from id and courseId. FillBounds stretches
            // it to the card without keeping its aspect ratio.
            Image(
                painter = rememberAsyncImagePainter(
                    model = UrlHelper.getPackageUrl(detail.id, detail.courseId),
                    placeholder = painterResource(id = imageSearchId),
                    error = painterResource(id = imageSearchId)
                ),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
        }
        // weight(1f) gives the text column all the row width left after the 132dp card.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = title,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = titleStyle
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = subtitle1,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = subtitleStyle
            )
            Spacer(modifier = Modifier.height(8.dp))
            // When subtitle2 is empty this line is skipped, but the 8dp spacer above it still
            // takes space.
            if (subtitle2.isNotEmpty()) {
                Row(
                    modifier = Modifier.padding(0.dp)
                ) {
                    Text(
                        text = "from ",
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = subtitleStyle
                    )
                    // The icon sits between the "from " label and subtitle2, which follows after a
                    // 4dp gap.
                    Image(
                        painter = painterResource(id = R.drawable.ic_package_search),
                        contentDescription = null,
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentWidth()
                            .padding(top = 2.dp),
                        contentScale = ContentScale.FillBounds
                    )
                    Spacer(
                        modifier = Modifier.width(4.dp)
                    )
                    Text(
                        text = subtitle2,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = subtitleStyle
                    )
                }
            }
        }
    }
}


@Composable
fun CourseList(courses: List<PackageData>, onCourseClick: (PackageData) -> Unit) {
    // An empty list shows only the empty-state message, and no LazyColumn is built.
    if (courses.isEmpty()) EmptyStateView(
        message = "No course found"
    ) else {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Items are addressed by index so the divider check below can compare the position
            // with the last index. with() lets imageUrl, title, subtitle1 and subtitle2 be read
            // straight from the entry.
            items(courses.size) { index ->
                with(courses[index]) {
                    CourseItem(
                        detail = this,
                        imageUrl = imageUrl,
                        title = title,
                        subtitle1 = subtitle1,
                        subtitle2 = subtitle2,
                        onCourseClick
                    )
                }
                // Dividers go only between rows. For example, with 3 courses they follow indexes 0
                // and 1 but not 2. Each divider sits inside the row's item slot, on top of the 8dp
                // spacing between items.
                if (index != courses.size - 1) {
                    Divider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        color = colorResource(R.color.grey_neutral_95),
                        thickness = 1.dp
                    )
                }
            }
        }
    }
}
