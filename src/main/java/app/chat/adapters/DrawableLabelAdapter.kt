/*
 * Lists label rows in a RecyclerView. Each row shows a map value as its text, and that value's key
 * is used as the resource id of the text's left drawable.
 */
package app.chat.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AbstractOnboardingItemBinding

class DrawableLabelAdapter(private val activity: AppCompatActivity, private val linkedHashMap: LinkedHashMap<Int, String>) :
    RecyclerView.Adapter<DrawableLabelAdapter.DrawableLabelViewHolder>() {

    private val keys: ArrayList<Int>

    init {
        keys = ArrayList()
        // Copies the keys in the map's insertion order so that a row position indexes a key.
        // Entries added to the map later do not change the row count.
        keys.addAll(linkedHashMap.keys)
    }

    class DrawableLabelViewHolder(val binding: AbstractOnboardingItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawableLabelAdapter.DrawableLabelViewHolder {
        return DrawableLabelViewHolder(
            AbstractOnboardingItemBinding.inflateOnboardingItem(
                LayoutInflater.from(activity), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: DrawableLabelAdapter.DrawableLabelViewHolder, position: Int) {
        holder.binding.titleText.text=linkedHashMap[keys[position]]
        // Passing zero for top, right and bottom leaves only the left drawable, sized to its
        // intrinsic bounds.
        holder.binding.titleText.setCompoundDrawablesWithIntrinsicBounds(keys[position],0,0,0)
    }


    override fun getItemCount(): Int = keys.size

}
