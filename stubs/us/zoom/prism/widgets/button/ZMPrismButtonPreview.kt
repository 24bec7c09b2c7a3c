// Stands in for the meeting SDK's button preview groups (us.zoom.prism.widgets.button.
// ZMPrismButtonPreview, in no file of the tree): each shows its kind of button in every size.
package us.zoom.prism.widgets.button

import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.rememberVectorPainter

object ZMPrismButtonPreview {
    @Composable
    fun GroupBasicButton() = Column {
        listOf(BasicButtonSize.Large, BasicButtonSize.Medium, BasicButtonSize.Small).forEach {
            ZmBasicButton(size = it, variation = BasicButtonVariation.Default, text = "Button", onClick = {}, customFontWeight = null)
        }
    }

    @Composable
    fun GroupIconButton() = Column {
        listOf(IconButtonSize.Large, IconButtonSize.Medium, IconButtonSize.Small).forEach {
            ZmIconButton(size = it, variation = IconButtonVariation.Default, icon = rememberVectorPainter(Icons.Filled.Star), onClick = {})
        }
    }

    @Composable
    fun GroupFeatureButton() = Column {
        listOf(FeatureButtonSize.Large, FeatureButtonSize.Medium).forEach {
            ZmFeatureButton(size = it, variation = FeatureButtonVariation.Default, text = "Button", icon = rememberVectorPainter(Icons.Filled.Star), onClick = {})
        }
    }
}
