/*
 * Holds one community channel parsed by Gson and lets it be written to and read from a Parcel. A
 * Parcel carries no field names, so writeToParcel and the Parcel constructor must keep the same
 * field order. Any new field has to be added at the same position in both.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One channel of a community entity. The unread counters are vars because the channel list zeroes
 * them locally when a channel is opened.
 */
data class ChannelModel(
    @SerializedName("uuid") val uuid: String = "",
    @SerializedName("title") val title: String? = null,
    @SerializedName("slug") val slug: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("totalUnreadMessages") var totalUnreadMessages: Int = 0,
    @SerializedName("totalUnreadMessageMentions") var totalUnreadMessageMentions: Int = 0,
    @SerializedName("unreadMessageFlagCount") var unreadMessageFlagCount: Int = 0,
    @SerializedName("isAudioRoomLive") var isAudioRoomLive: Boolean? = null,
    @SerializedName("role") val role: String? = null
) : Parcelable {

    // Reads in the order writeToParcel writes: five strings, the three counters, the audio-room
    // flag (-1 for null) and the role.
    constructor(parcel: Parcel) : this(
        uuid = parcel.readString() ?: "",
        title = parcel.readString(),
        slug = parcel.readString(),
        description = parcel.readString(),
        createdAt = parcel.readString(),
        totalUnreadMessages = parcel.readInt(),
        totalUnreadMessageMentions = parcel.readInt(),
        unreadMessageFlagCount = parcel.readInt(),
        isAudioRoomLive = parcel.readInt().let { if (it < 0) null else it == 1 },
        role = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(title)
        parcel.writeString(slug)
        parcel.writeString(description)
        parcel.writeString(createdAt)
        parcel.writeInt(totalUnreadMessages)
        parcel.writeInt(totalUnreadMessageMentions)
        parcel.writeInt(unreadMessageFlagCount)
        // Packs the nullable flag into one int: null becomes -1, true 1 and false 0. The
        // constructor maps any negative value back to null, 1 to true and anything else to false.
        parcel.writeInt(when (isAudioRoomLive) { null -> -1; true -> 1; false -> 0 })
        parcel.writeString(role)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild Parcelable objects.
     */
    companion object CREATOR : Parcelable.Creator<ChannelModel> {
        override fun createFromParcel(parcel: Parcel): ChannelModel {
            return ChannelModel(parcel)
        }

        override fun newArray(size: Int): Array<ChannelModel?> {
            return arrayOfNulls(size)
        }
    }
}
