// Stands in for Compose Foundation's rememberPagerState under its shortened name (PagerStateKt: c_2.j). Hands on to it.
package androidx.compose.foundation.pager

import androidx.compose.runtime.Composable

object c_2 {
    @Composable
    fun j(initialPage: Int, initialPageOffsetFraction: Float, pageCount: () -> Int): PagerState =
        rememberPagerState(initialPage, initialPageOffsetFraction, pageCount)
}
