/*
 * Carries channel, message and root message identifiers plus a nullable reply flag, mapped by Gson
 * and passed through an Android Parcel. writeToParcel and the private Parcel constructor must keep
 * the same order: three strings, then the flag as a presence int followed by a value int.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ReplyToggled(
    @SerializedName("channelUuid")
    private val channelUuid: String? = null,

    @SerializedName("messageUuid")
    val messageUuid: String? = null,

    @SerializedName("rootMessageUuid")
    private val rootMessageUuid: String? = null,

    @SerializedName("allowReplies")
    var allowReplies: Boolean? = true
) : Parcelable {
    /**
     * allowReplies defaults to true here as well, not to null.
     */
    constructor() : this(null, null, null, true)

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(channelUuid)
        writeString(messageUuid)
        writeString(rootMessageUuid)
        // A presence flag precedes the value; a null value writes only the flag.
        val allowReplies = allowReplies
        if (allowReplies == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (allowReplies) 1 else 0)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ReplyToggled> {
        override fun createFromParcel(parcel: Parcel) = ReplyToggled(parcel)

        override fun newArray(size: Int) = arrayOfNulls<ReplyToggled>(size)
    }

    /**
     * Reads in write order. A leading 0 gives null; otherwise the next int gives true when
     * nonzero, so 1 then 0 gives false.
     */
    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt() != 0)
}
