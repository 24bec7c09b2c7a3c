/*
 * Holds one shared composable lambda for box-scoped dialog content: a default-styled button
 * labeled "Dialog Content", centered in the enclosing box, whose click does nothing.
 */
package us.zoom.prism.widgets.dialog

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import us.zoom.prism.widgets.button.ZMButtonStyles
import us.zoom.prism.widgets.button.ZMButtonVariations
import us.zoom.prism.widgets.button.ZmBasicButton

object `ComposableSingletons$ZMPrismDialogKt` {

    /**
     * This is a val on an object, so every reader gets the same lambda instance.
     */
    val fullScreenDialogContent: @Composable BoxScope.() -> Unit = {
        ZmBasicButton(
            Modifier.align(Alignment.Center),
            variation = ZMButtonVariations.Default,
            style = ZMButtonStyles.Default,
            text = "Dialog Content",
            onClick = {}
        )
    }
}
