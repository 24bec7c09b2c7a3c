// Stands in for Coil's rememberAsyncImagePainter under its shortened name (d5.m_2.a). Hands on to it.
package d5

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import coil.compose.rememberAsyncImagePainter

object m_2 {
    @Composable
    fun a(model: Any?): Painter = rememberAsyncImagePainter(model)
}
