package chat.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import c0.g0_2
import n1.n1_2
import n2.a0_2
import u2.w_2

/**
 * As an extension on g0_2, this can only be called from within that receiver's scope.
 */
@Composable
fun g0_2.PreviewLinkPlaceHolderComposable(){
    Text(
        text = "OPEN",
        color = n1_2.b.h(),
        fontSize = w_2.f(12),
        fontWeight = a0_2.v.a(),
    )
}

/**
 * The open button's content, as the link preview's TextButton takes it.
 */
fun getLinkPreviewLambda(): @Composable g0_2.() -> Unit = { PreviewLinkPlaceHolderComposable() }
