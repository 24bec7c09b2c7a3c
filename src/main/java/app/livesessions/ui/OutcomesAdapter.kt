/*
 * Lists outcomes in a RecyclerView, and each row shows an icon glyph, a title and a description.
 * The adapter owns the icomoon map from icon names to glyph text and the outcome list. Each view
 * holder keeps a reference to its adapter and reads both when it binds a position. Replacing
 * either public property therefore changes what later binds show.
 */
package app.livesessions.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LiveSessionOutcomeItemBinding
import com.galridex.reader.home.livesessions.LiveSessionsLandingPageActivity
import com.galridex.reader.models.Outcome

class OutcomesAdapter(private val activity: LiveSessionsLandingPageActivity, var icomoon: HashMap<String, String>, var outcomes: ArrayList<Outcome>?) :
    RecyclerView.Adapter<OutcomesAdapter.OutcomeViewHolder>() {

    override fun getItemCount() = outcomes?.size ?: 0

    override fun onBindViewHolder(holder: OutcomeViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutcomeViewHolder {
        val binding = LiveSessionOutcomeItemBinding.inflate(LayoutInflater.from(activity), parent, false)
        return OutcomeViewHolder(activity, this, binding)
    }

    class OutcomeViewHolder(private val activity: LiveSessionsLandingPageActivity, private val adapter: OutcomesAdapter, private val binding: LiveSessionOutcomeItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            with(adapter){
                // With a null list the method returns without touching the row, which leaves
                // whatever a recycled view last showed.
                val outcome = outcomes?.get(position) ?: return
                with(binding){
                    val icon = outcome.icon
                    // Unknown or missing icons fall back to the calendar icon
                    if(icon.isNullOrEmpty() || icomoon.containsKey(icon).not())
                        // For an icon such as "Unknown" that is not in the map, the row gets the
                        // glyph stored under OutlineGeneralCalendar; if that key is also absent,
                        // the text is set to null.
                        outcomeIcon.text = icomoon.get("OutlineGeneralCalendar")
                    else
                        outcomeIcon.text = icomoon.get(icon)

                    outcomeTitle.text = outcome.title
                    outcomeDescription.text = outcome.description
                }
            }
        }
    }
}
