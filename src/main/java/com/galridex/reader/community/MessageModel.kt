/*
 * Holds one community chat message as Gson maps it from JSON keys via @SerializedName, plus
 * client-side fields such as the socket event, loader, highlight and notification-nudge flags. It
 * implements Parcelable so it can be sent as a flat parcel and rebuilt. writeToParcel and the
 * Parcel constructor share one byte layout: each nullable value goes out as an int presence flag
 * (0 for null, 1 for present) followed by the value, and each non-null Boolean as 1 or 0. The two
 * methods must read and write fields in exactly the same order, so adding, removing or reordering
 * a field means changing both together.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import socket3.SocketEventsEnum

/**
 * As a data class, only these constructor properties take part in equals, hashCode, copy and
 * toString; a message whose mutable fields such as replyCount or reactions change will also change
 * its equality and hash.
 */
data class MessageModel(
    @SerializedName("assetCount")
    val assetCount: Int? = null,
    @SerializedName("createdAt")
    val createdAt: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("reactionCount")
    val reactionCount: Int? = null,
    @SerializedName("replyCount")
    var replyCount: Int? = null,
    @SerializedName("rootMessageUuid")
    val rootMessageUuid: String? = null,
    @SerializedName("messageUuid")
    val messageUuid: String? = null,
    @SerializedName("user")
    val member: Member? = null,
    @SerializedName("uuid")
    var uuid: String? = null,
    @SerializedName("metadata")
    var metadata: Metadata? = null,
    @SerializedName("reactions")
    var reactions: ArrayList<Reaction>? = null,
    @SerializedName("mentions")
    var mentions: HashMap<String, Member>? = null,
    @SerializedName("showWelcomeCard")
    var showWelcomeCard: Boolean = false,
    @SerializedName("allowReplies")
    var allowReplies: Boolean = true,
    @SerializedName("blockedUser")
    var blockedUser: Boolean = false,
    @SerializedName("channel")
    val channel: ChannelModel? = null,
    @SerializedName("entity")
    val entity: Entity? = null,
    @SerializedName("repliedUsers")
    var repliedUsers: ArrayList<Member>? = null,
    @SerializedName("isUnread")
    var isUnread: Boolean? = null,
    @SerializedName("pin")
    var pinnedMessage: PinnedMessageModel? = null,
    @SerializedName("isBookMarked")
    var isBookMarked: Boolean? = null,
    var socketEventsEnum: SocketEventsEnum? = null,
    var showAllReactions: Boolean = false,
    var isLoader: Boolean = false,
    var isHighlighted: Boolean = false,
    var isNotificationNudge: Boolean = false,
    var isNotificationPermissionGranted: Boolean = false
) : Parcelable {

    // Set only on socket status events (a status and no text); not written to the parcel.
    @SerializedName("status")
    var status: String? = null
    // Like status, this is declared in the class body, so equals, copy and the parcel format all
    // leave it out.
    @SerializedName("text")
    var text: String? = null

    // The channel's welcome card, shown as its first row
    fun isWelcome(): Boolean = showWelcomeCard

    // Rebuilds the message by reading values in the same order writeToParcel wrote them, passing
    // them positionally to the primary constructor. One read out of order shifts every later field
    // and can throw or produce garbage.
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else Member.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else Metadata.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else {
            // Lists are written as a size followed by that many elements. The size is read first
            // so it can also set the ArrayList's initial capacity.
            val size = parcel.readInt()
            ArrayList<Reaction>(size).apply {
                repeat(size) { add(Reaction.CREATOR.createFromParcel(parcel)) }
            }
        },
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            HashMap<String, Member>(size).apply {
                // Each entry is a key string followed by a Member. The !! assumes a non-null key,
                // which holds because the map's keys are non-null Strings on the writing side.
                repeat(size) { put(parcel.readString()!!, Member.CREATOR.createFromParcel(parcel)) }
            }
        },
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else ChannelModel.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Entity.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            ArrayList<Member>(size).apply {
                repeat(size) { add(Member.CREATOR.createFromParcel(parcel)) }
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else PinnedMessageModel.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else SocketEventsEnum.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
    ) {
    }

    // Every branch here mirrors one argument of the Parcel constructor, in the same order.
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

        parcel.writeString(message)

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
            // !! here. The val fields such as id use the smart cast directly.
            parcel.writeInt(replyCount!!)
        }

        parcel.writeString(rootMessageUuid)
        parcel.writeString(messageUuid)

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
            for ((key, value) in mentions!!) {
                parcel.writeString(key)
                value.writeToParcel(parcel, flags)
            }
        }

        // Non-null Booleans are written as plain 1 or 0 with no presence flag, matching the
        // readInt() != 0 reads.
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
            for (chatMember in repliedUsers!!) {
                chatMember.writeToParcel(parcel, flags)
            }
        }

        if (isUnread == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isUnread!!) 1 else 0)
        }

        if (pinnedMessage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pinnedMessage!!.writeToParcel(parcel, flags)
        }

        if (isBookMarked == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isBookMarked!!) 1 else 0)
        }

        // Only the constant's name is stored, so renaming an enum constant breaks parcels written
        // under the old name.
        if (socketEventsEnum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(socketEventsEnum!!.name)
        }

        // The view-state flags are parcelled as well, so a message restored from a parcel keeps
        // its loader, highlight and notification-nudge state.
        parcel.writeInt(if (showAllReactions) 1 else 0)
        parcel.writeInt(if (isLoader) 1 else 0)
        parcel.writeInt(if (isHighlighted) 1 else 0)
        parcel.writeInt(if (isNotificationNudge) 1 else 0)
        parcel.writeInt(if (isNotificationPermissionGranted) 1 else 0)
    }

    // Returns 0 because the parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Android looks up this CREATOR to rebuild messages. createFromParcel just delegates to the
    // Parcel constructor.
    companion object CREATOR : Parcelable.Creator<MessageModel> {
        override fun createFromParcel(parcel: Parcel): MessageModel {
            return MessageModel(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<MessageModel?> {
            return arrayOfNulls(size)
        }
    }
}
