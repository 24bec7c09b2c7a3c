/*
 * Draws a tinted information panel with a caller-supplied description and a Close control beneath
 * it. A full-width 1dp divider sits above a column whose bottom corners are rounded, so the panel
 * appears to hang from the content above it. Tapping the Close label or the arrow icon calls
 * onClosePress; nothing is hidden here, so the caller must do that.
 */
package com.community.composeScreenComponents

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.Fonts

/**
 * The caller's modifier goes to the inner panel column, not the outer one, so sizes or padding
 * passed in shape the tinted panel while the divider still spans the full width.
 */
@Composable
public fun TextDescriptionWithCloseButton(
    modifier: Modifier = Modifier,
    description:String,
    onClosePress: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Divider(
            modifier = Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFF1EFFF))
        )
        // Clip comes before background so the fill follows the rounded bottom corners; padding
        // comes last so the tint also covers the 16dp side margins.
        Column(
            modifier = modifier.fillMaxWidth()
                .clip(RoundedCornerShape(
                    topStart = 0.dp, topEnd = 0.dp, bottomStart = 16.dp, bottomEnd = 16.dp
                ))
                .background(Color(0xFFF1EFFF))
                .padding(horizontal = 16.dp)
        ) {
            // The 10dp spacers at top and bottom and the 16dp gap after the text set the panel's
            // vertical spacing in place of vertical padding.
            Spacer(modifier = Modifier.size(10.dp))

            Text(
                text = description,
                style = TextStyle(
                    color = Color(0xFF78767A),
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(Fonts.inter_regular_400))
                ),
            )
            Spacer(modifier = Modifier.size(16.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label and the icon each have their own clickable with the same callback, so
                // either one closes the panel, but the 4dp spacer between them ignores taps.
                Text(
                    text = "Close",
                    style = TextStyle(
                        fontSize = 12.sp,
                        color = Color.Black,
                        fontFamily = FontFamily(Font(Fonts.inter_medium_500))
                    ),
                    modifier = Modifier
                        .clickable { onClosePress() }
                )
                Spacer(modifier = Modifier.size(4.dp))
                Image(
                    modifier = Modifier
                        .clickable { onClosePress() },
                    imageVector = Icons.Filled.ArrowDropDown,
                    contentDescription = "Close"
                )
            }
            Spacer(modifier = Modifier.size(10.dp))
        }
    }
}
