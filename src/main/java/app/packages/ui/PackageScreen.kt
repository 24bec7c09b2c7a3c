/*
 * Renders a vertical list of package entries with Jetpack Compose, or an empty-state view when
 * there are none. PackageList walks the list by index and draws a PackageItem for each entry, with
 * a divider between neighbours. Each PackageItem shows a thumbnail loaded asynchronously through
 * Coil beside a title and subtitles. A tap on an item hands its PackageData back through the
 * caller's callback, so the screen itself holds no selection state.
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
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
import androidx.compose.ui.unit.sp
import app.R
import unnamed.PackageData

/**
 * Entry point for the list; the caller owns both the data and what happens on a click.
 */
@Composable
fun PackageList(
    packages: List<PackageData>,
    onPackageClick: (PackageData) -> Unit
) {
    // With an empty list the LazyColumn is never composed; the early return ends this composable
    // after the empty-state view.
    if (packages.isEmpty()) {
        EmptyStateView("No package found")
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Items are produced by count and looked up by index so the divider test below can compare
        // against the last index.
        items(packages.size) { index ->
            val packageData = packages[index]
            PackageItem(
                packageData = packageData,
                imageUrl = packageData.imageUrl,
                title = packageData.title,
                subtitle1 = packageData.subtitle1,
                subtitle2 = packageData.subtitle2,
                onPackageClick = onPackageClick
            )
            // For example, with 3 packages dividers follow indexes 0 and 1 but not 2, so no line
            // trails the final entry.
            if (index != packages.size - 1) {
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

/**
 * The displayed strings arrive as separate parameters, while the whole packageData is kept only to
 * pass back on click.
 */
@Composable
fun PackageItem(
    packageData: PackageData,
    imageUrl: String,
    title: String,
    subtitle1: String,
    subtitle2: String,
    onPackageClick: (PackageData) -> Unit,
) {
    // Both text styles share this bold font family; the subtitle style sets no fontWeight of its
    // own.
    val manropeBold = FontFamily(
        Font(R.font.manrope_bold, weight = FontWeight.Bold)
    )
    val packageTitleStyle = TextStyle(
        color = colorResource(id = R.color.black),
        fontFamily = manropeBold,
        fontWeight = FontWeight.Bold,
        fontSize = 16.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.015.sp,
        textAlign = TextAlign.Start
    )
    val subtitleStyle = TextStyle(
        color = colorResource(id = R.color.colorLibraryItemTextSubtitles),
        fontFamily = manropeBold,
        fontSize = 12.sp,
        lineHeight = 18.sp,
        letterSpacing = 0.015.sp,
        textAlign = TextAlign.Start
    )

    // Picks one drawable id from getPlaceholderImages; the same id serves as both placeholder and
    // error image below.
    val randomImage = getPlaceholderImages().random()

    // The clickable modifier covers the whole row, thumbnail and text alike.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .clickable { onPackageClick(packageData) },
        verticalAlignment = Alignment.Top
    ) {
        // The 8dp end padding falls inside the 132dp width, leaving a gap between the card and the
        // text column.
        Card(
            modifier = Modifier
                .width(132.dp)
                .height(88.dp)
                .padding(end = 8.dp),
            shape = RoundedCornerShape(8.dp),
            elevation = 4.dp
        ) {
            // Coil loads the resized URL built from thumbnailUrl and thumbnailType; Crop fills the
            // card without letterboxing.
            Image(
                painter = coil.compose.rememberAsyncImagePainter(
                    model = com.galridex.reader.utility.ImageUtils.getResizedImageUrl(packageData.thumbnailUrl, packageData.thumbnailType),
                    placeholder = painterResource(id = randomImage),
                    error = painterResource(id = randomImage),
                ),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // Weight 1f gives the text column all the width the card leaves over.
        Column(modifier = Modifier.weight(1f)) {
            // Long titles wrap to at most two lines and then end in an ellipsis.
            Text(
                text = title,
                style = packageTitleStyle,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // The 4dp spacer sits inside the check, so an empty subtitle1 leaves no extra gap
            // above the icon row.
            if (subtitle1.isNotEmpty() == true) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = subtitle1,
                    style = subtitleStyle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1 // Ensuring it fits in one line
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The icon row and subtitle2 are always shown, even when subtitle2 is empty.
            Row(
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
            ) {
                // The 2dp top padding moves the icon down relative to the subtitle text beside it.
                Image(
                    painter = painterResource(id = R.drawable.ic_package_search),
                    contentDescription = null,
                    modifier = Modifier
                        .wrapContentHeight()
                        .wrapContentHeight()
                        .padding(top = 2.dp),
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = subtitle2,
                    style = subtitleStyle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1 // Ensuring it fits in one line
                )
            }
        }
    }
}

/**
 * Full-screen placeholder shown in place of the list.
 */
@Composable
fun EmptyStateView(message: String) {
    // fillMaxSize followed by wrapContentSize(Center) lets the column shrink to its content and
    // sit centred in the available space.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.Center),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_course_search_empty),
            contentDescription = null,
            modifier = Modifier
                .wrapContentHeight()
                .wrapContentHeight()
                .padding(top = 2.dp),
            contentScale = ContentScale.Crop,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The message is kept to one line and ends in an ellipsis when it is too wide.
        Text(
            text = message,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
