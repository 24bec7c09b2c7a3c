package app.feed

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TitleWithIconBinding

/**
 * Shared layout steps of the feed sections: the title row with its icon, and the row params of a
 * section inside the feed list.
 */
object LayoutHelper {

    fun bindTitle(activity: Activity, title: String?, icon: Int, titleLayout: TitleWithIconBinding) {
        titleLayout.title.text = title
        titleLayout.titleIcon.setImageDrawable(activity.getDrawable(icon))
    }

    /**
     * Full width and wrapping height, with the given top and bottom margins in dp.
     */
    fun createParams(activity: Activity, topMargin: Int, bottomMargin: Int): RecyclerView.LayoutParams {
        val density = activity.resources.displayMetrics.density
        val params = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, (topMargin * density).toInt(), 0, (bottomMargin * density).toInt())
        return params
    }
}
