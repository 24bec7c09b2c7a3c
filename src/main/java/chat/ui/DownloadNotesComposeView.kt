/*
 * Renders a "Download Notes" section: a divider, a bold heading and a tappable card showing a book
 * icon, a "Class notes" label and a small indicator picked from a DownloadState.
 * DownloadNotesComposeView lays out the section and passes its state and click callback unchanged
 * to DownloadNotesBox, which draws the card. Neither composable holds state: the caller supplies
 * the DownloadState and handles taps through onDownloadClick, so the indicator changes only when
 * the caller recomposes with a new state.
 */
package chat.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.viewmodel.DownloadState
import resources.DrawableRes
import resources.FontRes

/**
 * Draws the card at a fixed 120dp height; its width comes only from the caller's modifier, which
 * is applied first so the fixed height and styling are added on top of it.
 */
@Composable
fun DownloadNotesBox(
    modifier: Modifier,
    downloadNotesUiState: DownloadState,
    onDownloadClick: () -> Unit
) {

    // The whole card is clickable in every state, including Downloading and Completed, so
    // onDownloadClick runs on each tap and any guarding against repeated taps is up to the caller.
    Box(
        modifier = modifier
            .height(120.dp)
            .background(
                color = Color(0xFFEEEFFF),
                shape = RoundedCornerShape(4.dp)
            )
            .border(
                width = 1.dp,
                color = Color.DarkGray,
                shape = RoundedCornerShape(4.dp)
            )
            .clickable { onDownloadClick() },
        contentAlignment = Alignment.Center
    ) {
        // Fills the card and centres the icon, spacer and label row both ways.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(DrawableRes.open_book),
                modifier = Modifier.size(40.dp),
                contentDescription = "open book icon for notes"
            )
            Spacer(modifier = Modifier.height(12.dp))
            // The row only wraps its content, so the label and indicator sit together and the
            // column centres them as one unit under the icon.
            Row(
                modifier = Modifier.wrapContentWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Class notes",
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = Color.Black,
                        fontFamily = FontFamily(
                            Font(FontRes.manrope_regular)
                        ),
                        fontWeight = FontWeight(400),
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                    )
                )
                // Keeps an 8dp gap between the label and the state indicator.
                Spacer(modifier = Modifier.size(8.dp))
                // Failed, Idle and Completed all draw the same 12dp download icon, so only
                // Downloading looks different; it draws a 12dp progress ring with progress fixed
                // at 0.5f, so the ring is half full however far the download has got.
                when (downloadNotesUiState) {
                    is DownloadState.Failed, DownloadState.Idle -> {
                        Image(
                            painter = painterResource(id = DrawableRes.download_icon_underlined_blue),
                            contentDescription = "download icon",
                            modifier = Modifier.size(12.dp)
                        )
                    }

                    is DownloadState.Completed -> Image(
                        painter = painterResource(id = DrawableRes.download_icon_underlined_blue),
                        contentDescription = "download icon",
                        modifier = Modifier.size(12.dp)
                    )

                    is DownloadState.Downloading -> CircularProgressIndicator(
                        progress = 0.5f,
                        color = Color.Blue,
                        strokeWidth = 4.dp,
                        modifier = Modifier.size(12.dp)
                    )
                }
            }
        }
    }

}

@Composable
fun DownloadNotesComposeView(
    modifier: Modifier = Modifier,
    downloadNotesUiState: DownloadState,
    onDownloadClick: () -> Unit
) {
    // Spans the full width but only as tall as its children, centring each child horizontally.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The divider covers 75% of the section width, centred by the column.
        Divider(
            modifier = Modifier.fillMaxWidth(0.75f),
            thickness = 1.dp,
            color = Color.DarkGray
        )
        Spacer(modifier = Modifier.size(32.dp))
        Text(
            text = "Download Notes",
            style = TextStyle(
                color = Color.Black,
                fontFamily = FontFamily(
                    Font(FontRes.manrope_regular)
                ),
                fontWeight = FontWeight(700),
                fontSize = 14.sp,
                lineHeight = 20.sp,
            ),
        )
        Spacer(modifier = Modifier.size(32.dp))
        // The card takes half the section width, so its width changes with the screen while its
        // height stays 120dp.
        DownloadNotesBox(
            modifier = Modifier.fillMaxWidth(0.5f),
            downloadNotesUiState = downloadNotesUiState,
            onDownloadClick = onDownloadClick
        )
    }
}
