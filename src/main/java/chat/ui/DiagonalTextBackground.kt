/*
 * Fills its whole area with the same text drawn repeatedly in a staggered, rotated grid. The paint
 * and text size are measured on each draw, so the grid step follows the text length plus the
 * spacing parameters. Every other column drops by half a row, and each copy is turned around its
 * own anchor point.
 */
package chat.ui

import android.graphics.Paint
import android.graphics.Typeface

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.core.graphics.withRotation

@Composable
fun DiagonalTextBackground(
    text: String,
    fontSize: TextUnit = 12.sp,
    textColor: Color = Color(0x85858566),
    rotationDegrees: Float = -20f,
    horizontalSpacing: Float = 300f,
    verticalSpacing: Float = 300f
) {
    Canvas(modifier = Modifier.fillMaxSize()) {
        val paint = Paint().apply {

            color = textColor.toArgb()
            // Converts the sp size to pixels with the canvas density, so spacing stays in raw
            // pixels while text scales.
            textSize = fontSize.toPx()
            isAntiAlias = true
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }

        val textWidth = paint.measureText(text)
        // Full line height from top to bottom of the font metrics, used only to size the vertical
        // step.
        val textHeight = paint.fontMetrics.run { bottom - top }

        val stepX = textWidth + horizontalSpacing
        val stepY = textHeight + verticalSpacing

        // Grid starts 10px from the top-left corner; step needs a positive integer, so steps are
        // truncated to whole pixels.
        for (x in 10 until size.width.toInt() step stepX.toInt()) {
            for (y in 10 until size.height.toInt() step stepY.toInt()) {

                // Every other column is shifted down by half a row
                val offsetY = if ((x / stepX.toInt()) % 2 == 0) 0f else stepY / 2
                val drawY = y + offsetY
                val drawX = x.toFloat()

                // Rotation pivots on the drawing point, so each copy tilts in place, and
                // withRotation restores the canvas afterwards.
                drawContext.canvas.nativeCanvas.withRotation(rotationDegrees, drawX, drawY) {
                    drawText(text, drawX, drawY, paint)
                }
            }
        }
    }
}
