/*
 * Shows a leaderboard as pages of six tiles in a horizontal pager, with a numbered page indicator
 * below it. The items are chunked into groups of six, and each page lays its group out in two
 * side-by-side columns of up to three tiles. The pager ignores swipes. Page changes come only from
 * the indicator's arrows and numbered boxes, which report a target index through onNavigateToPage.
 * The caller must then move pagerState and pass back currentPage.
 */
package chat.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galridex.reader.fragments.LeaderboardItem
import kotlin.math.abs
import resources.R

/**
 * Each page index reads groupedItems directly, so pagerState's page count must equal the number of
 * six-item chunks. The currentPage parameter drives the arrows, while pagerState.currentPage
 * drives the highlighted box and the number window.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LazyPagerWithLimitedItemsAndIndicator(
    modifier: Modifier = Modifier,
    items: List<LeaderboardItem>,
    currentPage: Int,
    pagerState: PagerState,
    onNavigateToPage: (Int) -> Unit
) {
    // For example, 14 items give chunks of 6, 6 and 2, so three pages; an empty list gives no
    // chunks.
    val groupedItems = items.chunked(6)
    Column(
        modifier
            .wrapContentWidth()
            .fillMaxHeight(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // LazyPager with items
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .wrapContentWidth()
                .fillMaxHeight()
                .weight(0.85F),
            pageSize = PageSize.Fill,
            beyondViewportPageCount = 3,
            verticalAlignment = Alignment.Top,
            userScrollEnabled = false,
        ) { page ->
            val pagerItem = groupedItems[page]
            // Vertical scroll keeps a page's tiles reachable when they are taller than the pager's
            // 85 percent share of the height.
            Row(
                Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxHeight()
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // split the page's items into two columns: up to three in the first, the rest in the second
                var itemIndex = 0
                Column(
                    Modifier
                        .fillMaxHeight()
                        .weight(1F),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Fills the first column with items 0 to 2, stopping early on a shorter page;
                    // itemIndex carries over so the second column starts where this one ended.
                    while (itemIndex < 3 && itemIndex < pagerItem.size) {
                        // A page of three or fewer tiles has only this column, so those tiles get
                        // the subtitle; with four to six tiles neither column shows it.
                        if (pagerItem.size <= 3) {
                            ClassLeaderBoardTile(
                                leaderBoardTileData = pagerItem[itemIndex],
                                showSubtitle = true
                            )
                        } else {
                            ClassLeaderBoardTile(
                                leaderBoardTileData = pagerItem[itemIndex]
                            )
                        }
                        itemIndex++
                    }
                }
                // The second column exists only when the page has more than three items; otherwise
                // the first column, weighted 1, takes the whole row.
                if (itemIndex < pagerItem.size) {
                    Column(
                        Modifier
                            .fillMaxHeight()
                            .weight(1F),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Drains the rest of the chunk, at most three items since chunks hold six.
                        while (itemIndex < pagerItem.size) {
                            ClassLeaderBoardTile(
                                modifier = Modifier
                                    .wrapContentHeight()
                                    .fillMaxWidth(),
                                leaderBoardTileData = pagerItem[itemIndex]
                            )
                            itemIndex++
                        }
                    }
                }
            }
        }
        // ItemIndexIndicator
        if (items.size > 6) {
            // Reached only with more than six items, that is more than one page; the indicator row
            // takes the remaining 15 percent of the height.
            Spacer(modifier = Modifier.size(12.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.15F),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Asks for the page before currentPage and is disabled on the first page.
                IconButton(
                    onClick = { onNavigateToPage(currentPage - 1) },
                    modifier = Modifier.size(16.dp),
                    enabled = currentPage > 0
                ) {
                    Icon(imageVector = Icons.Filled.KeyboardArrowLeft, contentDescription = null)
                }
                // Picks a window of up to five page numbers centred on the shown page. If the
                // start falls below zero, the end moves right by the overflow: on page 0 the range
                // -2..2 becomes -2..4, so pages 0 to 4 are drawn. Near the end there is no shift,
                // so with 10 pages, on page 9 the range 7..11 draws only 7, 8 and 9.
                var startIndex = pagerState.currentPage - 2
                var endIndex = pagerState.currentPage + 2
                if (startIndex < 0) {
                    endIndex += abs(startIndex)
                }
                Spacer(modifier = Modifier.size(8.dp))
                for (i in startIndex..endIndex) {
                    // Skips indexes outside the pager's pages, which the widened or end window can
                    // contain.
                    if (i < 0 || i >= pagerState.pageCount) {
                        continue
                    }
                    // The shown page is a black box with white text and the others are the
                    // reverse; tapping any box requests that page.
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .background(
                                color = if (i == pagerState.currentPage) Color.Black else Color.White,
                                RoundedCornerShape(2.dp)
                            )
                            .clickable { onNavigateToPage(i) },
                        contentAlignment = Alignment.Center
                    ) {
                        // Labels are one-based, so page index 0 reads 1.
                        Text(
                            text = "${i + 1}",
                            style = TextStyle(
                                color = if (i == pagerState.currentPage) Color.White else Color.Black,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.W400,
                                fontFamily = FontFamily(Font(R.font.manrope_regular)),
                                lineHeight = 16.sp
                            )
                        )
                    }
                }
                Spacer(modifier = Modifier.size(8.dp))
                // Disabled on the last chunk, judged against groupedItems.size rather than the
                // pager's page count.
                IconButton(
                    onClick = { onNavigateToPage(currentPage + 1) },
                    modifier = Modifier.size(16.dp),
                    enabled = (currentPage < groupedItems.size - 1)
                ) {
                    Icon(imageVector = Icons.Filled.KeyboardArrowRight, contentDescription = null)
                }
            }
        }
    }
}
