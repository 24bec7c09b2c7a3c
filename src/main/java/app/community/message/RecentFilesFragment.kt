/*
 * Lists a channel's recent files, using a CommunityViewModel scoped to the host activity.
 * onViewCreated sends a FetchRecentFiles request with the channel's uuid taken from the arguments.
 * renderState reacts to each view state it is given: on a Success result it fills the list and
 * shows or hides the empty-state layout. Loading, Error and Idle results change nothing on screen.
 */
package app.community.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels

import app.chat.ProgressDialogHelper
import app.chat.request.ChatRequest
import app.chat.request.CommunityViewModel
import app.chat.request.CommunityViewState
import app.chat.request.MviFragment
import app.chat.request.RecentFilesResult
import app.databinding.RecentFilesBinding
import app.resources2.LayoutIds

import com.galridex.reader.community.Assets
import com.galridex.reader.community.ChannelModel

import app.chat.adapters.FileListAdapter

class RecentFilesFragment : MviFragment<CommunityViewState, ChatRequest, CommunityViewModel>() {

    companion object {
        fun newInstance(channelModel: ChannelModel): RecentFilesFragment {
            val fragment = RecentFilesFragment()

            fragment.arguments = Bundle().apply {
                putParcelable("CHANNEL", channelModel)
            }

            return fragment
        }
    }

    /**
     * activityViewModels ties the view model to the host activity, so other fragments of that
     * activity share the same instance and its state.
     */
    private val viewModelLazy = activityViewModels<CommunityViewModel>()

    override val viewModel: CommunityViewModel get() = viewModelLazy.value

    override fun renderState(viewState: CommunityViewState) {
        // A state with a null recentFilesResult is ignored entirely.
        viewState.recentFilesResult?.let {
            when (it) {
                is RecentFilesResult.Success -> {
                    // The progress dialog is dismissed on Success, before the list is filled.
                    ProgressDialogHelper.dismiss()
                    it.response?.results?.let { items ->
                        binding.recentFilesList.adapter =
                            FileListAdapter(requireActivity() as AppCompatActivity, items as ArrayList<Assets>)
                    }
                    // The empty state shows when no adapter has been set or the adapter's list is
                    // empty. For example, 0 results shows it and 3 results hides it. A Success
                    // whose response or results are null leaves any earlier adapter in place.
                    if (binding.recentFilesList.adapter == null || (binding.recentFilesList.adapter as FileListAdapter)?.filesList.isNullOrEmpty()) {
                        binding.emptyStateLayout.visibility = View.VISIBLE
                    } else {
                        binding.emptyStateLayout.visibility = View.GONE
                    }
                }
                is RecentFilesResult.Loading -> {}
                is RecentFilesResult.Error -> {}
                is RecentFilesResult.Idle -> {}
            }
        }
    }

    /**
     * renderState uses binding, so a state rendered before onCreateView would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: RecentFilesBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, LayoutIds.fragment_recent_files, container, false)
        super.onCreateView(inflater, container, savedInstanceState)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing channel still sends the request, with a null uuid.
        val channel = arguments?.getParcelable<ChannelModel>("CHANNEL")

        viewModel.onViewEvent(ChatRequest.FetchRecentFiles(channel?.uuid))
    }
}
