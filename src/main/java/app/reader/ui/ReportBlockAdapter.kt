/*
 * Shows each reason string in the platform's single-choice row layout. A tap on any row stores
 * that row's reason and rebinds every row, so the check mark follows the stored reason.
 */
package app.reader.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The report reasons as a single-choice list; selectedReason is the reason last tapped, null until
 * the user picks one.
 */
class ReportBlockAdapter(
    private val context: Context,
    private val reasons: Array<String>
) : RecyclerView.Adapter<ReportBlockAdapter.ReasonViewHolder>() {

    var selectedReason: String? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder =
        ReasonViewHolder(
            LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
        )

    override fun getItemCount(): Int = reasons.size

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) {
        val reason = reasons[position]
        holder.reasonView.text = reason
        // Rows are matched by text, so if two reasons have the same string, both rows show checked
        // once either one is tapped.
        holder.reasonView.isChecked = reason == selectedReason
        holder.reasonView.setOnClickListener {
            selectedReason = reason
            // The full rebind is what unchecks the previously chosen row. With only the tapped row
            // refreshed, the old row would stay checked until it scrolled out and was bound again.
            notifyDataSetChanged()
        }
    }

    class ReasonViewHolder(val reasonView: CheckedTextView) : RecyclerView.ViewHolder(reasonView)
}
