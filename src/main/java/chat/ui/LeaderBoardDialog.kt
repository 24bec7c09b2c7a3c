/*
 * Builds the leaderboard dialog card: a header row with the title and a close icon, a 12dp gap,
 * then a pager of `LeaderBoardTileData` tiles. The caller owns the `PagerState` and passes it in.
 * The same state is scrolled here to `initialPage` and also handed to
 * `LazyPagerWithLimitedItemsAndIndicator`, so both act on one shared pager position. The close tap
 * and page navigation are not handled here; they are passed back out through `onClosePress` and
 * `onNavigateToPage`.
 */
package chat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources2.DrawableRes
import resources.FontRes
import com.galridex.reader.fragments.LeaderBoardTileData

/**
 * This composable creates the content of Leader-Board Dialog
 *
 * @param leaderBoardTileDataList list of leader board tile data
 * @param isTopFifty flag whether the title gets the "(Top 50)" suffix
 * @param onClosePress lambda for close button
 * */
@Composable
@Suppress("LongParameterList")
fun LeaderBoardDialog(
    modifier: Modifier = Modifier,
    leaderBoardTileDataList: List<LeaderBoardTileData>,
    title: String,
    isTopFifty: Boolean,
    onClosePress: () -> Unit,
    initialPage: Int,
    pagerState: PagerState,
    onNavigateToPage: (key: Int) -> Unit,
) {
    // Keyed on `initialPage`, so the jump runs on first composition and again only when the caller
    // passes a different page; other recompositions leave the user's scroll position alone.
    LaunchedEffect(initialPage) { pagerState.scrollToPage(initialPage) }

    // Border and clip use the same 12dp rounded shape, so the clipped background corners line up
    // with the border. Padding comes last, so it insets the content without shrinking the
    // background.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentSize()
            .border(
                BorderStroke(
                    1.dp,
                    Color.Blue
                ),
                shape = RoundedCornerShape(12.dp)
            )
            .clip(RoundedCornerShape(12.dp))
            .background(
                Color.Blue
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // top row with small title, text and close CTA
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentSize()
        ) {
            // small title text
            Text(
                text = if (isTopFifty) "$title (Top 50)" else title,
                style = TextStyle(
                    color = Color(0xFF3C4852),
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(FontRes.poppins_semibold))
                )
            )

            // The weighted spacer takes all leftover row width, which pushes the close icon to the
            // far right whatever the title's length.
            Spacer(modifier = Modifier.weight(1f))
            // close icon
            Image(
                painter = painterResource(DrawableRes.leaderboard_close_icon),
                contentDescription = "Close icon",
                Modifier
                    .size(24.dp)
                    .clickable { onClosePress.invoke() }
            )
        }

        // Fixed 12dp gap between the header row and the pager.
        Spacer(Modifier.size(12.dp))

        // pager with the leader board tiles
        LazyPagerWithLimitedItemsAndIndicator(
            modifier = Modifier.fillMaxWidth().wrapContentSize(),
            items = leaderBoardTileDataList,
            currentPage = initialPage,
            pagerState = pagerState,
            onNavigateToPage = onNavigateToPage
        )
    }
}
