/*
 * Holds a loading row and can give its content layout a fixed height with equal side margins.
 */
package app.feed

import android.widget.LinearLayout
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LoadingItemBinding
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.utility.GenUtil

class MarginViewHolder(private val activity: BaseActivity, private val binding: LoadingItemBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * With the default applyFullWidth = true nothing changes. Otherwise height is converted with
     * dipToPixels, so height 24 becomes dipToPixels(24f) pixels tall, with the width wrapping its
     * content.
     */
    fun applyMargin(applyFullWidth: Boolean = true, height: Int = 0) {
        if (!applyFullWidth) {
            val bottomSpaceInPixel = GenUtil.dipToPixels(height.toFloat())
            val params: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                bottomSpaceInPixel.toInt()
            )

            // The left and right margins are 16f converted through toPixels; the top and bottom
            // margins are zero.
            params.setMargins(
                GenUtil.toPixels(activity, 16.0f).toInt(), 0, GenUtil.toPixels(
                    activity, 16.0f
                )
                    .toInt(), 0
            )
            binding.contentLayout.layoutParams = params
        }
    }
}
