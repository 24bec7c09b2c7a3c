/*
 * Shows the pinned messages of the current community and lets the user pick one to jump to.
 * onCreate builds an empty adapter and asks the CommunityViewModel for pinned messages, and
 * renderState later replaces the list with the result. While the screen is started, two flows are
 * collected: one adds a newly pinned message at the top, the other removes a message by uuid.
 * Tapping an item returns its uuid and creation time to the caller as the activity result, then
 * closes the screen.
 */
package com.community.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.CommunityUtils
import app.chat.AppViewModelHolder
import app.chat.ProgressDialogHelper
import app.chat.request.ChatRequest
import app.chat.request.CommunityViewModel
import app.chat.request.CommunityViewState
import app.chat.request.MessagePinResult
import app.community.model.PinnedMessageConverter
import app.databinding.PinnedMessagesHeaderBinding
import app.network2.CommunityRepository
import app.resources2.ColorRes
import app.resources2.LayoutIds
import com.community.mvi.BaseMviActivity
import com.galridex.reader.community.ChannelModel
import com.galridex.reader.community.Entity
import com.galridex.reader.community.MessageModel
import com.galridex.reader.community.PinnedMessageModel
import kotlinx.coroutines.launch
import java.time.LocalDateTime
import app.chat.adapters.PinnedMessageAdapter
import app.chat.adapters.PinnedMessageListener
import java.util.Locale

class PinnedMessagesActivity : BaseMviActivity<CommunityViewState, ChatRequest, CommunityViewModel>(), PinnedMessageListener {

    /**
     * Only messagePinResult is read, and a null result leaves the screen unchanged. Success and
     * Error both dismiss the progress dialog opened by fetchPinnedMessages, while Idle leaves it
     * showing.
     */
    override fun renderState(viewState: CommunityViewState) {
        viewState.messagePinResult?.let { result ->
            when (result) {
                is MessagePinResult.Success -> {
                    ProgressDialogHelper.dismiss()
                    val response = result.messagePinResponse
                    val pinnedMessages = response.results
                    // The fetched results replace the whole list rather than being appended to it.
                    adapter.replaceMessages(pinnedMessages)
                }

                is MessagePinResult.Error -> {
                    Log.e("PinnedMessages", "Error fetching pinned messages: ${result.error.errorMessage}")
                    Toast.makeText(
                        this,
                        "Failed to load pinned messages",
                        Toast.LENGTH_SHORT
                    ).show()
                    ProgressDialogHelper.dismiss()
                }

                MessagePinResult.Idle -> {
                    Log.d("PinnedMessages", "Loading pinned messages...")
                }
            }
        }
    }

    private val logTag = "PinnedMessageActivity"
    lateinit var binding: PinnedMessagesHeaderBinding
    private var entity: Entity? = null
    private var channel: ChannelModel? = null
    private lateinit var adapter: PinnedMessageAdapter

    /**
     * The store comes from AppViewModelHolder rather than from this activity, so the view model is
     * not tied to this activity's lifetime.
     */
    override val viewModel: CommunityViewModel by lazy {
        ViewModelProvider(
            AppViewModelHolder.getInstance(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        )[CommunityViewModel::class.java]
    }

    private fun observeLifecycle() {
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and is cancelled when it
            // stops. Each flow gets its own launch because collect suspends until its flow ends,
            // so two collects in sequence would never reach the second.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.selectedChannelFlow.collect { event ->
                        event?.getContent()?.let { pinnedId ->
                            onPinnedIdReceived(this@PinnedMessagesActivity, pinnedId)
                        }
                    }
                }

                launch {
                    viewModel.selectedUserFlow.collect { event ->
                        event?.getContent()?.let { messageId ->
                            if (messageId.isNotEmpty()) {
                                // An id that matches no item gives index -1 and is ignored. When
                                // several items share the uuid, only the first is removed.
                                val index = adapter.items.indexOfFirst { it.message?.uuid == messageId }
                                if (index >= 0) {
                                    adapter.items.removeAt(index)
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {

        private fun onPinnedIdReceived(actv: PinnedMessagesActivity, pinnedId: String) {
            actv.loadPinnedMessage(pinnedId)
        }

        private fun onBackClicked(actv: PinnedMessagesActivity, view: View?) {
            actv.finish()
        }
    }

    private fun loadPinnedMessage(pinnedId: String) {
        CommunityRepository.fetchMessageDetails(pinnedId, object : CommunityRepository.MessageDetailListener {
            override fun onMessageDetail(messageModel: MessageModel) {
                val pinnedMessage = PinnedMessageConverter.toPinnedMessage(messageModel)
                // Index 0 makes the new pin the first item, which is also the item
                // fetchPinnedMessages reads its createdAt cursor from.
                adapter.items.add(0, pinnedMessage)
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun updateHeader(entity: Entity?, channel: ChannelModel?) {
        binding.txtTitle.text = "Pinned messages in ".plus(entity?.title)
        // Lowercasing with Locale.ROOT keeps the channel name the same whatever the device
        // language. Note that plus on a null title appends the text null.
        binding.txtSubtitle.text = "#".plus(channel?.title?.lowercase(Locale.ROOT))
    }

    override fun onItemClick(position: Int) {
        // The cast expects the item at the clicked position to be a PinnedMessageModel. Either
        // extra may be null when the item carries no message.
        val item = adapter.items[position] as PinnedMessageModel
        val resultIntent = Intent().apply {
            putExtra("PINNED_MESSAGE_ID", item.message?.uuid)
            putExtra("CREATED_AT", item.message?.createdAt)
        }
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    fun fetchPinnedMessages() {
        Log.d(logTag, "fetchPinMessages: ${LocalDateTime.now()}")
        ProgressDialogHelper.show(this)
        // Welcome cards and loader rows are skipped so that the cursor comes from a real message.
        // With no such message, the cursor falls back to an empty string.
        val messages = adapter.items.filter { !it.showWelcomeCard && !it.isLoader }
        val lastMessageOn = messages.firstOrNull()?.createdAt ?: ""
        // This requests the "previous" page before that cursor for the entity held in
        // CommunityUtils, and the result arrives later through renderState.
        viewModel.onViewEvent(ChatRequest.FetchPinMessages(
                    CommunityUtils.entity?.externalId, CommunityUtils.entity?.uuid, lastMessageOn, "previous"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, ColorRes.colorPrimary95)
        binding = DataBindingUtil.setContentView(this, LayoutIds.activity_pinned_messages)
        CommunityUtils.applySecureFlag(this)
        channel = intent.getParcelableExtra("CHANNEL")
        entity = intent.getParcelableExtra("ENTITY")
        // The adapter must exist before fetchPinnedMessages and the flow collectors run, since
        // both read adapter.items. It gets this activity as both context and listener.
        adapter = PinnedMessageAdapter(mutableListOf(), this, this)
        binding.rvPinnedMessages.setAdapter(adapter)
        binding.rvPinnedMessages.setLayoutManager(LinearLayoutManager(this))
        updateHeader(CommunityUtils.entity, CommunityUtils.channel)
        binding.ibBack.setOnClickListener { view -> onBackClicked(this, view) }
        fetchPinnedMessages()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Collection is set up from onStart, so it begins only after onCreate has built the
        // adapter.
        observeLifecycle()
    }
}
