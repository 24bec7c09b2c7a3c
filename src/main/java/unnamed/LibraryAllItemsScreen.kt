/*
 * Renders a scrolling list of content categories, each shown as a bold title, a preview of at most
 * three of its entries and, when it holds more, a "View all" link. CategoriesList branches on the
 * CourseContent variant to read each category's title and items. It then draws chapter entries
 * with ChapterItem and package data with PackageItem or CourseItem, depending on the category.
 * Taps are passed up: entry rows go to onChapterItemClick or onItemClick, and the link hands the
 * whole category to onViewAllClick.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.packages.ui.ChapterItem
import app.packages.ui.CourseItem
import app.packages.ui.PackageItem
import resources.R

@Composable
fun CategoriesList(
    categories: List<CourseContent>,
    onViewAllClick: (CourseContent) -> Unit,
    onItemClick: (PackageData) -> Unit,
    onChapterItemClick: (ChapterData) -> Unit
) {
    // Padding of 16 dp surrounds the content, and 16 dp separates consecutive categories.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Categories are visited in list order; the count read here decides both whether the
        // category appears at all and whether its link is shown.
        categories.forEach { category ->
            val itemCount = when (category) {
                is CourseContent.Course -> category.items.size
                is CourseContent.Package -> category.items.size
                is CourseContent.Chapter -> category.items.size
            }
            // An empty category is skipped entirely, title included, so it adds no gap to the
            // list.
            if (itemCount != 0) {
                // Each category becomes a single lazy item, so its title, rows, separators and
                // link are composed and scrolled as one block.
                item {
                    // Category Title
                    val title = when (category) {
                        is CourseContent.Course -> category.title
                        is CourseContent.Package -> category.title
                        is CourseContent.Chapter -> category.title
                    }
                    Text(
                        text = title,
                        modifier = Modifier.padding(bottom = 8.dp),
                        style = TextStyle(
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color.Black
                        )
                    )

                    // Categories Items (Limited to 3)
                    val displayItems = when (category) {
                        is CourseContent.Course -> category.items.take(3)
                        is CourseContent.Package -> category.items.take(3)
                        is CourseContent.Chapter -> category.items.take(3)
                    }
                    // For example, a category with five entries shows the first three rows with
                    // two separators between them.
                    displayItems.forEachIndexed { index, item ->
                        when {
                            // An entry whose type does not match its category's expected type
                            // draws nothing, and its separator is skipped too.
                            category is CourseContent.Chapter && item is ChapterData -> {
                                ChapterItem(item, item.itemType, item.title, item.subtitle1, item.subtitle2, onChapterItemClick)
                                // The separator is omitted only after the last displayed row.
                                if (index != displayItems.lastIndex) Divider(
                                    Modifier.fillMaxWidth().padding(8.dp), // Separator
                                    color = colorResource(R.color.grey_neutral_95),
                                    thickness = 1.dp
                                )
                            }
                            category is CourseContent.Package && item is PackageData -> {
                                PackageItem(item, item.imageUrl, item.title, item.subtitle1, item.subtitle2, onItemClick)
                                if (index != displayItems.lastIndex) Divider(
                                    Modifier.fillMaxWidth().padding(8.dp), // Separator
                                    color = colorResource(R.color.grey_neutral_95),
                                    thickness = 1.dp
                                )
                            }
                            // Course categories also hold PackageData and share onItemClick with
                            // package categories; only the row composable differs.
                            category is CourseContent.Course && item is PackageData -> {
                                CourseItem(item, item.imageUrl, item.title, item.subtitle1, item.subtitle2, onItemClick)
                                if (index != displayItems.lastIndex) Divider(
                                    Modifier.fillMaxWidth().padding(8.dp), // Separator
                                    color = colorResource(R.color.grey_neutral_95),
                                    thickness = 1.dp
                                )
                            }
                        }
                    }

                    // View All Button
                    if (itemCount > 3) {
                        // Shown only when entries were cut off: three entries give no link, while
                        // four or more do.
                        Box(
                            Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.CenterEnd
                        ) {
                            // The link passes the whole category, not an entry, to the caller.
                            Text(
                                "View all",
                                Modifier.clickable(onClick = { onViewAllClick(category) }),
                                colorResource(R.color.colorPrimary)
                            )
                        }
                    }
                }
            }
        }
    }
}
