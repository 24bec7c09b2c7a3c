package app.community.message

import android.Manifest
import android.app.Activity
import android.webkit.MimeTypeMap
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.SeekBar
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.AudioRecorder
import app.chat.ChannelTab
import app.chat.ChatSdkConfig
import app.chat.CommunityUtils
import app.chat.ImagePicker
import app.chat.adapters.AttachmentAdapter
import app.chat.request.ChatRequest
import app.chat.request.CommunityViewModel
import app.chat.request.CommunityViewState
import app.chat.request.LinkPreviewResult
import app.chat.request.MessagePinResult
import app.chat.request.MessageRepliesResult
import app.chat.request.MessageResult
import app.chat.request.MessageSuggestionsResult
import app.chat.request.MviFragment
import app.community.messages.MessageAdapter
import app.community.model.AnalyticsTracker
import app.community.model.AttachmentItem
import app.community.model.BlockedUserList
import app.databinding.ChatBaseBinding
import app.resources2.LayoutIds
import com.community.activities.MentionSearchFragment
import com.community.activities.PinnedMessagesActivity
import com.community.utils.FlowLayout
import com.galridex.reader.R
import app.network2.CommunityRepository
import com.galridex.reader.community.Assets
import com.galridex.reader.community.ChannelModel
import com.galridex.reader.community.Entity
import com.galridex.reader.community.MessageDeleted
import com.galridex.reader.community.MessageModel
import com.galridex.reader.community.PinMessageModel
import com.galridex.reader.community.Reaction
import com.galridex.reader.community.RequestLinkPreview
import com.galridex.reader.community.UnPinMessageModel
import com.vanniktech.emoji.EmojiPopup
import java.io.File
import java.time.Instant
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.SocketManager

/**
 * The conversation of one channel. The latest page of messages comes from the community API and is
 * shown by MessageAdapter, newest at the bottom; the socket then reports new messages, replies,
 * reactions, deletions and pins for this channel. Tapping a message opens its thread (the root
 * message above its replies); the box at the bottom sends to the channel, or to the open thread.
 * Reactions show under each message as "emoji count" chips: a tap adds or removes the user's own
 * reaction, a long press lists who reacted. The tile above the list counts the pinned messages.
 * The community screen's audio-room buttons come here: with the microphone allowed, the channel's
 * audio room opens. The pin tile opens the pinned messages; the one tapped there is scrolled to.
 * Files (camera, gallery, any file) and voice notes are attached to the next message: each is uploaded
 * as it is added, and sent with the message as its assets.
 */
class MessageFragment : MviFragment<CommunityViewState, ChatRequest, CommunityViewModel>() {

    companion object {
        private const val FILE_REQUEST_CODE = 103
        private const val VOICE_NOTE_LIMIT_MILLIS = 120_000L
    }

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

    lateinit var binding: ChatBaseBinding

    var entity: Entity? = null
        private set
    // Callers read it both as a property and as getChannel()
    @get:JvmName("channelModel")
    var channel: ChannelModel? = null
        private set

    fun getChannel(): ChannelModel? = channel
    private var blockedUsers: BlockedUserList? = null

    /** The channel's messages; in a thread, repliesAdapter holds the replies. */
    var messagesAdapter: MessageAdapter? = null
        private set
    private var repliesAdapter: MessageAdapter? = null

    /** Mentions in message texts are drawn by the messages adapter. */
    val mentionAdapter: MessageAdapter? get() = messagesAdapter
    var mentionsFragment: MentionsFragment? = null
        private set

    /** True while a thread is open. */
    var isThreadMode: Boolean? = false
        private set
    private var threadRoot: MessageModel? = null
    private var topLoadPending = false
    private var emojiPopup: EmojiPopup? = null
    private var keyboardListener: KeyboardLayoutListener? = null

    private val audioPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> if (granted) openAudioRoom() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, LayoutIds.fragment_message, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        entity = arguments?.getParcelable("ENTITY")
        channel = arguments?.getParcelable("CHANNEL")
        blockedUsers = arguments?.getParcelable("BLOCKED_USERS")
        CommunityUtils.entity = entity
        CommunityUtils.channel = channel
        channel?.let { CommunityRepository.channelLiveData.value = it }
        val activity = requireActivity() as AppCompatActivity
        activity.title = channel?.title

