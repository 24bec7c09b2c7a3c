/*
 * Extension checks on resource values held in TypedValue and TypedArray.
 */
package textutil

import android.content.res.TypedArray
import android.util.TypedValue

object TypedValueUtils {

    val TypedValue.isColorType: Boolean
        get() = type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT

    val TypedValue.isDimensionType: Boolean
        get() = type == TypedValue.TYPE_DIMENSION

    val TypedValue.isStringOrColor: Boolean
        get() = type == TypedValue.TYPE_STRING || isColorType

    /**
     * False when the index holds no value; otherwise true for a string or any color type.
     */
    fun TypedArray.hasStringOrColorAt(index: Int): Boolean {
        val outValue = TypedValue()
        if (!getValue(index, outValue)) {
            return false
        }
        return outValue.isStringOrColor
    }

    /**
     * Reads the int with a default of -1, so a missing value fails; only 0 through 3 pass.
     */
    fun TypedArray.isEnumValueAt(index: Int): Boolean {
        val value = getInt(index, -1)
        return value >= 0 && value < 4
    }
}
