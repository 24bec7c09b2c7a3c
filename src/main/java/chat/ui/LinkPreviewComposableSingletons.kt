package chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * As an extension on RowScope, this can only be called from within that receiver's scope.
 */
@Composable
fun RowScope.PreviewLinkPlaceHolderComposable(){
    Text(
        text = "OPEN",
        color = Color.Blue,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/**
 * The open button's content, as the link preview's TextButton takes it.
 */
fun getLinkPreviewLambda(): @Composable RowScope.() -> Unit = { PreviewLinkPlaceHolderComposable() }