        // Index 0 is the newest message, drawn at the bottom
        binding.rvMessages.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true)
        messagesAdapter = MessageAdapter(activity, this, arrayListOf(), blockedUsers)
        binding.rvMessages.adapter = messagesAdapter
        binding.rvReplies.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true)
        binding.scrollReplies.visibility = View.GONE
        binding.pinnedMessagesCountTile.visibility = View.GONE
        binding.cardLink.visibility = View.GONE
        keyboardListener = KeyboardLayoutListener(binding.root, this).also { binding.root.viewTreeObserver.addOnGlobalLayoutListener(it) }

        binding.ibSend.setOnClickListener { sendMessage() }
        binding.pinnedMessagesCountTile.setOnClickListener { openPinnedMessages() }

        binding.rvAttachments.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        attachmentAdapter = AttachmentAdapter(activity, arrayListOf(), this)
        binding.rvAttachments.adapter = attachmentAdapter
        binding.rvAttachments.visibility = View.GONE
        binding.rlAudioRecording.visibility = View.GONE
        binding.ibAttach.setOnClickListener { openAttachmentDialog() }
        binding.ibRecord.setOnClickListener { if (recordingPath == null) startVoiceNote() else cancelInactivityTimerNow() }

        mentionsFragment = MentionsFragment.newInstance(entity, channel ?: ChannelModel())
        childFragmentManager.beginTransaction().replace(binding.frameMentions.id, mentionsFragment!!).commit()
        binding.edtChat.addTextChangedListener(SearchTextWatcher(this))

        EventBus.getDefault().register(this)
        viewLifecycleOwner.lifecycleScope.launch { viewModel.pageCounterFlow.collect { EmitValueCoroutine(this@MessageFragment).emitValue(it) } }
        // The channel list asks for channels with the app key as entity id; the same id is used here
        viewModel.onViewEvent(
            ChatRequest.FetchChannelMessages(entityId(), channel?.uuid, Instant.now().toString(), "previous")
        )
        viewModel.onViewEvent(ChatRequest.FetchPinMessages(entityId(), channel?.uuid, Instant.now().toString(), "previous"))
        binding.txtMessageSuggestion.setOnClickListener { useSuggestion(binding.txtMessageSuggestion.text.toString()) }
        binding.cardMoreSuggestions.setOnClickListener {
            MessageSuggestionsFragment.newInstance(suggestions).show(childFragmentManager, "suggestions")
        }
        viewModel.onViewEvent(ChatRequest.FetchMessageSuggestions(ChatSdkConfig.appKey, entityId(), channel?.uuid))
    }

    // ---------------------------------------------------------------- message suggestions

    private var suggestions = ArrayList<String>()

    /** The channel's suggested messages: the first one offered above the box, all of them in the sheet. */
    private fun showSuggestions(list: List<String>?) {
        suggestions = ArrayList(list.orEmpty())
        binding.scrollMessageSuggestions.visibility = if (suggestions.isEmpty()) View.GONE else View.VISIBLE
        binding.cardMoreSuggestions.visibility = if (suggestions.size > 1) View.VISIBLE else View.GONE
        binding.txtMessageSuggestion.text = suggestions.firstOrNull()
    }

    /** A picked suggestion goes in the message box, ready to send. */
    fun useSuggestion(text: String) {
        binding.edtChat.setText(text)
        binding.edtChat.setSelection(binding.edtChat.text?.length ?: 0)
        refreshSendButton()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        emojiPopup?.dismiss()
        releaseMediaPlayer()
        // The view is already off the window here: the listener is taken from the window's observer it joined.
        keyboardListener?.let { requireActivity().window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        keyboardListener = null
        if (recordingPath != null) AudioRecorder.stopRecording()
        recordingPath = null
        recordingTimer?.cancel()
        recordingTimer = null
        super.onDestroyView()
    }

    private fun entityId(): String? = entity?.uuid ?: entity?.externalId

    // Each state holds every result so far: a result is shown once, when it is new
    private val shownResults: MutableSet<Any> = java.util.Collections.newSetFromMap(java.util.IdentityHashMap())

    override fun renderState(state: CommunityViewState) {
        val result = state.messageResult
        if (result is MessageResult.Success && shownResults.add(result)) {
            result.messageMainResponse.results?.let { messagesAdapter?.updateMessages(it, true, true) }
            // a channel where nothing is said yet shows its onboarding
            if (messagesAdapter?.getMessageList()?.isEmpty() == true) showOnboarding()
        }
        val replies = state.messageRepliesResult
        if (replies is MessageRepliesResult.Success && isThreadMode == true && shownResults.add(replies)) {
            replies.messageMainResponse.results?.let { repliesAdapter?.updateMessages(it, true, true) }
            binding.txtRepliesCount.text = CommunityUtils.formatReplyCount(replies.messageMainResponse.results?.size ?: 0)
        }
        val suggested = state.messageSuggestionsResult
        if (suggested is MessageSuggestionsResult.Success && shownResults.add(suggested)) showSuggestions(suggested.messageSuggestions?.suggestions)
        val preview = state.linkPreviewResult
        if (preview is LinkPreviewResult.Success && shownResults.add(preview)) showLinkPreview(preview.links.firstOrNull())
        val pins = state.messagePinResult
        if (pins is MessagePinResult.Success && shownResults.add(pins)) {
            viewModel.setPageCounter(pins.messagePinResponse.count)
        }
    }

    // ---------------------------------------------------------------- sending

    private fun sendMessage() {
        val text = binding.edtChat.text.toString().trim()
        val files = ArrayList(attachments.orEmpty())
        if (text.isEmpty() && files.isEmpty()) return
        // every attachment shown goes with the message, once it is uploaded
        if ((attachmentAdapter?.items?.size ?: 0) > files.size) {
            CommunityUtils.showShortToast(requireActivity(), getString(R.string.msg_uploading_a10))
            return
        }
        val message = if (text.isEmpty()) "" else mentionsFragment?.takeIf { it.isAdded }?.buildSendMessage() ?: text
        SocketManager.sendMessage(message, channel?.uuid, threadRoot?.uuid, files, null, null)
        binding.edtChat.setText("")
        mentionsFragment?.takeIf { it.isAdded }?.clearMentions()
        attachments?.clear()
        attachmentAdapter?.items?.clear()
        attachmentAdapter?.notifyDataSetChanged()
        binding.rvAttachments.visibility = View.GONE
        // once something is said, the suggestions step aside
        showSuggestions(null)
    }

    /** The send button is active while there is text or a file to send. */
    fun refreshSendButton() {
        binding.ibSend.isEnabled = !binding.edtChat.text.isNullOrBlank() || !attachmentAdapter?.items.isNullOrEmpty()
    }

    private var previewUrls: List<String> = emptyList()

    /** Called by the box's watcher on each change: the first link typed is previewed above the box. */
    fun onMessageTextChanged() {
        val urls = Regex("https?://\\S+").findAll(binding.edtChat.text.toString()).map { it.value }.toList()
        if (urls == previewUrls) return
        previewUrls = urls
        if (urls.isEmpty()) binding.cardLink.visibility = View.GONE
        else viewModel.onViewEvent(ChatRequest.FetchLinkPreviews(RequestLinkPreview(urls)))
    }

    private fun showLinkPreview(link: com.galridex.reader.community.Link?) {
        binding.cardLink.visibility = if (link == null || previewUrls.isEmpty()) View.GONE else View.VISIBLE
        binding.txtSiteTitle.text = link?.title
        binding.txtSiteDescription.text = link?.description
        binding.txtSiteName.text = link?.siteName
    }

    // ---------------------------------------------------------------- attachments and voice notes

    /** The files picked for the next message; [attachments] holds the assets of those uploaded. */
    var attachmentAdapter: AttachmentAdapter? = null
        private set
    val attachments: ArrayList<Assets>? = ArrayList()

    /** Each attachment row's upload progress, by its position (the rows register them). */
    val reactionsByMessage: HashMap<Int, (Int) -> Unit>? = HashMap()

    private var recordingPath: String? = null
    private var recordingTimer: CountdownTimer? = null

    fun openAttachmentDialog() {
        AttachmentDialogFragment.newInstance().show(childFragmentManager, "attachments")
    }

    /** The sheet's file option: the system's document picker, for any file ([imagesOnly]: images and videos). */
    fun requestStoragePermission(imagesOnly: Boolean) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (imagesOnly) "image/*" else "*/*")
        startActivityForResult(intent, FILE_REQUEST_CODE)
    }

    /** ShowHideCallback's pickers: the system's document picker for an audio file, or for a document; the file is attached. */
    fun pickAudio() = pickFile("audio/*")

    fun pickDocument() = pickFile("application/*")

    private fun pickFile(type: String) = startActivityForResult(
        Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType(type), FILE_REQUEST_CODE
    )

    @Deprecated("The pickers answer through startActivityForResult, as ImagePicker starts them")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        val uri = when (requestCode) {
            ImagePicker.cameraRequestCode -> ImagePicker.pendingImageUri
            ImagePicker.galleryRequestCode, FILE_REQUEST_CODE -> data?.data
            else -> null
        } ?: return
        addAttachment(ImagePicker.getImagePath(requireContext(), uri))
    }

    /** Shows a picked or recorded file above the box and uploads it; a failed upload takes it off again. */
    fun addAttachment(path: String?) {
        if (path == null) return
        val file = File(path)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
        attachmentAdapter?.addAttachment(AttachmentItem(path, type = type))
        binding.rvAttachments.visibility = View.VISIBLE
        refreshSendButton()
        CommunityRepository.uploadMessageMedia(file, type, object : CommunityRepository.UploadListener {
            override fun onUploaded(assets: List<Assets>) {
                if (view == null || (attachmentAdapter?.indexOfItem(path) ?: -1) < 0) return
                attachments?.add(assets[0].also { it.path = path })
                attachmentAdapter?.updateProgress(path, 100)
                attachmentAdapter?.updateStatus(path, AnalyticsTracker.FINISHED)
            }

            override fun onFailure() {
                if (view == null) return
                attachmentAdapter?.removeItem(path)
                CommunityUtils.showShortToast(requireActivity(), getString(R.string.msg_upload_failed_a10))
            }
        })
    }

    /** Records a voice note (the microphone allowed); the timer shows its length and ends it at the limit. */
    private fun startVoiceNote() {
        val path = ImagePicker.createAudioFilePath(requireContext()) ?: return
        AudioRecorder.requestAudioPermissionAndRecord(requireActivity() as AppCompatActivity, path, object : AudioRecorder.RecordingCallback {
            override fun onPermissionGranted() {
                recordingPath = path
                binding.rlAudioRecording.visibility = View.VISIBLE
                binding.ibRecord.isSelected = true
                recordingTimer = CountdownTimer(VOICE_NOTE_LIMIT_MILLIS, this@MessageFragment).also { it.start() }
            }
        })
    }

    /** Ends the voice note being recorded (the record button again, or the time limit) and attaches it. */
    fun cancelInactivityTimerNow() {
        val path = recordingPath ?: return
        recordingPath = null
        recordingTimer?.cancel()
        recordingTimer = null
        AudioRecorder.stopRecording()
        binding.rlAudioRecording.visibility = View.GONE
        binding.ibRecord.isSelected = false
        addAttachment(path)
    }

    private fun showOnboarding() {
        val shown = channel ?: return
        binding.frameChannelsOnboarding.visibility = View.VISIBLE
        if (childFragmentManager.findFragmentById(binding.frameChannelsOnboarding.id) == null) {
            childFragmentManager.beginTransaction().replace(binding.frameChannelsOnboarding.id, ChannelsOnboardingFragment.newInstance(shown)).commit()
        }
    }

    // ---------------------------------------------------------------- socket events

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageSent(message: MessageModel) {
        if (message.channel?.uuid != null && message.channel.uuid != channel?.uuid) return
        val root = message.rootMessageUuid
        if (root.isNullOrEmpty()) {
            val adapter = messagesAdapter ?: return
            if (adapter.getMessageList().any { it.uuid != null && it.uuid == message.uuid }) return
            adapter.add(message)
            binding.rvMessages.scrollToPosition(0)
            binding.frameChannelsOnboarding.visibility = View.GONE
            return
        }
        // A reply: counted on its root message, and shown when that thread is open
        val index = indexOf(messagesAdapter, root)
        if (index >= 0) messagesAdapter?.addReactor(index, message.member)
        if (isThreadMode == true && threadRoot?.uuid == root && repliesAdapter?.getMessageList()?.none { it.uuid == message.uuid } == true) {
            repliesAdapter?.add(message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReactionEvent(reaction: Reaction) {
        handleReactionSocket(reaction, messagesAdapter)
        if (isThreadMode == true) handleReactionSocket(reaction, repliesAdapter)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageDeleted(deleted: MessageDeleted) {
        for (adapter in listOfNotNull(messagesAdapter, repliesAdapter)) {
            val index = indexOf(adapter, deleted.messageUuid)
            if (index >= 0) adapter.removeMessage(index, deleted)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessagePinned(pin: PinMessageModel) {
        val index = indexOf(messagesAdapter, pin.messageUuid)
        if (index >= 0) messagesAdapter?.onMessagePinned(index, pin)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageUnpinned(unpin: UnPinMessageModel) {
        val index = indexOf(messagesAdapter, unpin.messageUuid)
        if (index >= 0) messagesAdapter?.onMessageUnpinned(index, unpin)
    }

    private fun indexOf(adapter: MessageAdapter?, uuid: String?): Int =
        if (uuid == null) -1 else adapter?.getMessageList()?.indexOfFirst { it.uuid == uuid } ?: -1

    /** A reaction added or removed over the socket, applied to the message it belongs to in [adapter]. */
    fun handleReactionSocket(reaction: Reaction, adapter: MessageAdapter?) {
        val index = indexOf(adapter, reaction.messageUUID)
        if (index >= 0) {
            adapter?.onReactionChanged(index, reaction)
        } else if (!reaction.isAdd) {
            // A removal names only the reaction
            adapter?.getMessageList()?.forEachIndexed { i, m ->
                if (m.reactions?.any { it.uuid == reaction.uuid } == true) adapter.onReactionChanged(i, reaction)
            }
        }
    }

    // ---------------------------------------------------------------- reactions

    /** Adds [reaction] to the message unless it is already there. */
    fun addReaction(model: MessageModel, reaction: Reaction) {
        val reactions = model.reactions ?: ArrayList<Reaction>().also { model.reactions = it }
        if (reactions.none { it.uuid != null && it.uuid == reaction.uuid }) reactions.add(reaction)
    }

    fun removeReaction(model: MessageModel, reaction: Reaction) {
        model.reactions?.removeAll { it.uuid == reaction.uuid }
    }

    /** The message's reactions as "emoji count" chips; a tap toggles the user's own reaction. */
    fun refreshReactions(message: MessageModel, flowLayout: FlowLayout) {
        flowLayout.removeAllViews()
        val grouped = CommunityUtils.groupReactionsByType(message.reactions) ?: return
        for ((key, reactions) in grouped) {
            val chip = LayoutInflater.from(flowLayout.context).inflate(R.layout.item_reaction_chip_a10, flowLayout, false) as TextView
            chip.text = "${CommunityUtils.emojiOf(reactions[0])} ${reactions.size}"
            val mine = reactions.firstOrNull { r -> r.member?.externalId.let { it != null && it == ChatSdkConfig.deviceToken } }
            chip.isSelected = mine != null
            chip.setOnClickListener {
                if (mine != null) {
                    SocketManager.deleteReaction(mine.uuid, channel?.uuid)
                } else {
                    val first = reactions[0]
                    SocketManager.sendReaction(first.emojiName, channel?.uuid, message.uuid, first.unicode)
                }
            }
            chip.setOnLongClickListener(LongClickListener(message, this))
            flowLayout.addView(chip)
        }
    }

    /** Who reacted with what. */
    fun showMessageActions(message: MessageModel) {
        ReactionsDialogFragment.newInstance(message).show(childFragmentManager, "reactions")
    }

    /** The emoji keyboard; the emoji picked becomes the user's reaction to [message]. */
    fun showEmojiPicker(activity: AppCompatActivity, message: MessageModel) {
        emojiPopup?.dismiss()
        emojiPopup = EmojiPopup.Builder.fromRootView(binding.root)
            .setOnEmojiClickListener { _, emoji ->
                val unicode = emoji.unicode.codePoints().toArray().joinToString("-") { Integer.toHexString(it) }
                SocketManager.sendReaction(emoji.unicode, channel?.uuid, message.uuid, unicode)
                emojiPopup?.dismiss()
            }
            .build(binding.edtChat)
        emojiPopup?.toggle()
    }

    // ---------------------------------------------------------------- search

    /** The channel's message search over the conversation (the activity's header holds its box). */
    /** The channel's search, or ([tab] BOOKMARKS) the member's bookmarked messages, over the conversation. */
    fun openSearch(tab: ChannelTab = ChannelTab.SEARCH) {
        binding.containerSearchMetions.visibility = View.VISIBLE
        childFragmentManager.beginTransaction()
            .replace(binding.containerSearchMetions.id, MentionSearchFragment.newInstance(tab, channel?.uuid, entityId(), channel?.title), "search")
            .commit()
    }

    fun closeSearch() {
        childFragmentManager.findFragmentByTag("search")?.let { childFragmentManager.beginTransaction().remove(it).commit() }
        binding.containerSearchMetions.visibility = View.GONE
    }

    // ---------------------------------------------------------------- threads

    /** Opens the thread of [message]: the root message above its replies, which the box now answers. */
    fun setThread(message: MessageModel, source: String, fromSearch: Boolean = false) {
        val activity = requireActivity() as AppCompatActivity
        isThreadMode = true
        threadRoot = message
        binding.scrollReplies.visibility = View.VISIBLE
        binding.rvMessages.visibility = View.GONE
        binding.txtTitleParentMessage.text = getString(R.string.thread_title_a10)
        childFragmentManager.beginTransaction()
            .replace(binding.frameParentMessage.id, MessageItemFragment.newInstance(message)).commitNow()
        repliesAdapter = MessageAdapter(activity, this, arrayListOf(), blockedUsers)
        binding.rvReplies.adapter = repliesAdapter
        viewModel.onViewEvent(
            ChatRequest.FetchMessageReplies(entityId(), message.channel?.uuid ?: channel?.uuid, message.uuid, Instant.now().toString(), 40)
        )
    }

    fun getThreadRootMessage(): MessageModel? = threadRoot

    /** Back from a thread to the channel. */
    fun closeReplyMode() {
        isThreadMode = false
        threadRoot = null
        repliesAdapter = null
        binding.rvReplies.adapter = null
        binding.scrollReplies.visibility = View.GONE
        binding.rvMessages.visibility = View.VISIBLE
    }

    /** Scrolls to the message with [uuid] when it is loaded, and highlights it. */
    fun scrollToMessage(uuid: String?) {
        if (isThreadMode == true) closeReplyMode()
        val index = indexOf(messagesAdapter, uuid)
        if (index < 0) return
        binding.rvMessages.scrollToPosition(index)
        messagesAdapter?.setMessageHighlighted(index, true)
    }

    /** The channel a message belongs to: its own when it names one, else this screen's. */
    fun getChannelNameFor(message: MessageModel): String? = message.channel?.uuid ?: channel?.uuid

    fun isTopLoadPending(): Boolean = topLoadPending

    fun setTopLoadPending(pending: Boolean) {
        topLoadPending = pending
    }

    // ---------------------------------------------------------------- pins

    private val pinnedMessages = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) scrollToMessage(result.data?.getStringExtra("PINNED_MESSAGE_ID"))
    }

    fun openPinnedMessages() {
        pinnedMessages.launch(Intent(requireActivity(), PinnedMessagesActivity::class.java).putExtra("ENTITY", entity).putExtra("CHANNEL", channel))
    }

    fun refreshPinnedBadge(count: Int) {
        binding.pinnedMessagesCountTile.visibility = if (count > 0) View.VISIBLE else View.GONE
        binding.pinnedText.text = resources.getQuantityString(R.plurals.pinned_messages_a10, count, count)
    }


    // ---------------------------------------------------------------- voice notes

    private var player: MediaPlayer? = null
    private var playingPosition = -1
    private val progress = Handler(Looper.getMainLooper())
    private var progressUpdater: Runnable? = null

    /** Plays the voice note of a file row, or pauses it when it is the one playing. */
    fun playOrPauseAudio(position: Int, button: ImageView, duration: TextView, seekBar: SeekBar, url: String) {
        val current = player
        if (current != null && playingPosition == position) {
            if (current.isPlaying) current.pause() else current.start()
            button.isSelected = current.isPlaying
            if (current.isPlaying) progressUpdater?.let { progress.removeCallbacks(it); progress.post(it) }
            return
        }
        releaseMediaPlayer()
        playingPosition = position
        player = MediaPlayer().apply {
            setDataSource(url)
            setOnPreparedListener {
                seekBar.max = it.duration
                it.start()
                button.isSelected = true
                progress.post(object : Runnable {
                    override fun run() {
                        val p = player ?: return
                        seekBar.progress = p.currentPosition
                        duration.text = CommunityUtils.formatTime(p.currentPosition / 1000)
                        if (p.isPlaying) progress.postDelayed(this, 500)
                    }
                }.also { progressUpdater = it })
            }
            setOnCompletionListener { button.isSelected = false }
            prepareAsync()
        }
    }

    fun releaseMediaPlayer() {
        progress.removeCallbacksAndMessages(null)
        player?.release()
        player = null
        playingPosition = -1
    }

    // ---------------------------------------------------------------- audio room

    fun requestAudioPermission() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            openAudioRoom()
        } else {
            audioPermission.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    fun requestAudioPermissionNow() = requestAudioPermission()

    /** The channel's audio room, opened for the signed-in member once the server names them. */
    private fun openAudioRoom() {
        CommunityRepository.fetchUserInfo(MemberSelectListener(this))
    }
}
