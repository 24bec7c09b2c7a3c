// Stands in for Compose's Alignment.Companion getter under its shortened name as the tabs preview
// calls it (Alignment.e(), the fifth of the nine box alignments: Center).
package us.zoom.prism.widgets.tabs

import androidx.compose.ui.Alignment

internal fun Alignment.Companion.e(): Alignment = Center
