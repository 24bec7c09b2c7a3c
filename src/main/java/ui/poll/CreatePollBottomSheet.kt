/*
 * The sheet's only state is the options container. Each addOption call inflates one row into it,
 * and that row's own remove button takes it out again. Create reads the rows only at the moment it
 * is tapped. It passes the trimmed, non-blank option texts, the trimmed question and both checkbox
 * states to selfModule.createPoll, then dismisses.
 */
package ui.poll

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.children
import app.resources.DesignTokensProvider
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.MeetingProvider
import app.resources.ResStyles
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The kit's create-poll sheet (PollActions.createPoll): a
 * question, two options to begin with (more can be added, any removed), anonymous and hidden results; Create sends
 * the poll to the meeting and closes the sheet.
 */
class CreatePollBottomSheet : BottomSheetDialogFragment() {

    private lateinit var options: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle is called before super.onCreate so the bottom-sheet theme is in place before
        // the dialog is built.
        setStyle(STYLE_NORMAL, ResStyles.AppBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutRes.bottom_sheet_create_poll, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The parent is the sheet's container inside the dialog. Starting expanded with
        // skipCollapsed means the sheet never rests half-open, and dragging it down hides it.
        BottomSheetBehavior.from(view.parent as View).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }
        view.setBackgroundColor(DesignTokensProvider.get().colors.background.shade1000)
        // This must be set before the first addOption, which inflates into and adds to this
        // container.
        options = view.findViewById(IdRes.create_poll_options_container)
        repeat(2) { addOption() }
        view.findViewById<View>(IdRes.create_poll_button_add_option).setOnClickListener { addOption() }
        view.findViewById<View>(IdRes.create_poll_button).setOnClickListener {
            val question = view.findViewById<EditText>(IdRes.create_poll_edit_text_question).text.toString().trim()
            // Rows are read in their on-screen order, trimmed, and dropped when blank. For
            // example, rows "Yes", " " and "No " give ["Yes", "No"].
            val texts = options.children
                .map { it.findViewById<EditText>(IdRes.create_poll_option_edit_text).text.toString().trim() }
                .filter { it.isNotEmpty() }.toList()
            MeetingProvider.get().selfModule.createPoll(
                question,
                texts,
                view.findViewById<CheckBox>(IdRes.create_poll_checkbox_anonymous).isChecked,
                view.findViewById<CheckBox>(IdRes.create_poll_checkbox_hide_result).isChecked,
            )
            // The sheet closes right after createPoll is called.
            dismiss()
        }
    }

    private fun addOption() {
        // Passing options as the parent, without attaching, gives the row the container's layout
        // params; the row is added explicitly below.
        val row = layoutInflater.inflate(LayoutRes.item_create_poll_option, options, false)
        // The listener captures this row, so it removes only its own row even after others are
        // added or removed.
        row.findViewById<View>(IdRes.create_poll_option_button_remove).setOnClickListener { options.removeView(row) }
        options.addView(row)
    }
}
