/*
 * Renders a quiz summary as a bold title followed, when showSections is true, by a grid of
 * QuizSummaryItem cells placed two per row. The list is split into pairs, each pair becomes a Row
 * whose cells share the width through weight(1f), and a lone last entry is padded with a weighted
 * Spacer so it keeps half the width. The caller's modifier is applied only to the outer Column.
 */
package chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galridex.reader.models.QuizSummaryModelValue
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun QuizSummaryBody(
    modifier: Modifier,
    titleName: String,
    showSections: Boolean = true,
    quizSectionDataValue: List<QuizSummaryModelValue>
) {
    Column(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = titleName,
            style = TextStyle(
                color = Color(0xFF1D1B1E),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(resources.R.font.manrope_regular)),
                textAlign = TextAlign.Start,
            )
        )
        Spacer(modifier = Modifier.size(12.dp))
        // When showSections is false only the title and the 12.dp spacer are drawn and
        // quizSectionDataValue is ignored; an empty list also yields no rows.
        if (showSections) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // Example: five entries give chunks of sizes 2, 2 and 1, so three rows, with the
                // last row holding one cell and one spacer.
                val chunkedItems: List<List<QuizSummaryModelValue>> = quizSectionDataValue.chunked(2)
                for (item: List<QuizSummaryModelValue> in  chunkedItems) {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        item.forEach { item ->
                            QuizSummaryItem(
                                modifier = Modifier.weight(1f),
                                sectionName = item.sectionName,
                                sectionValue = item.sectionValue
                            )
                        }

                        // If there's only one item in this row, add an empty Spacer to balance the layout
                        repeat(2 - item.size) {
                            // A weighted spacer takes the same share as a cell, so 2 - item.size
                            // adds none to a full row and one to a single-entry row.
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}
