/*
 * Draws a 48dp-tall, full-width white box with a 1dp slate border at 8dp corner radius and centres
 * the image given by `imageRes` in it; a tap anywhere in the box calls `onClick`.
 */
package app.onboarding.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import resources.ColorRes

@Composable
fun LoginButtonWithImage(
    modifier: Modifier = Modifier,
    imageRes: Int,
    onClick: () -> Unit,
) {
    // The background is given no shape, so white fills the square bounds, including the corners
    // outside the rounded border; `clickable` comes last, so the whole 48dp box responds to taps.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
            .height(48.dp)
            .border(
                width = 1.dp,
                color = colorResource(ColorRes.slate_stroke),
                shape = RoundedCornerShape(8.dp),
            )
            .clickable {
                onClick()
            },
        contentAlignment = Alignment.Center,
    ) {
        // The content description is a fixed string, so screen readers announce the same label
        // whatever image resource is passed.
        androidx.compose.foundation.Image(
            painter = painterResource(imageRes),
            contentDescription = "Google Login Button",
        )
    }
}
