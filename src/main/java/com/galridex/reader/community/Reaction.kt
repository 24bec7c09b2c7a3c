/*
 * Describes one emoji reaction to a message, filled by Gson from JSON and parceled field by field
 * in declaration order, with the constructor reading back in exactly the order writeToParcel
 * writes.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Reaction(
    @SerializedName("unicode") val unicode: String? = null,
    @SerializedName("uuid") var uuid: String? = null,
    @SerializedName("emojiName") var emojiName: String? = null,
    @SerializedName("messageUuid") val messageUUID: String? = null,
    @SerializedName("channel_uuid") private val channelUUID: String? = null,
    @SerializedName("action") private val action: Int? = null,
    @SerializedName("user") val member: Member? = null,
    var allMemberNames: String? = null,
    var isAdd: Boolean = false
) : Parcelable {
    /**
     * The five strings come first with no presence flag, since readString returns null for a null
     * written by writeString.
     */
    constructor(parcel: Parcel) : this(
        unicode = parcel.readString(),
        uuid = parcel.readString(),
        emojiName = parcel.readString(),
        messageUUID = parcel.readString(),
        channelUUID = parcel.readString(),
        action = if (parcel.readInt() == 0) null else parcel.readInt(),
        member = if (parcel.readInt() == 0) null else Member.createFromParcel(parcel),
        allMemberNames = parcel.readString(),
        isAdd = parcel.readInt() != 0
    )

    /**
     * Any change here must be matched in the Parcel constructor above. Reaction records nested
     * inside PinnedMessageModel parcels also depend on this layout.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(unicode)
        parcel.writeString(uuid)
        parcel.writeString(emojiName)
        parcel.writeString(messageUUID)
        parcel.writeString(channelUUID)
        if (action == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(action)
        }
        if (member == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            member.writeToParcel(parcel, flags)
        }
        parcel.writeString(allMemberNames)
        // isAdd is non-nullable, so it is stored as a bare 1 or 0.
        parcel.writeInt(if (isAdd) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * PinnedMessageModel also calls createFromParcel directly to read each element of its
     * reactions list.
     */
    companion object CREATOR : Parcelable.Creator<Reaction> {
        override fun createFromParcel(parcel: Parcel): Reaction {
            return Reaction(parcel)
        }

        override fun newArray(size: Int): Array<Reaction?> {
            return arrayOfNulls(size)
        }
    }
}
