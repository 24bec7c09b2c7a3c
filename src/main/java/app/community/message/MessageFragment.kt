package app.community.message

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.CommunityUtils
import app.chat.request.ChatRequest
import app.chat.request.CommunityViewModel
import app.chat.request.CommunityViewState
import app.chat.request.MessageResult
import app.chat.request.MviFragment
import app.community.model.BlockedUserList
import com.community.activities.AudioRoomsActivity
import com.galridex.reader.R
import com.galridex.reader.community.ChannelModel
import com.galridex.reader.community.Entity
import com.galridex.reader.community.MessageModel
import java.time.Instant
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.SocketManager

/**
 * The messages of one channel: the latest page from the community API, then every message the
 * socket reports for this channel; the box at the bottom sends a text message through the socket.
 * Messages of blocked users are shown as hidden. The community screen's audio-room buttons come
 * here: with the microphone allowed, the channel's audio room opens.
 */
class MessageFragment : MviFragment<CommunityViewState, ChatRequest, CommunityViewModel>() {

    object MessageFragmentFactory {
        fun create(entity: Entity, channel: ChannelModel, blockedUsers: BlockedUserList?, extras: Bundle?) =
            MessageFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("ENTITY", entity)
                    putParcelable("CHANNEL", channel)
                    putParcelable("BLOCKED_USERS", blockedUsers)
                    putBundle("NOTIFICATION_EXTRAS", extras)
                }
            }
    }

    private val communityViewModel by viewModels<CommunityViewModel>()
    override val viewModel: CommunityViewModel get() = communityViewModel

    var entity: Entity? = null
        private set
    var channel: ChannelModel? = null
        private set
    private var blockedUsers: BlockedUserList? = null
    private val messages = ArrayList<MessageModel>()
    private val adapter = MessagesAdapter()

    private val audioPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> if (granted) openAudioRoom() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        entity = arguments?.getParcelable("ENTITY")
        channel = arguments?.getParcelable("CHANNEL")
        blockedUsers = arguments?.getParcelable("BLOCKED_USERS")
        CommunityUtils.entity = entity
        CommunityUtils.channel = channel

        view.findViewById<TextView>(R.id.channel_title).text = channel?.title
        val list = view.findViewById<RecyclerView>(R.id.message_list)
        list.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        list.adapter = adapter

        val input = view.findViewById<EditText>(R.id.message_input)
        view.findViewById<View>(R.id.send_button).setOnClickListener {
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) {
                SocketManager.sendMessage(text, channel?.uuid, null, arrayListOf(), null, null)
                input.setText("")
            }
        }

        EventBus.getDefault().register(this)
        // The channel list asks for channels with the app key as entity id; the same id is used here
        viewModel.onViewEvent(
            ChatRequest.FetchChannelMessages(entity?.uuid ?: entity?.externalId, channel?.uuid, Instant.now().toString(), "previous")
        )
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun renderState(state: CommunityViewState) {
        val result = state.messageResult
        if (result is MessageResult.Success) {
            messages.clear()
            // The page comes newest first; the list shows oldest at the top
            result.messageMainResponse.results?.let { messages.addAll(it.reversed()) }
            adapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageSent(message: MessageModel) {
        if (message.channel?.uuid != null && message.channel.uuid != channel?.uuid) return
        if (messages.any { it.uuid != null && it.uuid == message.uuid }) return
        messages.add(message)
        adapter.notifyItemInserted(messages.size - 1)
        view?.findViewById<RecyclerView>(R.id.message_list)?.scrollToPosition(messages.size - 1)
    }

    fun requestAudioPermissionNow() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            openAudioRoom()
        } else {
            audioPermission.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    private fun openAudioRoom() {
        startActivity(Intent(requireActivity(), AudioRoomsActivity::class.java).putExtra("CHANNEL", channel))
    }

    private fun isBlocked(message: MessageModel): Boolean =
        blockedUsers?.any { it.userId != null && it.userId == message.member?.externalId } == true

    private inner class MessagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LayoutInflater.from(parent.context).inflate(R.layout.message_row, parent, false)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun getItemCount(): Int = messages.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val message = messages[position]
            val member = message.member
            holder.itemView.findViewById<TextView>(R.id.message_author).text =
                listOfNotNull(member?.firstName, member?.lastName).joinToString(" ")
            holder.itemView.findViewById<TextView>(R.id.message_body).text =
                if (isBlocked(message)) getString(R.string.post_hidden_msg) else message.message
        }
    }
}
