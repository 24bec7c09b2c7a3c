/*
 * Holds one reusable composable lambda that draws the header row of the performance report table.
 * It lays out seven column titles across the full width, with space between them and each centred
 * vertically. Each title comes from a TableHeader call with a fixed width.
 */
package app.performance.report

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletons {
    /**
     * Typed as a LazyItemScope extension so it can be passed as item content in a lazy list, and
     * being a single val, the same lambda instance serves every use.
     */
    val reportHeader: @Composable (LazyItemScope.() -> Unit) = {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Column order and widths are fixed here, and the seven widths add up to 660 dp.
            TableHeader("Question", 80.dp)
            TableHeader("Difficulty", 100.dp)
            TableHeader("Attempt %", 100.dp)
            TableHeader("Correct %", 100.dp)
            TableHeader("Your Time", 100.dp)
            TableHeader("Avg Time", 90.dp)
            TableHeader("Result", 90.dp)
        }
    }
}
