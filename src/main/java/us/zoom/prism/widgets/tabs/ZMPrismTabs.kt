/*
 * Builds three tab strips on Material 3 TabRow and ScrollableTabRow with transparent containers,
 * taking each tab's selected and unselected content color, the indicator color and the divider
 * color from a ZMTabsVariations value. The caller owns the selection: each strip receives
 * selectedTabIndex and reports taps through onClickTab with the tapped index, so the caller must
 * store that index and pass it back, as the previews do with remembered state. The fixed strip
 * shares the row width among its tabs, and the scrollable strip scrolls from a 52 dp start inset.
 * The aligned strip first measures the labels so it can shrink the scrollable row to its content,
 * which lets the enclosing Box align it. Private helpers supply the label text, the indicator and
 * the divider for all three strips.
 */
package us.zoom.prism.widgets.tabs

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.text.font.FontWeight
import kotlin.math.min
import us.zoom.prism.theme.ThemeFlavor
import us.zoom.prism.theme.ZMPrismTheme

@Composable
fun ZMFixedTabs(
    modifier: Modifier = Modifier,
    variation: ZMTabsVariations = ZMTabsVariations.Default,
    selectedTabIndex: Int,
    tabs: List<String>,
    onClickTab: (Int) -> Unit
) {
    // TabRow passes the measured tab positions to the indicator lambda, and ZMTabIndicator uses
    // them to place the bar under the selected tab.
    TabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = modifier,
        containerColor = Color.Transparent,
        contentColor = Color.Transparent,
        indicator = { tabPositions ->
            ZMTabIndicator(selectedTabIndex, tabPositions, variation)
        },
        divider = {
            ZMTabDivider(variation)
        }
    ) {
        tabs.forEachIndexed { index, tab ->
            Tab(
                selected = index == selectedTabIndex,
                onClick = { onClickTab(index) },
                selectedContentColor = variation.selectedContentColor,
                unselectedContentColor = variation.unselectedContentColor,
            ) {
                // Only vertical padding is set because TabRow already sizes each tab. With color
                // Unspecified, the text takes the content color that Tab provides, so the selected
                // and unselected colors apply.
                Text(
                    text = tab,
                    modifier = Modifier
                        .padding(vertical = 14.dp),
                    color = Color.Unspecified,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
            }
        }
    }
}

@Composable
fun ZMScrollableTabs(
    modifier: Modifier = Modifier,
    variation: ZMTabsVariations = ZMTabsVariations.Default,
    selectedTabIndex: Int,
    tabs: List<String>,
    onClickTab: (Int) -> Unit
) {
    // The 52 dp start padding is added after the caller's modifier, so the inset falls inside the
    // caller's bounds. With edgePadding at 0, the first tab begins right at that inset.
    ScrollableTabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = modifier.padding(start = 52.dp),
        containerColor = Color.Transparent,
        contentColor = Color.Transparent,
        edgePadding = 0.dp,
        indicator = { tabPositions ->
            ZMTabIndicator(selectedTabIndex, tabPositions, variation)
        },
        divider = {
            ZMTabDivider(variation)
        }
    ) {
        tabs.forEachIndexed { index, tab ->
            Tab(
                selected = index == selectedTabIndex,
                onClick = { onClickTab(index) },
                selectedContentColor = variation.selectedContentColor,
                unselectedContentColor = variation.unselectedContentColor,
            ) {
                ZMScrollableTabText(tab)
            }
        }
    }
}

