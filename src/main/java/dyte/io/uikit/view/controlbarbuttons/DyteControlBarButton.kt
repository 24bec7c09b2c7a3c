/*
 * Lays out a vertical control-bar button: an icon slot, a spinner in a slot of the same size and a
 * centred label beneath. Each constructor runs initView, which asks the subclass for its default
 * icon and label and styles the views with the provider's design tokens, so subclass overrides of
 * those getters run during construction. Subclasses redraw through iconDrawable and labelTextView
 * and switch the spinner with setProcessingState. applyDesignTokens can be called again later to
 * restyle.
 */
package dyte.io.uikit.view.controlbarbuttons

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources.DesignTokensProvider
import app.theme.ComponentStyle

/**
 * A control-bar button: an icon over a label. Subclasses name the default icon and label; while
 * processing, a spinner stands in for the icon and clicks are not taken.
 */
abstract class DyteControlBarButton : LinearLayout {
    protected lateinit var iconImageView: ImageView
    protected lateinit var labelTextView: TextView
    private lateinit var progressBar: ProgressBar

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    var iconDrawable: Drawable?
        get() = iconImageView.drawable
        set(value) {
            iconImageView.setImageDrawable(value)
        }

    abstract fun getDefaultIconResId(): Int

    abstract fun getDefaultLabelResId(): Int

    private fun initView() {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        iconImageView = ImageView(context)
        // Starts hidden; setProcessingState swaps it with the icon so that only one of the two
        // takes space at a time.
        progressBar = ProgressBar(context).apply { visibility = View.GONE }
        labelTextView = TextView(context).apply { gravity = Gravity.CENTER }
        // 24 dp in pixels, used for both the icon and the spinner: at a density of 2.0 this is 48
        // px.
        val iconSize = (24 * resources.displayMetrics.density).toInt()
        addView(iconImageView, LayoutParams(iconSize, iconSize))
        addView(progressBar, LayoutParams(iconSize, iconSize))
        addView(labelTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        iconDrawable = ContextCompat.getDrawable(context, getDefaultIconResId())
        labelTextView.setText(getDefaultLabelResId())
        applyDesignTokens(DesignTokensProvider.get())
    }

    /**
     * Shows the spinner instead of the icon while true; the view takes no clicks meanwhile.
     */
    fun setProcessingState(processing: Boolean) {
        progressBar.visibility = if (processing) View.VISIBLE else View.GONE
        iconImageView.visibility = if (processing) View.GONE else View.VISIBLE
        isClickable = !processing
    }

    open fun applyDesignTokens(designTokens: ComponentStyle) {
        val textColor = designTokens.colors.text.onBackground.shade1
        labelTextView.setTextColor(textColor)
        // The icon is tinted with the label's colour, and the tint also applies to any drawable
        // set later through iconDrawable.
        iconImageView.imageTintList = ColorStateList.valueOf(textColor)
    }

}
