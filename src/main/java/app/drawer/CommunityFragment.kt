/*
 * Drawer screen that inflates the community layout and sets its label from the application-level
 * string lookup. It then nests a discussions fragment inside its frame container through the child
 * fragment manager.
 */
package app.drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.ui.binding.FrameContainerBinding
import com.galridex.reader.fragments.DiscussionsFragment
import resources.IdRes
import resources.LayoutRes
import resources.StringRes

class CommunityFragment : BaseReaderFragment() {
    companion object {
        fun newInstance(): CommunityFragment {
            return CommunityFragment()
        }
    }

    lateinit var binding: FrameContainerBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, LayoutRes.fragment_community, container, false
        )
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.label.setText(applicationLevel.getSpString(StringRes.community, "community"))
        // Replace, not add, so each time the view is recreated the frame holds one discussions
        // fragment instead of stacking a new one on a restored one.
        childFragmentManager.beginTransaction()
            .replace(IdRes.frame_container, DiscussionsFragment())
            .commit()
    }
}
