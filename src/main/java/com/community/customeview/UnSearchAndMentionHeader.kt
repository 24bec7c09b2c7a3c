/*
 * A header view that inflates its own layout and exposes a search field, a clear button, a back
 * button, a title, a subtitle and a progress indicator. The properties with custom setters apply
 * their value to view visibility as soon as they are assigned, so assigning them is how callers
 * toggle parts of the header. Back and clear clicks are passed on to nullable lambdas that callers
 * assign after construction. setData configures the header from a tab type by writing the views
 * directly, so the title and subtext properties keep their old values.
 */
package com.community.customeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import app.chat.ChannelTab
import app.databinding.UnSearchHeaderBinding

class UnSearchAndMentionHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the header layout with this view as the parent, so the bound children are laid out
     * inside this LinearLayout.
     */
    private val binding = UnSearchHeaderBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    /**
     * Exposed so callers can read the query or attach their own text watchers.
     */
    val searchEditText: EditText = binding.searchInput
    val cancelBtn: ImageView = binding.clearButton
    /**
     * Invoked on back-button clicks; while it is null, a click does nothing.
     */
    var onBackClickListener: (() -> Unit)? = null
    var onCancelClickListener: (() -> Unit)? = null

    /**
     * The initializer does not run the setter, so the clear button keeps its layout visibility
     * until the first assignment; GONE also releases the button's space.
     */
    var showCancelIcon: Boolean = false
        set(value) {
            field = value
            binding.clearButton.visibility = if (value) View.VISIBLE else View.GONE
        }

    // Controls whether to show or hide the search loader
    var showSearchLoader: Boolean = false
        set(value) {
            field = value
            binding.searchProgress.visibility = if (value) View.VISIBLE else View.GONE
        }

    // Controls the title text
    var title: String = ""
        set(value) {
            field = value
            // An empty string hides the title entirely rather than showing a blank line.
            if (value.isEmpty()) {
                binding.titleText.visibility = View.GONE
            } else {
                binding.titleText.visibility = View.VISIBLE
                binding.titleText.text = value
            }
        }

    // Optional subtext (shown only when relevant)
    var subtext: String = ""
        set(value) {
            field = value
            if (value.isEmpty()) {
                binding.subtitleText.visibility = View.GONE
            } else {
                binding.subtitleText.visibility = View.VISIBLE
                binding.subtitleText.text = value
            }
        }

    init {
        binding.backButton.setOnClickListener {
            onBackClickListener?.invoke()
        }

        // Clears the search text, then notifies onCancelClickListener
        binding.clearButton.setOnClickListener {
            // setText("") fires any text watchers on the field before the cancel listener runs, so
            // the listener sees an already cleared query.
            binding.searchInput.setText("")
            onCancelClickListener?.invoke()
        }
    }

    fun setFooterVisible(visible: Boolean) {
        if (visible) {
            binding.searchLayout.visibility = View.VISIBLE
        } else {
            binding.searchLayout.visibility = View.GONE
        }
    }

    data class SearchAndMentionHeaderData(
        val title: String,
        val subText: String = "",
        val fragmentType: ChannelTab
    )

    /**
     * MENTIONS and BOOKMARKS behave identically and hide the search area. SEARCH shows the
     * subtitle even when subText is empty. Any other tab leaves every view as it was. Title
     * visibility is never changed here, so a title hidden earlier by assigning "" stays hidden.
     */
    fun setData(headerType: SearchAndMentionHeaderData) {
        when (headerType.fragmentType) {
            ChannelTab.MENTIONS -> {
                binding.titleText.text = headerType.title
                binding.subtitleText.visibility = View.GONE
                setFooterVisible(false)
            }

            ChannelTab.BOOKMARKS -> {
                binding.titleText.text = headerType.title
                binding.subtitleText.visibility = View.GONE
                setFooterVisible(false)
            }

            ChannelTab.SEARCH -> {
                binding.titleText.text = headerType.title
                binding.subtitleText.visibility = View.VISIBLE
                binding.subtitleText.text = headerType.subText
                setFooterVisible(true)
            }

            else -> {
            }
        }
    }
}
