package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import app.theme.ComponentStyle
import dyte.room.participants.ContentRequest

/**
 * The meeting kit's device picker: a label over a spinner of the local user's devices
 * (DyteVideoDeviceSelector fills it for the cameras).
 */
open class DyteDeviceSelector @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    protected val labelTv: TextView = TextView(context)
    protected val spinner: Spinner = AppCompatSpinner(context)

    init {
        orientation = VERTICAL
        addView(labelTv)
        addView(spinner)
    }

    /** Shows the local user's devices and selects the one chosen. */
    open fun bindLocalUser(localUser: ContentRequest) {}

    /** Lists no device until the selector is bound again. */
    fun clearDevices() {
        spinner.adapter = null
    }

    /** Styles the label with the design tokens. */
    fun applyDesignTokens(designTokens: ComponentStyle) {
        labelTv.setTextColor(designTokens.colors.text.onBackground.shade1)
    }
}
