/*
 * Draws one summary cell as a bordered column of two stacked boxes: a shaded header holding
 * sectionName in bold and a white box holding sectionValue, separated by a 1.dp divider. Both
 * boxes fill the cell's width and keep their height between 68.dp and 80.dp, so cells in a row
 * start from the same minimum height whatever their text. The cell's width comes from the caller's
 * modifier, which QuizSummaryBody sets to weight(1f).
 */
package chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun QuizSummaryItem(
    modifier: Modifier,
    sectionName: String,
    sectionValue: String
) {

    // The border follows the caller's modifier, so it outlines the whole cell; two cells next to
    // each other in a Row each draw their own 1.dp border.
    Column(
        modifier = modifier.wrapContentWidth().wrapContentHeight().border(
            width = 1.dp,
            color = Color(0xFFCAC5C9)
        ), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 80.dp upper bound means a sectionName needing more height than that does not make
        // the cell taller; with 10.dp padding above and below, 60.dp is left for its lines.
        Box(
            modifier = Modifier.fillMaxWidth().heightIn(min = 68.dp, max = 80.dp)
                .background(color = Color(0xFFF5EFF3)), contentAlignment = Alignment.Center
        ) {
            Text(
                text = sectionName,
                modifier = Modifier.padding(vertical = 10.dp, horizontal = 10.dp),
                style = TextStyle(
                    color = Color(0xFF1D1B1E),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily(Font(resources.R.font.manrope_bold))
                )
            )
        }
        // The divider's 1.dp height and background use the same colour value as the outer border,
        // so header and value are split by a line matching the outline.
        Divider(modifier = Modifier.fillMaxWidth().height(1.dp).background(color = Color(0xFFCAC5C9)))


        Box(
            modifier = Modifier.fillMaxWidth().heightIn(min = 68.dp, max = 80.dp)
                .background(color = Color.White), contentAlignment = Alignment.Center
        ) {
            // Padding here is 20.dp vertically against 10.dp on the name, so under the same 80.dp
            // bound the value has 80 - 40 = 40.dp left for its text.
            Text(
                text = sectionValue,
                modifier = Modifier.padding(vertical = 20.dp, horizontal = 10.dp),
                style = TextStyle(
                    color = Color(0xFF1D1B1E),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily(Font(resources.R.font.manrope_regular))
                )
            )
        }
    }

}
