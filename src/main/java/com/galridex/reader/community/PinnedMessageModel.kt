/*
 * Holds one pinned message as read from JSON through Gson field names, and lets it be passed
 * between Android components as a Parcelable. The secondary constructor and writeToParcel form a
 * matched pair. writeToParcel writes every field in declaration order, and the constructor reads
 * them back in that same order, so any added, removed or reordered field must change both sides
 * identically or every later value is read from the wrong position. Nullable numbers, nested
 * objects, collections and the enum are each preceded by an int presence flag (0 for null, 1 for
 * present), while strings go through writeString/readString directly. Nested MessageModel, Member,
 * Metadata, Reaction, ChannelModel and Entity values are handed to their own createFromParcel and
 * writeToParcel.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import socket3.SocketEventsEnum

data class PinnedMessageModel(
    @SerializedName("assetCount") private val assetCount: Int? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("id") private val id: Int? = null,
    @SerializedName("message") val message: MessageModel? = null,
    @SerializedName("reactionCount") private val reactionCount: Int? = null,
    @SerializedName("replyCount")  private var replyCount: Int? = null,
    @SerializedName("rootMessageUuid") private val rootMessageUuid: String? = null,
    @SerializedName("user") val member: Member? = null,
    @SerializedName("uuid") private var uuid: String? = null,
    @SerializedName("metadata") private var metadata: Metadata? = null,
    @SerializedName("reactions") private var reactions: ArrayList<Reaction>? = null,
    @SerializedName("mentions") private var mentions: HashMap<String, Member>? = null,
    @SerializedName("showWelcomeCard") var showWelcomeCard: Boolean = false,
    @SerializedName("allowReplies") private var allowReplies: Boolean = true,
    @SerializedName("blockedUser") var blockedUser: Boolean = false,
    @SerializedName("channel") private val channel: ChannelModel? = null,
    @SerializedName("entity") private val entity: Entity? = null,
    @SerializedName("repliedUsers") private var repliedUsers: ArrayList<Member>? = null,
    @SerializedName("isUnread") private var isUnread: Boolean? = null,
    private var socketEventsEnum: SocketEventsEnum? = null,
    private var showAllReactions: Boolean = false,
    var isLoader: Boolean = false,
    private var isHighlighted: Boolean = false,
    private var isNotificationNudge: Boolean = false,
    private var isNotificationPermissionGranted: Boolean = false
) : Parcelable {
    // Named arguments are evaluated in the order written here, which keeps the reads lined up with
    // writeToParcel; each "readInt() == 0" test consumes the presence flag before the value itself
    // is read.
    constructor(parcel: Parcel) : this(
        assetCount = if (parcel.readInt() == 0) null else parcel.readInt(),
        createdAt = parcel.readString(),
        id = if (parcel.readInt() == 0) null else parcel.readInt(),
        message = if (parcel.readInt() == 0) null else MessageModel.createFromParcel(parcel),
        reactionCount = if (parcel.readInt() == 0) null else parcel.readInt(),
        replyCount = if (parcel.readInt() == 0) null else parcel.readInt(),
        rootMessageUuid = parcel.readString(),
        member = if (parcel.readInt() == 0) null else Member.createFromParcel(parcel),
        uuid = parcel.readString(),
        metadata = if (parcel.readInt() == 0) null else Metadata.createFromParcel(parcel),
        reactions = if (parcel.readInt() == 0) null else {
            // A list is stored as a presence flag, then its size, then each element. Two reactions
            // read as 1, 2, reaction, reaction, while an empty list reads as 1, 0 and so stays
            // distinct from null, which is a lone 0.
            val list = ArrayList<Reaction>()
            var listSize = parcel.readInt()
            repeat(listSize) {
                list.add(Reaction.createFromParcel(parcel))
            }
            list
        },
        mentions = if (parcel.readInt() == 0) null else {
            val map = HashMap<String, Member>()
            var mapSize = parcel.readInt()
            repeat(mapSize) {
                // Each entry is a key string followed by its Member, matching the loop in
                // writeToParcel; a null key string would make the !! throw here.
                map[parcel.readString()!!] = Member.createFromParcel(parcel)
            }
            map
        },
        showWelcomeCard = parcel.readInt() != 0,
        allowReplies = parcel.readInt() != 0,
        blockedUser = parcel.readInt() != 0,
        channel = if (parcel.readInt() == 0) null else ChannelModel.createFromParcel(parcel),
        entity = if (parcel.readInt() == 0) null else Entity.createFromParcel(parcel),
        repliedUsers = if (parcel.readInt() == 0) null else {
            val list = ArrayList<Member>()
            var listSize = parcel.readInt()
            repeat(listSize) {
                list.add(Member.createFromParcel(parcel))
            }
            list
        },
        isUnread = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        socketEventsEnum = if (parcel.readInt() == 0) null else
            SocketEventsEnum.valueOf(parcel.readString()!!),
        showAllReactions = parcel.readInt() != 0,
        isLoader = parcel.readInt() != 0,
        isHighlighted = parcel.readInt() != 0,
        isNotificationNudge = parcel.readInt() != 0,
        isNotificationPermissionGranted = parcel.readInt() != 0
    )

    // Writes fields in the exact sequence the Parcel constructor reads them, and passes flags
    // unchanged to every nested writeToParcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        if (assetCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(assetCount)
        }
        parcel.writeString(createdAt)
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        if (message == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            message.writeToParcel(parcel, flags)
        }
        if (reactionCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(reactionCount)
        }
        if (replyCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // replyCount is a var, so Kotlin cannot smart-cast it after the null check and needs
            // !!. The same holds for metadata, reactions, mentions, repliedUsers, isUnread and
            // socketEventsEnum below.
            parcel.writeInt(replyCount!!)
        }
        parcel.writeString(rootMessageUuid)
        if (member == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            member.writeToParcel(parcel, flags)
        }
        parcel.writeString(uuid)
        if (metadata == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            metadata!!.writeToParcel(parcel, flags)
        }
        if (reactions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(reactions!!.size)
            for (reaction in reactions!!) {
                reaction.writeToParcel(parcel, flags)
            }
        }

        if (mentions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mentions!!.size)
            // HashMap iteration order is unspecified, so entries may be written in any order; the
            // reader rebuilds the map by key, so that order has no effect on the result.
            for ((key, value) in mentions!!) {
                parcel.writeString(key)
                value.writeToParcel(parcel, flags)
            }
        }
        // Non-nullable booleans are plain 1/0 ints with no presence flag in front.
        parcel.writeInt(if (showWelcomeCard) 1 else 0)

        parcel.writeInt(if (allowReplies) 1 else 0)
        parcel.writeInt(if (blockedUser) 1 else 0)

        if (channel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            channel.writeToParcel(parcel, flags)
        }

        if (entity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            entity.writeToParcel(parcel, flags)
        }

        if (repliedUsers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(repliedUsers!!.size)
            for (member in repliedUsers!!) {
                member.writeToParcel(parcel, flags)
            }
        }

        if (isUnread == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isUnread!!) 1 else 0)
        }

        if (socketEventsEnum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(socketEventsEnum!!.name)
        }
        parcel.writeInt(if (showAllReactions) 1 else 0)
        parcel.writeInt(if (isLoader) 1 else 0)
        parcel.writeInt(if (isHighlighted) 1 else 0)
        parcel.writeInt(if (isNotificationNudge) 1 else 0)
        parcel.writeInt(if (isNotificationPermissionGranted) 1 else 0)
    }

    // Returns 0, declaring no special contents such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Android looks up a static field named CREATOR to rebuild Parcelable objects, and naming the
    // companion CREATOR supplies it.
    companion object CREATOR : Parcelable.Creator<PinnedMessageModel> {
        override fun createFromParcel(parcel: Parcel): PinnedMessageModel {
            return PinnedMessageModel(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable array reading
         * expects.
         */
        override fun newArray(size: Int): Array<PinnedMessageModel?> {
            return arrayOfNulls(size)
        }
    }
}
