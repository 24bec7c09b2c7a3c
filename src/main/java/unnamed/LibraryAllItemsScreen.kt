package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.o_2
import androidx.compose.foundation.layout.r_2
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import app.packages.ui.ChapterItem
import app.packages.ui.CourseItem
import app.packages.ui.PackageItem
import n1.n1_2
import n2.a0_2
import resources.R
import u2.h_2
import u2.w_2

/**
 * Renders each non-empty category as a titled block showing at most three items, with a "View all"
 * link when more exist.
 */
@Composable
fun CategoriesList(
    categories: List<CourseContent>,
    onViewAllClick: (CourseContent) -> Unit,
    onItemClick: (PackageData) -> Unit,
    onChapterItemClick: (ChapterData) -> Unit
) {
    d0.a_2.a(
        modifier = r_2.f(Modifier),
        contentPadding = o_2.a(h_2.n(16f)),
        verticalArrangement = c0.b_2.a.n(h_2.n(16f))
    ) {
        categories.forEach { category ->
            val itemCount = when (category) {
                is CourseContent.Course -> category.items.size
                is CourseContent.Package -> category.items.size
                is CourseContent.Chapter -> category.items.size
            }
            // Categories with no items are skipped entirely, so no bare title is shown.
            if (itemCount != 0) {
                // Each category becomes a single lazy item holding its title, rows and link.
                c {
                    // Category Title
                    val title = when (category) {
                        is CourseContent.Course -> category.title
                        is CourseContent.Package -> category.title
                        is CourseContent.Chapter -> category.title
                    }
                    Text(
                        text = title,
                        modifier = o_2.m(Modifier, bottom = h_2.n(8f)),
                        style = TextStyle(
                            fontSize = w_2.f(18),
                            fontWeight = a0_2.v.e(),
                            color = n1_2.b.a()
                        )
                    )

                    // Categories Items (Limited to 3)
                    val displayItems = when (category) {
                        is CourseContent.Course -> category.items.take(3)
                        is CourseContent.Package -> category.items.take(3)
                        is CourseContent.Chapter -> category.items.take(3)
                    }
                    displayItems.forEachIndexed { index, item ->
                        when {
                            // Rows render only when the item's runtime type matches its category;
                            // any other pairing is silently dropped, though it still counts toward
                            // the three taken.
                            category is CourseContent.Chapter && item is ChapterData -> {
                                ChapterItem(item, item.itemType, item.title, item.subtitle1, item.subtitle2, onChapterItemClick)
                                // The separator is omitted only after the last displayed row.
                                if (index != displayItems.lastIndex) Divider(
                                    o_2.i(r_2.h(Modifier), h_2.n(8f)), // Separator
                                    color = f2.b_2.a(R.color.grey_neutral_95),
                                    thickness = h_2.n(1f)
                                )
                            }
                            category is CourseContent.Package && item is PackageData -> {
                                PackageItem(item, item.imageUrl, item.title, item.subtitle1, item.subtitle2, onItemClick)
                                if (index != displayItems.lastIndex) Divider(
                                    o_2.i(r_2.h(Modifier), h_2.n(8f)), // Separator
                                    color = f2.b_2.a(R.color.grey_neutral_95),
                                    thickness = h_2.n(1f)
                                )
                            }
                            // Course categories hold PackageData entries and share the onItemClick
                            // callback with packages.
                            category is CourseContent.Course && item is PackageData -> {
                                CourseItem(item, item.imageUrl, item.title, item.subtitle1, item.subtitle2, onItemClick)
                                if (index != displayItems.lastIndex) Divider(
                                    o_2.i(r_2.h(Modifier), h_2.n(8f)), // Separator
                                    color = f2.b_2.a(R.color.grey_neutral_95),
                                    thickness = h_2.n(1f)
                                )
                            }
                        }
                    }

                    // View All Button
                    if (itemCount > 3) {
                        Box(
                            r_2.h(Modifier),
                            contentAlignment = Alignment.CenterEnd
                        ) {
                            // The link passes the whole category back, so the caller decides which
                            // full list to open.
                            Text(
                                "View all",
                                androidx.compose.foundation.e_2.e(Modifier, onClick = { onViewAllClick(category) }),
                                f2.b_2.a(R.color.colorPrimary)
                            )
                        }
                    }
                }
            }
        }
    }
}
