/*
 * Shows a circular avatar for a meeting participant: either a remote image loaded and
 * circle-cropped through Coil, or up to two initials drawn over an oval background. Construction
 * inflates the layout and styles the background and the initials' color and size from XML
 * attributes, falling back to the global design tokens. setParticipant then decides which of the
 * two child views is visible, and setDesignTokens can restyle both colors later. The participant
 * is kept so that refreshInitials can recompute the text after the name changes.
 */
package dyte.io.uikit.view.avatarview

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import coil.load
import coil.transform.CircleCropTransformation
import app.chat.ui.MeetingParticipant
import app.resources.DesignTokensProvider
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.StyleableAttrs
import textutil.StyleHelper
import textutil.TextExtensions
import textutil.TypedValueUtils
import textutil.density
import textutil.dpToPx
import app.theme.ComponentStyle

class DyteAvatarView : FrameLayout {

    /**
     * Null until setParticipant is first called; while it is null, refreshInitials does nothing.
     */
    private var participant: MeetingParticipant? = null
    private lateinit var avatarImageView: AppCompatImageView
    private lateinit var nameInitialsTextView: AppCompatTextView

    constructor(context: Context) : super(context) {
        initViews(attrs = null, defStyleAttr = 0, defStyleRes = 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(attrs, defStyleAttr = 0, defStyleRes = 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(attrs, defStyleAttr, defStyleRes = 0)
    }

    private fun initViews(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Must run before the two lookups below, which search the children this inflation adds to
        // the view.
        View.inflate(context, LayoutRes.view_dyte_avatar, this)
        nameInitialsTextView = findViewById(IdRes.textview_dyte_avatar_name_initials)
        avatarImageView = findViewById(IdRes.imageview_dyte_avatar)

        val ta =
            context.obtainStyledAttributes(attrs, StyleableAttrs.DyteAvatarView, defStyleAttr, defStyleRes)

        try {
            // The attribute is used only when it holds a color value. Otherwise the oval
            // background takes brand.shade500 from the global design tokens.
            if (isBackgroundColorSet(ta)) {
                applyBackgroundColor(
                    ta.getColor(
                        StyleableAttrs.DyteAvatarView_dyte_av_backgroundColor,
                        Color.WHITE,
                    ),
                )
            } else {
                applyBackgroundTokens(DesignTokensProvider.designTokens())
            }

            // An explicit android:textColor wins over the tokens. Without one, the initials use
            // text.onBackground.shade1.
            if (!StyleHelper.hasColorAt(ta, StyleableAttrs.DyteAvatarView_android_textColor)) {
                applyNameTextTokens(DesignTokensProvider.designTokens())
            } else {
                setNameTextColor(
                    ta.getColor(StyleableAttrs.DyteAvatarView_android_textColor, Color.WHITE),
                )
            }

            // Without the attribute the initials are 36dp, converted to pixels here so that the
            // COMPLEX_UNIT_PX call below is correct; at density 2.0 that gives 72px.
            val textSize = ta.getDimension(
                StyleableAttrs.DyteAvatarView_android_textSize,
                dpToPx(36f, density),
            )
            nameInitialsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        } finally {
            // Recycling in finally releases the TypedArray even when one of the getters above
            // throws.
            ta.recycle()
        }
    }

    private fun applyBackgroundColor(@ColorInt color: Int) {
        val background = ShapeDrawable(OvalShape())
        background.paint.color = color
        setBackground(background)
    }

    private fun applyBackgroundTokens(designTokens: ComponentStyle) {
        val background = ShapeDrawable(OvalShape())
        background.paint.color = designTokens.colors.brand.shade500
        setBackground(background)
    }

    private fun setNameTextColor(@ColorInt textColor: Int) {
        nameInitialsTextView.setTextColor(textColor)
    }

    private fun applyNameTextTokens(designTokens: ComponentStyle) {
        nameInitialsTextView.setTextColor(designTokens.colors.text.onBackground.shade1)
    }

    /**
     * Each call replaces the stored participant and starts a new avatar load for it.
     */
    fun setParticipant(participant: MeetingParticipant) {
        this.participant = participant
        loadAvatar(participant)
    }

    /**
     * Only the text changes; visibility stays as loadAvatar last left it, so while the image is
     * shown the new initials remain hidden.
     */
    fun refreshInitials() {
        participant?.run {
            nameInitialsTextView.text = initialsOf(getDisplayName())
        }
    }

    /**
     * Overrides colors that came from XML attributes, because both token methods replace the
     * background drawable and the text color unconditionally.
     */
    fun setDesignTokens(designTokens: ComponentStyle) {
        applyBackgroundTokens(designTokens)
        applyNameTextTokens(designTokens)
    }

    private fun loadAvatar(participant: MeetingParticipant) {
        val url = participant.getAvatarUrl()
        // A null, empty or whitespace-only URL skips the image request and shows the initials at
        // once.
        if (url.isNullOrBlank()) {
            hideAvatarImage()
            showInitials(participant.getDisplayName())
            return
        }

        avatarImageView.load(url) {
            transformations(CircleCropTransformation())
            // Visibility changes only inside these callbacks, after the request ends; a failed
            // load falls back to the same initials path as a missing URL.
            listener(
                onError = { _, _ ->
                    hideAvatarImage()
                    showInitials(participant.getDisplayName())
                },
                onSuccess = { _, _ ->
                    hideInitials()
                    avatarImageView.visibility = View.VISIBLE
                    StyleHelper.clipToCircle(avatarImageView)
                },
            )
        }
    }

    // Builds initials from the first letters of up to maxWords words; "P" when none can be derived.
    private fun initialsOf(name: String, maxWords: Int = 2): String {
        // Characters that are neither spaces nor pass isLatinLetter are removed before splitting,
        // and letter case is kept, so "ada-lovelace" becomes "adalovelace" and yields "a".
        if (name.isBlank()) return "P"
        val str = name.filter { with(TextExtensions) { it.isLatinLetter } || it == ' ' }
        val words = str.split(' ')
        if (words.isEmpty()) return "P"

        val builder = StringBuilder()
        // Only the first maxWords pieces are examined, and blank pieces add nothing, so "Mary Ann
        // Smith" gives "MA".
        words.take(maxWords).forEach { word ->
            if (!word.isBlank()) {
                builder.append(word.first())
            }
        }
        if (builder.isEmpty()) return "P"

        return builder.toString()
    }

    private fun hideAvatarImage() {
        avatarImageView.visibility = View.GONE
    }

    private fun hideInitials() {
        nameInitialsTextView.visibility = View.GONE
    }

    private fun showInitials(name: String) {
        nameInitialsTextView.text = initialsOf(name)
        nameInitialsTextView.visibility = View.VISIBLE
    }

    companion object {

        // True only when a background color value is present in the attributes.
        private fun isBackgroundColorSet(ta: TypedArray): Boolean {
            val value = TypedValue()
            // getValue returns false when the attribute is absent. A present value that does not
            // resolve to a color type also yields false, and the token color is used instead.
            if (!ta.getValue(StyleableAttrs.DyteAvatarView_dyte_av_backgroundColor, value)) {
                return false
            }
            return with(TypedValueUtils) { value.isColorType }
        }
    }
}
