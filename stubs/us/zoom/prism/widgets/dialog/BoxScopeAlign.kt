// Stands in for Compose's BoxScope.align and Alignment.Companion getter under their shortened names
// as the dialog preview calls them: b(modifier, alignment) is modifier.align(alignment), Alignment.e()
// the fifth of the nine box alignments (Center).
package us.zoom.prism.widgets.dialog

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal fun BoxScope.b(modifier: Modifier, alignment: Alignment): Modifier = with(this) { modifier.align(alignment) }

internal fun Alignment.Companion.e(): Alignment = Center
