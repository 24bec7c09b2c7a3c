/*
 * Shows a description above a pair of side-by-side choice buttons and passes each button tap
 * straight to the caller's callback, keeping no state of its own. The isSelected flag changes only
 * the layout: it centres the description and swaps the divider block for a shorter gap. Both
 * buttons stay visible and clickable in either state.
 */
package chat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import resources.R

/**
 * Labels default to "Yes" and "No"; onPrimaryCtaClick belongs to the right-hand filled button and
 * onSecondaryCtaClick to the left-hand white one.
 */
@Composable
fun DecisionButtonWithDescription(
    modifier: Modifier,
    description: String,
    primaryLabel: String = "Yes",
    secondaryLabel: String = "No",
    isSelected: Boolean = false,
    onPrimaryCtaClick: () -> Unit,
    onSecondaryCtaClick: () -> Unit,
) {
    // This medium-weight family styles only the description; the button labels each build their
    // own regular-weight family.
    val fontFamily = FontFamily(Font(R.font.manrope_medium))

    // The caller's modifier comes first in the chain, so full width, wrapped height and the 12dp
    // vertical padding are applied after whatever the caller set.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With isSelected true the text is centred; otherwise it starts at the leading edge.
        Text(
            text = description,
            modifier = Modifier.padding(horizontal = 12.dp),
            style = TextStyle(
                color = Color(0xFF1D1B1E),
                fontSize = 14.sp,
                fontWeight = FontWeight(500),
                fontFamily = fontFamily,
                textAlign = if (isSelected) TextAlign.Center else TextAlign.Start
            )
        )

        // Selected state leaves a 12dp gap; unselected leaves 16dp + 1dp divider + 16dp = 33dp
        // between text and buttons.
        if (isSelected) {
            Spacer(modifier = Modifier.size(12.dp))
        } else {
            Spacer(modifier = Modifier.size(16.dp))
            // The divider spans the full column width, ignoring the 12dp text padding, so it runs
            // edge to edge inside the outer modifier.
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFF9ECFF))
            )
            Spacer(modifier = Modifier.size(16.dp))
        }


        // Both buttons take weight 1f, so they split the width left after padding and the gap
        // equally, e.g. a 360dp row gives 360 − 32 − 12 = 316dp, or 158dp per button.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Secondary action on the left with a white fill and the same light border as the
            // primary.
            OutlinedButton(
                onClick = {
                    onSecondaryCtaClick()
                },
                modifier = Modifier
                    .weight(1f)
                    .height(40.dp),
                shape = RoundedCornerShape(8.dp),
                border = BorderStroke(
                    width = 1.dp,
                    color = Color(0xFFF5EFF3)
                ),
                colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = Color.White
                )
            ) {

                // Alignment here uses the button content's RowScope and centres the label
                // vertically within the 40dp height.
                Text(
                    text = secondaryLabel,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily(Font(R.font.manrope_regular))
                    )
                )
            }

            // Fixed 12dp gap between the buttons, counted before the weights divide the rest.
            Spacer(modifier = Modifier.size(12.dp))

            // Primary action on the right, filled with the purple background and given white label
            // text.
            OutlinedButton(
                onClick = {
                    onPrimaryCtaClick()
                }, modifier = Modifier
                    .weight(1f)
                    .height(40.dp), shape = RoundedCornerShape(8.dp), border = BorderStroke(
                    width = 1.dp,
                    color = Color(0xFFF5EFF3)
                ), colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = Color(0xFF793AC9)
                )
            ) {
                Text(
                    text = primaryLabel,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily(Font(R.font.manrope_regular))
                    )
                )
            }
        }
    }
}
