/*
 * Accepts every proposed sheet value change by always returning true.
 */
package us.zoom.prism.widgets.bottomsheet

import androidx.compose.material3.SheetValue

internal val ModalSheetConfirmValueChange: (SheetValue) -> Boolean = { true }
