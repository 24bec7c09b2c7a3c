/*
 * A fragment that loads a user's chat channels and shows the first one in a child MessageFragment.
 * onViewCreated registers on EventBus, shows a progress dialog and sends FetchUnspecified to the
 * view model. renderState reacts to the results: a blocked-user success stores channelDetails,
 * connects the socket and requests the channel list for the app key. A channel-list success then
 * replaces the frame container's child with the first channel, and openChannel swaps in another
 * channel later. Since channelDetails is passed to every MessageFragment, fragments created before
 * the blocked-user success receive null. onDestroy undoes the EventBus registration and the socket
 * connection.
 */
package channels.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import app.chat.ChatSdkConfig
import app.chat.ProgressDialogHelper
import app.chat.request.BlockedUsersResult
import app.chat.request.ChannelMainResult
import app.chat.request.ChatRequest
import app.chat.request.CommunityViewModel
import app.chat.request.CommunityViewState
import app.chat.request.MviFragment
import app.community.message.MessageFragment
import app.community.model.BlockedUserList
import app.databinding.AbstractChannelListBinding
import app.resources2.LayoutIds
import app.resources2.ViewIds
import com.galridex.reader.community.ChannelModel
import com.galridex.reader.community.Entity
import com.galridex.reader.community.MessageMainResponse
import com.galridex.reader.utility.SessionUtility
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.google.GoogleEmojiProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.SocketManager

class ChannelListFragment : MviFragment<CommunityViewState, ChatRequest, CommunityViewModel>() {

    companion object {

        /**
         * The extras are stored under NOTIFICATION_EXTRAS even when null, and onViewCreated reads
         * them back from there.
         */
        fun newInstance(extras: Bundle?) = ChannelListFragment().apply {
            arguments = Bundle().apply { putBundle("NOTIFICATION_EXTRAS", extras) }
        }
    }

    /**
     * Scoped to this fragment and handed to MviFragment through the viewModel override.
     */
    private val communityViewModel by viewModels<CommunityViewModel>()

    private val logTag = "ChannelListActivity"

    lateinit var binding: AbstractChannelListBinding

    var channelFragment: MessageFragment? = null
        private set

    private var notificationExtras: Bundle? = null

    /**
     * Stays null until a blocked-user success arrives.
     */
    private var channelDetails: BlockedUserList? = null

    /**
     * Cleared to empty on every resume.
     */
    private var lastChannelId: String = ""

    override val viewModel: CommunityViewModel get() = communityViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root of this binding is returned, and the view from super.onCreateView is discarded.
        binding =
            DataBindingUtil.inflate(inflater, LayoutIds.fragment_channels_list, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration happens in onViewCreated but removal waits for onDestroy, so a recreated
        // view keeps the existing registration of the same instance.
        EventBus.getDefault().unregister(this)
        // Closes the socket opened in renderState after a blocked-user success.
        SocketManager.disconnect()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EmojiManager.install(GoogleEmojiProvider());

        notificationExtras = arguments?.getBundle("NOTIFICATION_EXTRAS")

        // EventBus throws when an already registered subscriber registers again, and registration
        // outlives recreated views until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        // Dismissed only on a blocked-user error or on either channel-list result. A blocked-user
        // success without an app key leaves it showing.
        ProgressDialogHelper.show(requireActivity())

        viewModel.onViewEvent(ChatRequest.FetchUnspecified)
    }

    override fun onResume() {
        super.onResume()
        lastChannelId = ""
    }

    /**
     * EventBus delivers these on the main thread, so the handler may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketMessageEvent(messageMainResponse: MessageMainResponse) {
        if (!messageMainResponse.message?.status.isNullOrEmpty()
            && messageMainResponse.message?.text.isNullOrEmpty()
        ) {
            val channelId = messageMainResponse.channel?.slug
            if (channelId?.equals(lastChannelId) == true) {
            }
        }
    }

    /** Shows [channel] of [entity] (picked in the channel screen's drawer) in place of the open one. */
    fun openChannel(entity: Entity, channel: ChannelModel) {
        // Passes null extras, so notification extras reach only the first channel opened from
        // renderState.
        channelFragment = MessageFragment.MessageFragmentFactory.create(entity, channel, channelDetails, null)
        childFragmentManager.beginTransaction()
            .replace(ViewIds.frame_container, channelFragment!!)
            .commit()
    }

    override fun renderState(viewState: CommunityViewState) {

        // The blocked-user result sets channelDetails, which the channel-list branch below passes
        // on to the channel fragment.
        viewState.blockedUserListResult?.let {

            when (it) {
                is BlockedUsersResult.Success -> {

                    channelDetails = it.blockedUsersList

                    SocketManager.connect()

                    // With a null app key the channel list is never requested.
                    ChatSdkConfig.appKey?.also { app ->
                        viewModel.onViewEvent(ChatRequest.FetchChannelList(app))
                    }
                }
                is BlockedUsersResult.Error -> {
                    ProgressDialogHelper.dismiss()
                }
                is BlockedUsersResult.Loading -> {

                }
            }
        }

        viewState.channelListResult?.let {

            when (it) {
                is ChannelMainResult.Success -> {

                    ProgressDialogHelper.dismiss()

                    // A null response, null results or an empty list dismisses the dialog without
                    // showing any channel.
                    it.channelMainResponse?.results?.let { list ->

                        if (list.isNotEmpty()) {

                            // The first result is cast to ChannelModel and throws if it is
                            // anything else. The Entity takes the app key and the session's stored
                            // "organisation_name".
                            channelFragment = MessageFragment.MessageFragmentFactory.create(
                                Entity(null, ChatSdkConfig.appKey, SessionUtility.getInstance(requireContext()).getString("organisation_name")),
                                list[0] as ChannelModel, channelDetails, notificationExtras
                            )

                            // Each channel-list success that reaches renderState builds a new
                            // child and replaces the current one.
                            childFragmentManager.beginTransaction()
                                .replace(ViewIds.frame_container, channelFragment!!)
                                .commit()
                        }
                    }
                }
                is ChannelMainResult.Error -> {
                    ProgressDialogHelper.dismiss()
                }
                is ChannelMainResult.Loading -> {
                }
            }
        }
    }
}
