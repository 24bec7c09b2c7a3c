package chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.pager.c_2
import n0.w0_2
import o0.a_2

/**
 * Shown in the preview panel only.
 */
@Composable
fun PreviousPageIcon() {
    w0_2.b(p0.a_2.a(a_2.a), "Previous page")
}

@Composable
fun NextPageIcon() {
    w0_2.b(p0.b_2.a(a_2.a), "Next page")
}

@Composable
fun PreviewLazyPagerLambda() {
    // An empty item list previews the pager with no page of items.
    LazyPagerWithLimitedItemsAndIndicator(
        items = emptyList(),
        currentPage = 0,
        pagerState = c_2.j(0, 0.1f, { 0 })
    ) {}
}
