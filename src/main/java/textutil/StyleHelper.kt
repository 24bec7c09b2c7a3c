package textutil

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider
import app.theme.CornerRadius

/**
 * Small view-styling helpers of the meeting screens.
 */
object StyleHelper {
    @JvmName("showView")
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmName("hideView")
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun View.show() {
        visibility = View.VISIBLE
    }

    fun View.hide() {
        visibility = View.GONE
    }

    /** A plain background of the colour, its corners rounded as the corner style gives for size ONE. */
    fun applyBackground(view: View, cornerRadius: CornerRadius, color: Int) {
        val background = GradientDrawable()
        background.setColor(color)
        background.cornerRadius = cornerRadius.radiusFor(CornerRadius.CornerSize.ONE, view.density)
        view.background = background
    }

    /** Whether the attribute at index was given at all. */
    fun hasAttribute(typedArray: TypedArray, index: Int): Boolean = typedArray.hasValue(index)

    /** Whether the attribute at index holds a colour. */
    fun hasColorAt(typedArray: TypedArray, index: Int): Boolean {
        val value = TypedValue()
        if (!typedArray.getValue(index, value)) return false
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
    }

    /** Clips the view to the circle that fits it. */
    fun clipToCircle(view: View) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setOval(0, 0, v.width, v.height)
            }
        }
        view.clipToOutline = true
    }

    /** The context's orientation: 1 portrait, 2 landscape. */
    fun getOrientation(context: Context): Int = context.resources.configuration.orientation
}
