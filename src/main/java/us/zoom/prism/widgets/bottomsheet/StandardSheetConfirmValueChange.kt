/*
 * Accepts every proposed sheet value change, always returning true.
 */
package us.zoom.prism.widgets.bottomsheet

import androidx.compose.material3.SheetValue

internal val StandardSheetConfirmValueChange: (SheetValue) -> Boolean = { true }
