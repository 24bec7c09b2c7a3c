package com.community.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ChannelTab
import app.chat.CommunityUtils
import app.chat.SectionDividerDecoration
import app.chat.adapters.EntityAdapter
import app.chat.request.ChatRequest
import app.chat.request.CommunityViewModel
import app.chat.request.EntitiesResult
import app.databinding.BookmarkMentionDrawerBinding
import app.databinding.ChannelScreenBinding
import app.network2.CommunityRepository
import app.resources2.LayoutIds
import channels.ui.ChannelListFragment
import com.community.customeview.UnSearchAndMentionHeader.SearchAndMentionHeaderData
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.R
import com.galridex.reader.community.ChannelModel
import com.galridex.reader.community.Entity
import com.galridex.reader.community.MarkUnread
import com.galridex.reader.community.MessageModel
import com.galridex.reader.utility.SessionUtility

/**
 * The org community on its own screen: the chat set up for the signed-in user (ApplicationLevel.initChatSdk,
 * which nothing else calls), then the channel list, which opens the first channel's messages below the
 * channel's header. Notification extras given to the activity reach the channel list unchanged. The
 * header's info button opens the open channel's details; its search button opens the search of the open channel, whose box takes the header's place; a
 * message picked in a list of messages (search, mentions) is shown in its conversation. The menu button opens the
 * drawer: the member's entities with their channels and unread state (EntityAdapter, asked afresh at each opening);
 * a channel picked there is opened (launchChannel); its bookmarks row lists the member's bookmarked messages.
 * Where the organisation has audio rooms, the header offers the open channel's room: the headphones while one is
 * live, the audio-room button for the channel's admin; either opens the room (MessageFragment.requestAudioPermissionNow).
 */
class MessageActivity : AppCompatActivity() {

    lateinit var binding: ChannelScreenBinding

    lateinit var drawer: BookmarkMentionDrawerBinding

    private val communityViewModel by viewModels<CommunityViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ApplicationLevel).initChatSdk()
        binding = DataBindingUtil.setContentView(this, LayoutIds.activity_message)
        binding.ibSearch.setOnClickListener { openSearch() }
        binding.ibInfo.setOnClickListener { openChannelDetails() }
        binding.searchHeader.onBackClickListener = { closeSearch() }
        drawer = DataBindingUtil.inflate(layoutInflater, LayoutIds.fragment_community_drawer, binding.frameDrawer, true)
        drawer.entitiesRecyclerView.layoutManager = LinearLayoutManager(this)
        drawer.entitiesRecyclerView.addItemDecoration(SectionDividerDecoration())
        drawer.closeDrawerButton.setOnClickListener { binding.drawerLayout.closeDrawer(GravityCompat.START) }
        drawer.bookmarkView.setOnClickListener { openBookmarks() }
        binding.ibMenu.visibility = View.VISIBLE
        binding.ibMenu.setOnClickListener { openDrawer() }
        binding.ibAudioRoom.setOnClickListener { channels()?.channelFragment?.requestAudioPermissionNow() }
        binding.headphoneAnim.setOnClickListener { channels()?.channelFragment?.requestAudioPermissionNow() }
        updateRoomVisibility()
        communityViewModel.viewState.observe(this) { state ->
            (state.entitiesResult as? EntitiesResult.Success)?.let { showEntities(it.entitiesResponse.results.orEmpty()) }
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.frameContent.id, ChannelListFragment.newInstance(intent.extras))
                .commit()
        }
    }

    /** The audio-room controls for the open channel (CommunityRepository.channelLiveData), where the organisation has audio rooms. */
    private fun updateRoomVisibility() {
        binding.ibAudioRoom.visibility = View.GONE
        binding.headphoneAnim.visibility = View.GONE
        if (!SessionUtility.getInstance(this).isFeatureEnabled("communityAudioRoomEnabled")) return
        CommunityRepository.channelLiveData.observe(this) { model ->
            val live = model.isAudioRoomLive == true
            binding.headphoneAnim.visibility = if (live) View.VISIBLE else View.GONE
            binding.ibAudioRoom.visibility = if (!live && model.role == "admin") View.VISIBLE else View.GONE
        }
    }

    /** The open channel's title in the header. */
    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        if (::binding.isInitialized) binding.txtChannel.text = title
    }

    private fun channels(): ChannelListFragment? =
        supportFragmentManager.findFragmentById(binding.frameContent.id) as? ChannelListFragment

    private fun openDrawer() {
        communityViewModel.onViewEvent(ChatRequest.FetchNothing)
        binding.drawerLayout.openDrawer(GravityCompat.START)
    }

    /** The entities in the drawer, the open channel marked as selected. */
    private fun showEntities(entities: List<Entity>) {
        val adapter = drawer.entitiesRecyclerView.adapter as? EntityAdapter
            ?: EntityAdapter(this, ArrayList()).also { drawer.entitiesRecyclerView.adapter = it }
        adapter.items = ArrayList(entities)
        CommunityUtils.channel?.uuid?.let { open ->
            adapter.query = open
            adapter.selectedPosition = entities.indexOfFirst { e -> e.channels?.any { it.uuid == open } == true }
        }
        adapter.notifyDataSetChanged()
    }

    /** Opens [channel] of [entity], picked in the drawer, and closes the drawer. */
    fun launchChannel(entity: Entity, channel: ChannelModel) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        channels()?.openChannel(entity, channel)
    }

    /** The open channel's details: its members and shared files. */
    private fun openChannelDetails() {
        val channel = channels()?.channelFragment?.channel ?: return
        startActivity(Intent(this, ChannelDetailsActivity::class.java).putExtra("CHANNEL", channel))
    }

    private fun openSearch() {
        val conversation = channels()?.channelFragment ?: return
        binding.normalHeader.visibility = View.GONE
        binding.searchHeader.visibility = View.VISIBLE
        conversation.openSearch()
    }

    /** The member's bookmarked messages (from the drawer), under a header that names them. */
    private fun openBookmarks() {
        val conversation = channels()?.channelFragment ?: return
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        binding.normalHeader.visibility = View.GONE
        binding.searchHeader.visibility = View.VISIBLE
        binding.searchHeader.setData(SearchAndMentionHeaderData(getString(R.string.bookmarks_a10), fragmentType = ChannelTab.BOOKMARKS))
        conversation.openSearch(ChannelTab.BOOKMARKS)
    }

    private fun closeSearch() {
        binding.searchHeader.title = ""
        binding.searchHeader.setFooterVisible(true)
        toggleSearchKeyboard(false)
        binding.searchHeader.visibility = View.GONE
        binding.normalHeader.visibility = View.VISIBLE
        channels()?.channelFragment?.closeSearch()
    }

    /** The search box's progress while results load. */
    fun setSearchLoading(loading: Boolean) {
        binding.searchHeader.showSearchLoader = loading
    }

    fun toggleSearchKeyboard(show: Boolean) {
        val input = binding.searchHeader.searchEditText
        val keyboard = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (show) {
            input.requestFocus()
            keyboard.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
        } else {
            keyboard.hideSoftInputFromWindow(input.windowToken, 0)
        }
    }

    /** The server's answer to marking a message read or unread, kept on the message. */
    fun applyUnreadChange(message: MessageModel, markUnread: MarkUnread) {
        message.isUnread = markUnread.isUnread
    }

    /** Closes the search and scrolls the open conversation to [message], highlighted. */
    fun showMessage(message: MessageModel) {
        if (binding.searchHeader.visibility == View.VISIBLE) closeSearch()
        channels()?.channelFragment?.scrollToMessage(message.uuid)
    }
}
