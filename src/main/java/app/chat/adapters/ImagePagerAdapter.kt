package app.chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.PagerAdapter
import app.chat.ImagePicker
import app.databinding.ZoomImageBinding
import app.resources2.LayoutIds
import com.galridex.reader.community.Assets

/** The images of a message, one zoomable page each (ImagesActivity). */
class ImagePagerAdapter(private val activity: AppCompatActivity, private val images: List<Assets>?) : PagerAdapter() {

    override fun getCount(): Int = images?.size ?: 0

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding: ZoomImageBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), LayoutIds.item_image, container, false)
        ImagePicker.loadImage(binding.zoomImageView, images!![position].url)
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
