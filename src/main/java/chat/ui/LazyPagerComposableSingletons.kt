package chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.pager.c_2
import ho.s_2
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
    // An empty item list with a limit of one previews the pager when the limit exceeds the list
    // size.
    LazyPagerWithLimitedItemsAndIndicator(
        items = s_2.o(),
        itemLimit = 1,
        pagerState = c_2.j(0, 0.1f, { 1 })
    ) {}
}
