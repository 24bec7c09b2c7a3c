package app.video

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.galridex.reader.entities.VideoItem

/**
 * The adapter holds the list it is given, so getCount follows later changes to that list.
 */
class VideoPagerAdapter(
    fm: FragmentManager?,
    private val items: ArrayList<VideoItem>
) :
    FragmentStatePagerAdapter(fm!!) {


    /**
     * Return the Fragment associated with a specified position.
     */
    override fun getItem(position: Int): Fragment {

        // Each page is built only from this item's fields, copied into the fragment's arguments.
        return VideoItemFragment.newInstance(items[position])
    }

    /**
     * Return the number of views available.
     */
    override fun getCount(): Int {
        return items.size
    }

}
