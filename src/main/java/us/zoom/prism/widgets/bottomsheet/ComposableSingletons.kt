/*
 * Holds composable lambdas that build a sample bottom-sheet screen: titledSheet passes a body, two
 * icon actions and a padded main area to ZMStandardBottomSheet, and the other vals supply button
 * labels, a fixed-height modal body and empty slots. Each lambda is stored once in the nested
 * object, so callers receive the same instance each time. The vals refer to each other by name,
 * forming a tree from titledSheet down to text and icon leaves.
 */
package us.zoom.prism.widgets.bottomsheet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Composable lambdas used by ZMPrismBottomSheet.
 */
object ComposableSingletons {

    object ZMPrismBottomSheetKt {
        /**
         * The referenced vals are read when this lambda runs, not when it is initialized, so vals
         * declared further down are already set by then.
         */
        val titledSheet: @Composable () -> Unit = {
            ZMStandardBottomSheet(
                sheetContent = standardSheetBody,
                sheetWidth = 300.dp,
                title = "Title",
                closeContentDescription = "Close",
                actions = standardSheetActions,
                content = innerPaddingContent
            )
        }

        /**
         * The caller's PaddingValues is applied before fillMaxSize, so the centered button stays
         * inside the area left after that padding.
         */
        val innerPaddingContent: @Composable (PaddingValues) -> Unit = {
            Box(Modifier.padding(it).fillMaxSize(), contentAlignment = Alignment.Center) {
                // Both contentAlignment and align center the button, so removing either one keeps
                // it centered.
                Button(
                    {},
                    modifier = Modifier.align(Alignment.Center),
                    content = mainContentText
                )
            }
        }

        val mainContentText: @Composable RowScope.() -> Unit = {
            Text("Main Content")
        }

        /**
         * Lays out two icon buttons with no-op clicks in the caller's RowScope.
         */
        val standardSheetActions: @Composable RowScope.() -> Unit = {
            IconButton(onClick = {}, content = iconPlaceholder)
            IconButton(onClick = {}, content = secondIcon)
        }

        /**
         * The padding sits outside the 24 dp size, so each icon takes 24 + 4 + 4 = 32 dp per side.
         */
        val secondIcon: @Composable () -> Unit = {
            Icon(Icons.Filled.MoreVert, "", Modifier.padding(4.dp).size(24.dp))
        }

        val iconPlaceholder: @Composable () -> Unit = {
            Icon(Icons.Filled.Share, "", Modifier.padding(4.dp).size(24.dp))
        }

        /**
         * Fills the whole sheet column and centers its button.
         */
        val standardSheetBody: @Composable ColumnScope.() -> Unit = {
            Box(Modifier.fillMaxSize()) {
                Button({}, modifier = Modifier.align(Alignment.Center), content = sheetContentText)
            }
        }

        val sheetContentText: @Composable RowScope.() -> Unit = {
            Text("Sheet Content")
        }

        /**
         * Draws nothing, for a RowScope slot that must be filled but should show no content.
         */
        val emptyModalContent: @Composable RowScope.() -> Unit = {}

        /**
         * Fixed at 300 dp tall and full width, whereas standardSheetBody fills both axes.
         */
        val modalSheetContent: @Composable ColumnScope.() -> Unit = {
            Box(modifier = Modifier.height(300.dp).fillMaxWidth()) {
                Button({}, modifier = Modifier.align(alignment = Alignment.Center), content = sheetContentButtonText)
            }
        }

        val sheetContentButtonText: @Composable RowScope.() -> Unit = {
            Text("Sheet Content")
        }

        val showSheetButtonText: @Composable RowScope.() -> Unit = {
            Text("Show Bottom Sheet")
        }

        val emptyContent: @Composable RowScope.() -> Unit = {}
    }
}
