/*
 * Supplies left and right arrow icons for stepping between pages, and previews the limited-items
 * pager with no items.
 */
package chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight

@Composable
fun PreviousPageIcon() {
    // Tint comes from LocalContentColor, so the arrow matches the color of the content around it.
    Icon(Icons.Filled.KeyboardArrowLeft, "Previous page", tint = LocalContentColor.current)
}

@Composable
fun NextPageIcon() {
    Icon(Icons.Filled.KeyboardArrowRight, "Next page", tint = LocalContentColor.current)
}

/**
 * The pager state starts on page 0, offset by a tenth of a page, and its page-count lambda returns
 * 0.
 */
@Composable
fun PreviewLazyPagerLambda() {
    // An empty item list previews the pager with no page of items.
    LazyPagerWithLimitedItemsAndIndicator(
        items = emptyList(),
        currentPage = 0,
        pagerState = rememberPagerState(0, 0.1f, { 0 })
    ) {}
}