@Composable
fun ZMAlignedScrollableTabs(
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.Center,
    variation: ZMTabsVariations = ZMTabsVariations.Default,
    selectedTabIndex: Int,
    tabs: List<String>,
    onClickTab: (Int) -> Unit
) {
    Box(
        modifier = modifier,
        contentAlignment = contentAlignment,
    ) {
        // The children are one measuring-only label per tab followed by the ScrollableTabRow last.
        // Only the row is ever placed, so the measuring labels are never drawn.
        Layout(
            // The tab texts are measured first to size the tab row that follows them.
            measurePolicy = object : MeasurePolicy {
                override fun MeasureScope.measure(
                    measurables: List<Measurable>,
                    constraints: Constraints
                ): MeasureResult {
                    // Each label counts as at least 90 dp, matching the minimum width
                    // ScrollableTabRow gives a tab. For example, labels of 60, 120 and 80 dp add
                    // up to 90 + 120 + 90 = 300 dp.
                    val maxTabWidth = 90.dp.roundToPx()
                    val maxWidth = constraints.maxWidth
                    // The tab row is always the last measurable, so with an empty tab list this
                    // subList is empty and totalWidth stays 0.
                    val rest = measurables.subList(0, measurables.size - 1)
                    var totalWidth = 0
                    // Each label is measured under the Layout's own constraints, so a label wider
                    // than the available width is capped at it.
                    rest
                        .map { it.measure(constraints) }
                        .forEach {
                            totalWidth += if (it.width < maxTabWidth) {
                                maxTabWidth
                            } else {
                                it.width
                            }
                        }

                    // When the labels fit, the row is only as wide as their sum, so 300 dp inside
                    // 412 dp leaves room for the Box to center it. Otherwise the row takes the
                    // full maxWidth and scrolls.
                    val width = min(maxWidth, totalWidth) // To make scrollable and that width allows scroll
                    // Because the row uses fillMaxWidth, it takes exactly the capped width passed
                    // here.
                    val tabRow = measurables.last().measure(
                        constraints.copy(maxWidth = width)
                    )
                    // The layout is exactly as tall as the tab row, since the measured labels are
                    // not placed.
                    return layout(width, tabRow.height) {
                        tabRow.place(0, 0)
                    }
                }
            },
            content = {
                tabs.forEach { tab ->
                    ZMScrollableTabText(tab)
                }

                ScrollableTabRow(
                    selectedTabIndex = selectedTabIndex,
                    modifier = Modifier.fillMaxWidth(),
                    containerColor = Color.Transparent,
                    contentColor = Color.Transparent,
                    edgePadding = 0.dp,
                    indicator = { tabPositions ->
                        ZMTabIndicator(selectedTabIndex, tabPositions, variation)
                    },
                    divider = {
                        ZMTabDivider(variation)
                    }
                ) {
                    tabs.forEachIndexed { index, tab ->
                        Tab(
                            selected = index == selectedTabIndex,
                            onClick = { onClickTab(index) },
                            selectedContentColor = variation.selectedContentColor,
                            unselectedContentColor = variation.unselectedContentColor,
                        ) {
                            ZMScrollableTabText(tab)
                        }
                    }
                }
            }
        )
    }
}

/**
 * The measuring pass and the row's tabs both use this label, so the widths summed in the aligned
 * layout match the padded text the row shows.
 */
@Composable
private fun ZMScrollableTabText(
    text: String,
) {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
        color = Color.Unspecified,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        lineHeight = 20.sp
    )
}

@Composable
private fun ZMTabIndicator(
    selectedTabIndex: Int,
    tabPositions: List<TabPosition>,
    variation: ZMTabsVariations
) {
    // If the index is not below the number of positions, for example 3 with three tabs, no
    // indicator is drawn and tabPositions is never read out of range.
    if (selectedTabIndex < tabPositions.size) {
        // tabIndicatorOffset moves and sizes the 2 dp bar to the left edge and width of the
        // selected tab's position.
        TabRowDefaults.SecondaryIndicator(
            modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex]),
            height = 2.dp,
            color = variation.indicatorColor
        )
    }
}

@Composable
private fun ZMTabDivider(
    variation: ZMTabsVariations
) {
    // TabRow draws this 1 dp line along the bottom of the row, beneath the tabs.
    HorizontalDivider(
        thickness = 1.dp,
        color = variation.dividerColor
    )
}

@Preview(
    widthDp = 412,
    heightDp = 60,
    showBackground = true,
    backgroundColor = 0xFFFFFFFF,
)
@Composable
fun PreviewFixedTabs() {
    ZMPrismTheme(ThemeFlavor.LightFlavor) {
        val values = listOf("Tab 01", "Tab 02", "Tab 03")
        // The preview keeps the selection in remembered state and updates it from onClickTab,
        // because the tabs themselves keep no selection.
        var selectedTabIndex by remember { mutableIntStateOf(0) }
        ZMFixedTabs(
            selectedTabIndex = selectedTabIndex,
            tabs = values,
            onClickTab = { selectedTabIndex = it }
        )
    }
}

@Preview(
    widthDp = 412,
    showBackground = true,
    backgroundColor = 0xFFFFFFFF,
)
@Composable
fun PreviewScrollableTabs() {
    ZMPrismTheme(ThemeFlavor.LightFlavor) {
        // The labels differ in length, so the scrolled tabs have uneven widths.
        val values = listOf("Tab 01", "Tab 02 Length", "Tab 03 Length Size", "Tab 4")
        var selectedTabIndex by remember { mutableIntStateOf(0) }
        ZMScrollableTabs(
            selectedTabIndex = selectedTabIndex,
            tabs = values,
            onClickTab = { selectedTabIndex = it }
        )
    }
}

@Preview(
    widthDp = 412,
    showBackground = true,
    backgroundColor = 0xFFFFFFFF,
)
@Composable
fun PreviewAlignedScrollableTabs() {
    ZMPrismTheme(ThemeFlavor.LightFlavor) {
        // The short labels fall under the 90 dp floor and the last one is long, which exercises
        // both branches of the aligned width sum.
        val values =
            listOf(
                "Tab 01",
                "Tab 02",
                "Another tab 03",
                "Tab 04",
                "Tab 05 Length Size Height",
            )
        var selectedTabIndex by remember { mutableIntStateOf(0) }
        ZMAlignedScrollableTabs(
            selectedTabIndex = selectedTabIndex,
            tabs = values,
            onClickTab = { selectedTabIndex = it }
        )
    }
}
