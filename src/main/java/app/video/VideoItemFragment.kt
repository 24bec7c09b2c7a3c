/*
 * Shows one video item as a pager slide with a thumbnail and, for non-image items, a play button
 * that opens VideoActivity. newInstance packs the item's thumbnail, status and upload link into
 * fragment arguments. onCreate restores them into the fields before onCreateView runs, and
 * onCreateView inflates the binding and then calls setupThumbnail.
 */
package app.video

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.SliderBinding
import com.community.activities.VideoActivity
import com.galridex.reader.entities.VideoItem
import com.galridex.reader.utility.ImagePicker

class VideoItemFragment : Fragment() {

    private var thumbnailUrl: String? = null
    private var status: String? = null
    private var resourceLink: String? = null

    companion object {

        /**
         * The argument keys must match the ones onCreate reads back, or those fields stay null.
         */
        fun newInstance(item: VideoItem): VideoItemFragment {
            val fragmentThird = VideoItemFragment()
            val arguments = Bundle()
            arguments.putString("item_url", item.thumbnail)
            arguments.putString("item_status", item.status)
            arguments.putString("item_path", item.uploadLink)
            fragmentThird.arguments = arguments
            return fragmentThird
        }
    }

    lateinit var binding: SliderBinding

    private fun setupThumbnail() {
        // Relative thumbnail paths are turned into a full URL
        val fullUrl = if (thumbnailUrl?.startsWith("http") == true) thumbnailUrl else ImagePicker.buildApiUrl(thumbnailUrl)
        ImagePicker.loadCourseImage(binding.sliderIcon, fullUrl)

        // Kotlin's nullable equals returns false for a null status, so a missing status shows the
        // play icon just like any value other than "img".
        if (status.equals("img")) {
            binding.playVideoIcon.visibility = View.GONE
        } else {
            binding.playVideoIcon.visibility = View.VISIBLE
            // The listener reads resourceLink when it is clicked, not when it is set.
            binding.playVideoIcon.setOnClickListener { v -> openVideo(this, v) }
        }
    }

    private fun openVideo(fragment: VideoItemFragment, v: View?) {
        val intent = Intent(fragment.activity, VideoActivity::class.java)
        intent.putExtra("RESOURCE_LINK", fragment.resourceLink)
        intent.putExtra("IS_FROM_COURSES", true)
        fragment.startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            thumbnailUrl = it.getString("item_url")
            status = it.getString("item_status")
            resourceLink = it.getString("item_path")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // binding is lateinit, so it must be assigned before setupThumbnail touches it; reading it
        // earlier throws.
        binding = SliderBinding.inflate(inflater, container, false)
        setupThumbnail()
        return binding.root
    }
}
