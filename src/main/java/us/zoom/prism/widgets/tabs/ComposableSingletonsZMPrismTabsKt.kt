/*
 * Holds three composable lambdas, and each renders one tab widget in a column painted with the
 * theme background color. Each lambda builds the labels "Tab 1" up to "Tab N" and keeps the
 * selected index in remembered state that starts at 0. The widget's selection callback writes the
 * index back, which recomposes the widget with the new selection.
 */
package us.zoom.prism.widgets.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import us.zoom.proguard.PrismTheme

internal object ComposableSingletonsZMPrismTabsKt {

    // Three tabs in a themed column; the selected index is kept in local state.
    val lambda1: @Composable () -> Unit = {
        val tabs = mutableListOf<String>()
        for (i in 1..3) {
            // The label list is rebuilt on every recomposition; only the index survives through
            // remember.
            tabs.add("Tab $i")
        }
        var index by remember { mutableStateOf(0) }
        Column(modifier = Modifier.background(PrismTheme.colors.backgroundColor())) {
            ZMFixedTabs(Modifier.fillMaxWidth(), ZMTabsVariations.Default, index, tabs) { index = it }
        }
    }

    /**
     * Same pattern as the first lambda, but with five labels laid out by the scrollable variant.
     */
    val lambda2: @Composable () -> Unit = {
        val tabs = mutableListOf<String>()
        for (i in 1..5) {
            tabs.add("Tab $i")
        }
        var index by remember { mutableStateOf(0) }
        Column(modifier = Modifier.background(PrismTheme.colors.backgroundColor())) {
            ZMScrollableTabs(Modifier.fillMaxWidth(), ZMTabsVariations.Default, index, tabs) { index = it }
        }
    }

    val lambda3: @Composable () -> Unit = {
        val tabs = mutableListOf<String>()
        for (i in 1..6) {
            tabs.add("Tab $i")
        }
        var index by remember { mutableStateOf(0) }
        Column(modifier = Modifier.background(PrismTheme.colors.backgroundColor())) {
            // Six labels in the scrollable variant that also takes an alignment, which is given
            // here as Alignment.Center.
            ZMAlignedScrollableTabs(
                Modifier.fillMaxWidth(),
                Alignment.Center,
                ZMTabsVariations.Default,
                index,
                tabs
            ) { index = it }
        }
    }
}
