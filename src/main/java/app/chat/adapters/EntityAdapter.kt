package app.chat.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.chat.CommunityUtils
import app.chat.EventTracker
import app.databinding.AbstractUnreadEntryBinding
import app.databinding.MultiChannelBaseBinding
import app.resources2.ColorRes
import app.resources2.DrawableRes
import app.resources2.FontRes
import app.resources2.StringIds
import com.community.activities.MessageActivity
import com.galridex.reader.community.ChannelModel
import com.galridex.reader.community.Entity
import pokercc.android.expandablerecyclerview.ExpandableAdapter

/**
 * Shows each entity as an expandable group whose children are its channels. Groups use
 * UnreadEntryViewHolder and channel rows use ExpandableBindingViewHolder.
 */
class EntityAdapter(private val activity: Activity, var items: ArrayList<Entity>) :
  ExpandableAdapter<ExpandableAdapter.ViewHolder>() {

  /**
   * Together with query, this marks the selected channel. A row counts as selected only when its
   * uuid equals query and its group equals this index. Both values are set in onChannelClick.
   */
  var selectedPosition = 0
  var query: String = ""
  /**
   * Badge counts above this show the nine-plus string instead of the number.
   */
  private val unreadLimit = 9

  override fun onCreateChildViewHolder(
    viewGroup: ViewGroup,
    viewType: Int
  ): ExpandableAdapter.ViewHolder {
    // onBindChildViewHolder casts its holder to this type, so the two must stay in step.
    return ExpandableBindingViewHolder(
      MultiChannelBaseBinding.inflate(
        LayoutInflater.from(viewGroup.context),
        viewGroup,
        false
      )
    )
  }


  override fun onCreateGroupViewHolder(
    viewGroup: ViewGroup,
    viewType: Int
  ): ExpandableAdapter.ViewHolder {
    // onBindGroupViewHolder and onGroupViewHolderExpandChange cast their holder to this type.
    return UnreadEntryViewHolder(
      AbstractUnreadEntryBinding.inflate(
        LayoutInflater.from(viewGroup.context),
        viewGroup,
        false
      )
    )
  }

  override fun onBindGroupViewHolder(
    holder: ExpandableAdapter.ViewHolder,
    groupPosition: Int,
    expanded: Boolean,
    payloads: List<Any>
  ) {
    val groupViewHolder = holder as UnreadEntryViewHolder
    // A non-empty payload means a partial update, so the full rebind of arrow, title and badge is
    // skipped.
    if (payloads.isEmpty()) {
      // Uses the same angles that onGroupViewHolderExpandChange animates to, so static and
      // animated states match.
      groupViewHolder.binding.ivArrow.rotation =
        if (expanded) -180f else 0f
      groupViewHolder.binding.txtTitle.text =
        items[groupPosition].title
      updateHeaderBadge(groupPosition, expanded, groupViewHolder)
    }
  }

  override fun onBindChildViewHolder(
    holder: ExpandableAdapter.ViewHolder,
    groupPosition: Int,
    childPosition: Int,
    payloads: List<Any>
  ) {
    // Channels are re-sorted before indexing, so childPosition refers to the order from
    // compareChannels.
    sortChannels()
    val expandableBindingViewHolder = holder as ExpandableBindingViewHolder
    // The channel list must not be null here. getChildCount reports zero children when it is null.
    val model = items[groupPosition].channels?.get(childPosition)!!

    val boldFont = ResourcesCompat.getFont(activity, FontRes.inter_semibold_600)
    val regularFont = ResourcesCompat.getFont(activity, FontRes.inter_regular_400)

    val darkColor = ContextCompat.getColor(activity, ColorRes.colorNeutral20)
    val lightColor = ContextCompat.getColor(activity, ColorRes.colorNeutral40)
    val primaryColor = ContextCompat.getColor(activity, ColorRes.colorPrimary90)

    val isUnread = shouldHighlight(model, childPosition, groupPosition)
    if (isUnread) {
      expandableBindingViewHolder.binding.txtChannel.typeface = boldFont
      expandableBindingViewHolder.binding.txtChannel.setTextColor(darkColor)
    } else {
      expandableBindingViewHolder.binding.txtChannel.typeface = regularFont
      expandableBindingViewHolder.binding.txtChannel.setTextColor(lightColor)
    }

    // The uuid match alone is not enough, because the same query must also belong to the selected
    // group.
    val isSelected = model.uuid == query && groupPosition == selectedPosition


    if (isSelected) {
      expandableBindingViewHolder.binding.rootLayout.setBackgroundColor(primaryColor)
      expandableBindingViewHolder.binding.rootLayout.setBackgroundResource(DrawableRes.shape_rounded_small)
    } else {
      expandableBindingViewHolder.binding.rootLayout.setBackgroundResource(0)
    }

    // A mention count hides the plain unread dot. For example, 3 mentions shows "3 @" and 12
    // mentions shows the nine-plus string. With 0 mentions and 4 unread messages, only the dot
    // shows.
    val unreadMentionCount = model.totalUnreadMessageMentions

    val hasUnreadMessage = model.totalUnreadMessages > 0
    if (hasUnreadMessage) {
      expandableBindingViewHolder.binding.unreadView.visibility = View.VISIBLE
    } else {
      expandableBindingViewHolder.binding.unreadView.visibility = View.GONE
    }

    if (unreadMentionCount > 0 && unreadMentionCount <= unreadLimit) {
      expandableBindingViewHolder.binding.txtUnreadCount.text = "$unreadMentionCount @"
      expandableBindingViewHolder.binding.txtUnreadCount.visibility = View.VISIBLE
      expandableBindingViewHolder.binding.unreadView.visibility = View.GONE
    } else if (unreadMentionCount > 0 && unreadMentionCount > unreadLimit) {
      expandableBindingViewHolder.binding.txtUnreadCount.text =
        activity.getString(StringIds.nine_plus_unread)
      expandableBindingViewHolder.binding.txtUnreadCount.visibility = View.VISIBLE
      expandableBindingViewHolder.binding.unreadView.visibility = View.GONE
    } else {
      expandableBindingViewHolder.binding.txtUnreadCount.visibility = View.GONE
    }

    // A null title renders as "#null".
    expandableBindingViewHolder.binding.txtChannel.text = "#${model.title?.lowercase()}"

    expandableBindingViewHolder.binding.root.setOnClickListener {
      onChannelClick(groupPosition, model, it)
    }
  }

  override fun onGroupViewHolderExpandChange(
    holder: ExpandableAdapter.ViewHolder, groupPosition: Int, duration: Long,
    expanded: Boolean
  ) {
    val groupViewHolder = holder as UnreadEntryViewHolder
    groupViewHolder.binding.ivArrow.animate().setDuration(duration).rotation(
      if (expanded) -180f else 0f
    ).start()
    updateHeaderBadge(groupPosition, expanded, groupViewHolder)
    // Only expanding sets the current entity. Collapsing leaves the previous one in place.
    if (expanded) CommunityUtils.entity = items[groupPosition]
    // An event is sent for both expanding and collapsing.
    EventTracker.instance.sendNotificationEvent(
      groupPosition, items[groupPosition].title, CommunityUtils.getEnrollmentType(
        items[groupPosition].externalId
      ), if (expanded) "expanded" else "collapsed"
    )
  }

  override fun getGroupCount(): Int {
    return items.size
  }

  override fun getChildCount(groupPosition: Int): Int {
    return items[groupPosition].channels?.size ?: 0
  }

  private fun shouldHighlight(
    model: ChannelModel,
    childPosition: Int,
    groupPosition: Int
  ): Boolean {
    // && binds tighter than ||. So either unread count alone highlights the row, while selection
    // needs both the uuid match and the same group.
    return model.totalUnreadMessageMentions > 0 || model.totalUnreadMessages > 0 || model.uuid == query &&
        groupPosition == selectedPosition
  }

  private fun onChannelClick(
    groupPosition: Int,
    model: ChannelModel,
    it: View
  ) {
    // Shared state is written before launchChannel and the event, because both read it. The
    // counters are zeroed so the row renders as read after the refresh.
    CommunityUtils.entity = items[groupPosition]!!
    CommunityUtils.channel = model
    query = model.uuid.toString()!!
    selectedPosition = groupPosition
    model.totalUnreadMessages = 0
    model.totalUnreadMessageMentions = 0
    model.unreadMessageFlagCount = 0
    (activity as MessageActivity).launchChannel(items[groupPosition], model)
    EventTracker.instance.sendContactEvent(
      CommunityUtils.entity?.title,
      CommunityUtils.getEnrollmentType(CommunityUtils.entity?.externalId),
      CommunityUtils.channel?.uuid,
      CommunityUtils.channel?.title,
      CommunityUtils.getChannelPermission(CommunityUtils.channel)
    )
    // A full refresh is used because the previously selected row may sit in another group.
    notifyDataSetChanged()
  }

  private fun updateHeaderBadge(
    groupPosition: Int,
    expanded: Boolean, groupViewHolder: UnreadEntryViewHolder
  ) {
    val hasUnreadMention = hasUnread(items[groupPosition])
    val totalUnread = totalUnread(items[groupPosition])

    val boldFont = ResourcesCompat.getFont(activity, FontRes.inter_semibold_600)
    val regularFont = ResourcesCompat.getFont(activity, FontRes.inter_regular_400)

    val darkColor = ContextCompat.getColor(activity, ColorRes.colorNeutral20)
    val lightColor = ContextCompat.getColor(activity, ColorRes.colorNeutral40)


    // The dot shows only while collapsed. An expanded group shows its channels' own badges
    // instead.
    if (!expanded && hasUnreadMention) {
      groupViewHolder.binding.unreadDot.visibility = View.VISIBLE
      groupViewHolder.binding.txtTitle.typeface = boldFont
      groupViewHolder.binding.txtTitle.setTextColor(darkColor)
    } else {
      groupViewHolder.binding.unreadDot.visibility = View.GONE
      groupViewHolder.binding.txtUnreadCount.visibility = View.GONE
      groupViewHolder.binding.txtTitle.typeface = regularFont
      groupViewHolder.binding.txtTitle.setTextColor(lightColor)
    }

    // The count replaces the dot. It counts mentions only. For example, 2 and 5 mentions show "7
    // @", while 4 and 8 give 12, which shows nine-plus.
    if (totalUnread > 0 && !expanded) {
      groupViewHolder.binding.txtUnreadCount.visibility = View.VISIBLE
      groupViewHolder.binding.unreadDot.visibility = View.GONE
      if (totalUnread <= unreadLimit) {
        groupViewHolder.binding.txtUnreadCount.text = "$totalUnread @"
      } else {
        groupViewHolder.binding.txtUnreadCount.text =
          activity.getString(StringIds.nine_plus_unread)
      }
    } else {
      groupViewHolder.binding.txtUnreadCount.visibility = View.GONE
    }
  }

  /**
   * Returns false when the entity or its channel list is null.
   */
  private fun hasUnread(entity: Entity?): Boolean {
    return entity?.channels?.any {
      it.totalUnreadMessageMentions > 0 || it.totalUnreadMessages > 0
    } == true
  }

  private fun sortChannels() {
    for (i in items.indices) {
      val entity = items[i]
      entity.channels?.sortWith(Comparator { a, b -> compareChannels(a, b) })
      items[i] = entity
    }
  }

  private fun totalUnread(entity: Entity): Int {
    // Sums only mentions, not unread messages. A null channel list gives 0.
    return entity.channels?.sumOf { it.totalUnreadMessageMentions } ?: 0
  }

  // Channels with more mentions come first, then those with more unread messages, then by title.
  private fun compareChannels(a: ChannelModel, b: ChannelModel): Int {
    return when {
      a.totalUnreadMessageMentions != b.totalUnreadMessageMentions ->
        b.totalUnreadMessageMentions.compareTo(a.totalUnreadMessageMentions)

      // Equal mention counts above 1 order by title. A null title on a sorts first. Equal counts
      // of 0 or 1 fall through to the unread-message comparison.
      a.totalUnreadMessageMentions == b.totalUnreadMessageMentions &&
          a.totalUnreadMessageMentions > 1 ->
        a.title?.compareTo(b.title ?: "") ?: -1

      a.totalUnreadMessages != b.totalUnreadMessages ->
        b.totalUnreadMessages.compareTo(a.totalUnreadMessages)

      a.totalUnreadMessages == b.totalUnreadMessages &&
          a.totalUnreadMessages > 0 ->
        a.title?.compareTo(b.title ?: "") ?: -1

      else -> a.title?.compareTo(b.title ?: "") ?: -1
    }
  }
}
