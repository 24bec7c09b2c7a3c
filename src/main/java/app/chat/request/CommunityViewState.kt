/*
 * Gathers the latest outcome of each chat community request into one immutable state, one nullable
 * slot per request, each holding that request's sealed result type.
 */
package app.chat.request

/**
 * Null marks a slot not yet set; usersList reuses the MentionsResult type alongside
 * mentionsResult.
 */
data class CommunityViewState(
    val channelListResult: ChannelMainResult? = null,
    val channelDetailResult: ChannelResult? = null,
    val messageResult: MessageResult? = null,
    val messagePinResult: MessagePinResult? = null,
    val messageBookMarkResult: MessageBookMarkResult? = null,
    val messageRepliesResult: MessageRepliesResult? = null,
    val messageSuggestionsResult: MessageSuggestionsResult? = null,
    val channelMembersResult: MembersResult? = null,
    val recentFilesResult: RecentFilesResult? = null,
    val mentionsResult: MentionsResult? = null,
    val ugcResponseResult: UgcResponseResult? = null,
    val linkPreviewResult: LinkPreviewResult? = null,
    val entitiesResult: EntitiesResult? = null,
    val blockedUserListResult: BlockedUsersResult? = null,
    val usersList: MentionsResult? = null

) {

}
