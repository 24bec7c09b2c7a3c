/*
 * Renders one leaderboard row from a LeaderBoardTileData. The rank chooses the tile's tint, its
 * border and its leading element: a position icon for ranks up to 3, or the plain number above
 * that. An avatar follows, either a remote image or an initial badge, and then the name and test
 * duration, laid out side by side or stacked depending on showSubtitle. Three values are derived
 * up front by `when` over rank and then consumed by the outer Row's modifier and its leading slot.
 * The composable holds no state and reads everything from its parameter on each recomposition.
 */
package chat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.galridex.reader.fragments.LeaderBoardTileData
import commonresources.CommonFontRes
import resources.DrawableRes
import resources.FontRes

@Composable
fun ClassLeaderBoardTile(
    modifier: Modifier = Modifier,
    leaderBoardTileData: LeaderBoardTileData ,
    showSubtitle:Boolean=false
) {
    // Background color per rank, applied later at 10% alpha, so ranks outside 1..3 get a faint
    // white wash rather than an opaque fill.
    val rankBackground = when (leaderBoardTileData.rank) {
        1 -> Color(0xFFFEAA3A)
        2 -> Color(0xFFF0F4F7)
        3 -> Color(0xFFD3975F)
        else -> Color(0xFFFFFFFF)
    }
    // Matches the background for ranks 1 to 3; any other rank falls back to 0xFFF0F4F7, the same
    // value rank 2 uses.
    val rankBorder = when (leaderBoardTileData.rank) {
        1 -> Color(0xFFFEAA3A)
        2 -> Color(0xFFF0F4F7)
        3 -> Color(0xFFD3975F)

        else -> Color(0xFFF0F4F7)
    }
    // Read only when rank is 3 or less. Ranks of 0 or below also reach the Image branch, and
    // through the else case they show the 2nd-position icon.
    val rankIcon = when (leaderBoardTileData.rank) {
        1 -> DrawableRes.leaderboard_1st_position_icon
        2 -> DrawableRes.leaderboard_2nd_position_icon
        3 -> DrawableRes.leaderboard_3rd_position_icon
        else -> DrawableRes.leaderboard_2nd_position_icon


    }

    // Modifier order matters here. Clip comes before border and background so both stay inside the
    // 5dp rounded shape, and padding comes last so the 8dp inset lies inside the tinted area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(5.dp))
            .border(
                BorderStroke(
                    1.dp,
                    // ranks 1 and 3 get a faded border, rank 2 and the rest a solid one
                    if (leaderBoardTileData.rank != 2 && leaderBoardTileData.rank <= 3) rankBorder.copy(alpha = 0.1f) else rankBorder
                ),
                RoundedCornerShape(5.dp)
            )
            .background(rankBackground.copy(alpha = 0.1f))
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Example: rank 7 shows the text "7" followed by a 20dp gap, while ranks 1 to 3 show a
        // 16x24dp icon followed by a 16dp gap.
        if (leaderBoardTileData.rank > 3) {
            Text(
                text = leaderBoardTileData.rank.toString(),
                style = TextStyle(
                    color = Color(0xFF9AAFBF),
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(FontRes.manrope_regular))
                ),
            )

            Spacer(modifier = Modifier.size(20.dp))
        } else {
            Image(
                painter = painterResource(rankIcon),
                contentDescription = "Rank icon",
                modifier = Modifier
                    .size(width = 16.dp, height = 24.dp)
            )
            Spacer(modifier = Modifier.size(16.dp))
        }

        // A null or empty userIcon skips the network load and draws a 24dp initial badge instead.
        // Otherwise Coil shows ic_profile_new while loading and passes failures to
        // ImageErrorLogger.
        if (!leaderBoardTileData.userIcon.isNullOrEmpty()) {
            AsyncImage(
                model = leaderBoardTileData.userIcon,
                contentDescription = "User image",
                modifier = Modifier
                    .size(24.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .border(BorderStroke(1.dp, Color.White), RoundedCornerShape(8.dp)),
                placeholder = painterResource(DrawableRes.ic_profile_new),
                contentScale = ContentScale.Crop,
                onError = ImageErrorLogger
            )
        } else {
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFF2060FD))
                    .border(BorderStroke(1.dp, Color(0xFF2060FD)), RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center
            ) {
                // Shows the first character of userName in upper case, so a name starting with "k"
                // shows "K". A null or empty name leaves the badge blank.
                Text(
                    text = leaderBoardTileData.userName?.firstOrNull()?.toString()?.uppercase()
                        ?: "",
                    style =TextStyle(fontFamily = FontFamily(Font(CommonFontRes.inter_regular_400)), fontSize = 12.sp, color = Color.White
                    ),
                )
            }
        }
        Spacer(modifier = Modifier.size(16.dp))

        // When true, name and duration share one line at opposite ends. When false, the duration
        // sits 2dp below the name.
        if (showSubtitle){
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = leaderBoardTileData.userName,
                    style = TextStyle(
                        color = Color(0xFF3C4852),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = FontFamily(Font(FontRes.manrope_semibold)),
                        lineHeight = 20.sp
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,

                    )
                // The weighted spacer takes all width left over in this fillMaxWidth row, which
                // pushes the duration to the right edge.
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = leaderBoardTileData.durationOfTest,
                    style = TextStyle(
                        color = Color(0xFF878C90),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = FontFamily(Font(FontRes.manrope_regular)),
                        lineHeight = 20.sp
                    ),
                    maxLines = 1,

                    )

            }

        } else{
            // This column has no width modifier, so it is only as wide as its longer text.
            Column(modifier = Modifier.wrapContentHeight(), verticalArrangement = Arrangement.Center) {
                Text(
                    text = leaderBoardTileData.userName,
                    style = TextStyle(
                        color = Color(0xFF3C4852),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = FontFamily(Font(FontRes.manrope_semibold)),
                        lineHeight = 20.sp
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,

                    )
                Spacer(modifier = Modifier.size(2.dp))
                Text(
                    text = leaderBoardTileData.durationOfTest,
                    style = TextStyle(
                        color = Color(0xFF878C90),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = FontFamily(Font(FontRes.manrope_regular)),
                        lineHeight = 20.sp
                    ),
                    maxLines = 1,

                    )

            }

        }


    }

}
