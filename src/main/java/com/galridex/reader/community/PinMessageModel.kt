/*
 * Holds one chat message as Gson reads it from JSON, along with its pin, reactions, mentions,
 * replied users and channel, plus screen-only flags (socket event, loader, highlight, notification
 * nudge) that have no JSON name. The message is made Parcelable by hand: writeToParcel writes
 * every field in one fixed sequence, and ParcelCreator.createFromParcel reads them back in exactly
 * that sequence. Any field added, removed or reordered must change in both methods at the same
 * point, or every later read is shifted. Nullable values carry a leading 0/1 presence int, and
 * collections also carry an element count.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import socket3.SocketEventsEnum

/**
 * Defaults apply when a value is built without an argument, for example by the screen-only flags
 * below. The fields declared with var can be changed after construction, so the same instance can
 * be updated in place.
 */
data class PinMessageModel(
    @SerializedName(value = "assetCount")
    val assetCount: Int? = null,
    @SerializedName(value = "createdAt")
    val createdAt: String? = null,
    @SerializedName(value = "id")
    val id: Int? = null,
    @SerializedName(value = "message")
    val message: String? = null,
    @SerializedName(value = "reactionCount")
    val reactionCount: Int? = null,
    @SerializedName(value = "replyCount")
    var replyCount: Int? = null,
    @SerializedName(value = "rootMessageUuid")
    val rootMessageUuid: String? = null,
    @SerializedName(value = "messageUuid")
    val messageUuid: String? = null,
    @SerializedName(value = "user")
    val member: Member? = null,
    @SerializedName(value = "uuid")
    var uuid: String? = null,
    @SerializedName(value = "metadata")
    var metadata: Metadata? = null,
    @SerializedName(value = "reactions")
    var reactions: ArrayList<Reaction>? = null,
    @SerializedName(value = "mentions")
    var mentions: HashMap<String, Member>? = null,
    @SerializedName(value = "showWelcomeCard") var showWelcomeCard: Boolean = false,
    @SerializedName(value = "allowReplies") var allowReplies: Boolean = true,
    @SerializedName(value = "blockedUser") var blockedUser: Boolean = false,
    @SerializedName(value = "channel") val channel: ChannelModel? = null,
    @SerializedName(value = "entity") val entity: Entity? = null,
    @SerializedName(value = "repliedUsers") var repliedUsers: ArrayList<Member>? = null,
    @SerializedName(value = "isUnread") var isUnread: Boolean? = null,
    @SerializedName(value = "pin") var pinnedMessage: PinnedMessageModel? = null,
    var socketEventsEnum: SocketEventsEnum? = null,
    var showAllReactions: Boolean = false,
    var isLoader: Boolean = false,
    var isHighlighted : Boolean = false,
   var isNotificationNudge : Boolean = false,
    var isNotificationPermissionGranted : Boolean = false
) : Parcelable {
    // Returns 0 because no field is a file descriptor, which is the only special content this
    // bitmask reports.
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nullable Int pattern: assetCount 3 writes 1 then 3, while null writes only 0. The reader
        // must test the flag before it reads a value.
        if (assetCount == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(assetCount!!)
        }

        // Parcel.writeString accepts null and readString returns it, so strings need no separate
        // presence flag.
        out.writeString(createdAt)

        if (id == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(id!!)
        }

        out.writeString(message)

        if (reactionCount == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(reactionCount!!)
        }

        if (replyCount == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(replyCount!!)
        }

        out.writeString(rootMessageUuid)
        out.writeString(messageUuid)

        if (member == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            // This uses no !! because member is a val, so the null check above smart-casts it.
            member.writeToParcel(out, flags)
        }

        out.writeString(uuid)

        if (metadata == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            metadata!!.writeToParcel(out, flags)
        }

        // A list writes its flag, its size, then each element. Two reactions give 1, 2, r1, r2. An
        // empty list gives 1, 0, so it comes back as an empty list, not null.
        if (reactions == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(reactions!!.size)

            for (x in reactions!!) {
                x.writeToParcel(out, flags)
            }
        }

        if (mentions == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(mentions!!.size)

            // Each entry is written as its key string followed by its Member. HashMap iteration
            // order does not matter, because the reader rebuilds the map by key.
            for (x in mentions!!.entries) {
                out.writeString(x.key)
                x.value.writeToParcel(out, flags)
            }
        }

        // Non-null Booleans take no presence flag: 1 stands for true and 0 for false.
        out.writeInt(if (showWelcomeCard) 1 else 0)
        out.writeInt(if (allowReplies) 1 else 0)
        out.writeInt(if (blockedUser) 1 else 0)

        if (channel == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            channel!!.writeToParcel(out, flags)
        }

        if (entity == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            entity!!.writeToParcel(out, flags)
        }

        if (repliedUsers == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(repliedUsers!!.size)

            for (x in repliedUsers!!) {
                x.writeToParcel(out, flags)
            }
        }

        // isUnread has three states. null writes 0, true writes 1 then 1, and false writes 1 then
        // 0.
        if (isUnread == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(if (isUnread!!) 1 else 0)
        }

        if (pinnedMessage == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            pinnedMessage!!.writeToParcel(out, flags)
        }

        // The enum is written by its constant name, not its ordinal. The reader resolves that name
        // with valueOf.
        if (socketEventsEnum == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeString(socketEventsEnum!!.name)
        }

        out.writeInt(if (showAllReactions) 1 else 0)
        out.writeInt(if (isLoader) 1 else 0)
        out.writeInt(if (isHighlighted) 1 else 0)

        // These two flags are the last values written. createFromParcel reads them last, in the
        // same order.
        out.writeInt(if (isNotificationNudge) 1 else 0)
        out.writeInt(if (isNotificationPermissionGranted) 1 else 0)

    }

    // Android looks up a static field named CREATOR by reflection. @JvmField exposes it as a plain
    // static field, not as a companion getter.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PinMessageModel> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<PinMessageModel> {
        override fun createFromParcel(parcel: Parcel): PinMessageModel {
            // The flag int is read first, and the second readInt runs only when the flag is
            // nonzero. This mirrors the one or two ints written for each nullable Int.
            val assetCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val createdAt = parcel.readString()

            val id = if (parcel.readInt() == 0) null else parcel.readInt()
            val message = parcel.readString()

            val reactionCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val replyCount = if (parcel.readInt() == 0) null else parcel.readInt()

            val rootMessageUuid = parcel.readString()
            val messageUuid = parcel.readString()

            // The nested Member is decoded from the current parcel position. Member's own read
            // must consume exactly what its writeToParcel wrote.
            val member = if (parcel.readInt() == 0) null else Member.CREATOR.createFromParcel(parcel)
            val uuid = parcel.readString()

            val metadata = if (parcel.readInt() == 0) null else Metadata.CREATOR.createFromParcel(parcel)

            var reactions: ArrayList<Reaction>? = null
            // This reads the size, then calls Reaction.CREATOR that many times. A size of 0 leaves
            // an empty list.
            if (parcel.readInt() != 0) {
                var size: Int = parcel.readInt()
                var i = 0
                reactions = arrayListOf()
                while (i != size) {
                    reactions.add(Reaction.CREATOR.createFromParcel(parcel))
                    i++
                }
            }

            var mentions: HashMap<String, Member>? = null
            if (parcel.readInt() != 0) {
                var size: Int = parcel.readInt()
                var i = 0
                mentions = hashMapOf()
                while (i != size) {
                    // The key is read before its value, matching the writer. A key that came back
                    // null would throw at !!.
                    mentions[parcel.readString()!!] = Member.CREATOR.createFromParcel(parcel)
                    i++
                }
            }

            val showWelcomeCard = parcel.readInt() != 0
            val allowReplies = parcel.readInt() != 0
            val blockedUser = parcel.readInt() != 0

            val channel = if (parcel.readInt() == 0) null else ChannelModel.CREATOR.createFromParcel(parcel)
            val entity = if (parcel.readInt() == 0) null else Entity.CREATOR.createFromParcel(parcel)

            var repliedUsers: ArrayList<Member>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                var i = 0
                repliedUsers = arrayListOf()
                while (i != size) {
                    repliedUsers.add(Member.CREATOR.createFromParcel(parcel))
                    i++
                }
            }
            // This rebuilds the tri-state. A flag of 0 gives null, otherwise the next int picks
            // true or false.
            val isUnread =
                if (parcel.readInt() == 0) null else parcel.readInt() != 0

            val pinnedMessage =
                if (parcel.readInt() == 0) null else PinnedMessageModel.CREATOR.createFromParcel(
                    parcel
                )

            // valueOf throws IllegalArgumentException if the written name is not a constant of
            // SocketEventsEnum.
            var socketEventsEnum: SocketEventsEnum? =
                if (parcel.readInt() == 0) null else SocketEventsEnum.valueOf(parcel.readString()!!)

            // These reads follow the writer's order: showAllReactions, isLoader, isHighlighted,
            // then the two notification flags.
            val showAllReactions = parcel.readInt() != 0
            val isLoader = parcel.readInt() != 0
            val isHighlighted = parcel.readInt() != 0
            val isNotificationNudge = parcel.readInt() != 0
            val isNotificationPermissionGranted = parcel.readInt() != 0

            // The arguments are positional and must follow the primary constructor's order of 27
            // parameters. Inserting a parameter anywhere but the end silently shifts every value
            // after it.
            return PinMessageModel(
                assetCount, createdAt, id, message, reactionCount, replyCount, rootMessageUuid,
                messageUuid, member, uuid, metadata, reactions, mentions, showWelcomeCard, allowReplies,
                blockedUser, channel, entity, repliedUsers, isUnread, pinnedMessage, socketEventsEnum, showAllReactions, isLoader,
                isHighlighted, isNotificationNudge,isNotificationPermissionGranted
            )
        }

        /**
         * Parcel calls this when it unmarshals arrays of this type. It returns slots that start as
         * null and are filled in later.
         */
        override fun newArray(size: Int): Array<PinMessageModel?> {
            return arrayOfNulls(size)
        }
    }
}
