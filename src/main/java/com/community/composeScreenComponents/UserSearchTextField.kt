/*
 * Draws a rounded, bordered, tappable box holding one line of hint text, by default a search tip.
 * Its look is set by plain Float and Int parameters that are turned into dp here. A tap calls
 * onClick, and the box keeps no state.
 */
package com.community.composeScreenComponents

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.Fonts

@Composable
public fun UserSearchTextField(
    text:String = "Try 'from:@User' to find messages sent by them.",
    modifier: Modifier = Modifier,
    backgroundColor:Color = Color.Blue,
    cornerRadius:Float = 24f,
    textColor:Color = Color(0xFF393F41),
    borderColor:Color = Color.DarkGray,
    borderWidth:Float = 1f,
    contentPadding:Int = 16,
    onClick: () -> Unit
) {
    // Clip, border and background all use this one shape, so they share the same corners; with the
    // default 24f, every corner has a 24dp radius.
    val shape = RoundedCornerShape(cornerRadius.dp)

    // Because clickable comes after padding, only the area inside the contentPadding inset (16dp
    // per side by default) takes taps and shows the ripple; the padded rim does not.
    Box(
        modifier = modifier
            .clip(shape = shape)
            .border(
                width = borderWidth.dp, // Border thickness
                color = borderColor,
                shape = shape
            )
            .background(backgroundColor, shape)
            .padding(contentPadding.dp)
            .clickable {
                onClick()
            }
    ) {
        // fillMaxWidth with TextAlign.Start keeps the text left-aligned across the box's inner
        // width.
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            color = textColor,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.body1.copy(
                color = textColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily(Font(Fonts.inter_medium_500))
            ),
        )
    }
}
