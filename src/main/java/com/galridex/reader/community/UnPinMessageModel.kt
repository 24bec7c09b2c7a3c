/*
 * Holds one chat message as Gson decodes it from JSON and as it is passed between Android
 * components through a Parcel. Gson maps fields by the keys in @SerializedName, so JSON "user"
 * lands in member and "pin" lands in pinnedMessage. Fields without the annotation, such as
 * socketEventsEnum and the display flags, use their own property names. The var properties, such
 * as replyCount, reactions and isHighlighted, can be changed after decoding.
 */
package com.galridex.reader.community

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import socket3.SocketEventsEnum

/**
 * Parcelize writes every constructor property, display flags included, so each nested type such as
 * Member, ChannelModel or PinnedMessageModel must be one it can write. Every parameter has a
 * default, so a key missing from the JSON keeps its default; for example, allowReplies stays true.
 */
@Parcelize
data class UnPinMessageModel(
    @SerializedName("assetCount") val assetCount: Int? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("id") val id: Int? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("reactionCount") val reactionCount: Int? = null,
    @SerializedName("replyCount")  var replyCount: Int? = null,
    @SerializedName("rootMessageUuid") val rootMessageUuid: String? = null,
    @SerializedName("messageUuid") val messageUuid: String? = null,
    @SerializedName("user")  val member: Member? = null,
    @SerializedName("uuid") var uuid: String? = null,
    @SerializedName("metadata") var metadata: Metadata? = null,
    @SerializedName("reactions") var reactions: ArrayList<Reaction>? = null,
    @SerializedName("mentions") var mentions: HashMap<String, Member>? = null,
    @SerializedName("showWelcomeCard") var showWelcomeCard: Boolean = false,
    @SerializedName("allowReplies") var allowReplies: Boolean = true,
    @SerializedName("blockedUser") var blockedUser: Boolean = false,
    @SerializedName("channel")  val channel: ChannelModel? = null,
    @SerializedName("entity") val entity: Entity? = null,
    @SerializedName("repliedUsers") var repliedUsers: ArrayList<Member>? = null,
    @SerializedName("isUnread") var isUnread: Boolean? = null,
    @SerializedName("pin") var pinnedMessage: PinnedMessageModel? = null,
    var socketEventsEnum: SocketEventsEnum?=null,
    var showAllReactions: Boolean=false,
    var isLoader: Boolean=false,
    var isHighlighted: Boolean=false,
    var isNotificationNudge: Boolean=false,
    var isNotificationPermissionGranted: Boolean=false,
) : Parcelable
