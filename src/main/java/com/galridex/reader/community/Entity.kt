/*
 * Describes one entity with its channels, identifiers, status, an optional type and a local
 * selection flag, and flattens it to a Parcel and back. The type and selection flag carry no
 * SerializedName, so Gson matches them by field name. writeToParcel and the Parcel constructor
 * must agree step by step. A presence int comes before the channel list and before the type, so
 * null stays distinct from an empty list or from zero.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Entity(
    @SerializedName("channels")
    var channels: ArrayList<ChannelModel>? = null,

    @SerializedName("externalId")
    val externalId: String? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("uuid")
    var uuid: String? = null,

    @SerializedName("status")
    var status: String? = null,

    val type: Int? = null,

    var isSelected: Boolean = false
) : Parcelable {

    /**
     * Kotlin evaluates these arguments left to right, which keeps the reads in write order. For
     * example, channels [a, b] arrive as 1, then 2, then each channel's own data in turn.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { flag ->
            if (flag == 0) null
            else {
                val size = parcel.readInt()
                ArrayList<ChannelModel>(size).apply {
                    for (i in 0 until size) {
                        this.add(ChannelModel.CREATOR.createFromParcel(parcel))
                    }
                }
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        channels.also {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                for (i in 0 until it.size) {
                    it[i].writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(externalId)
        parcel.writeString(title)
        parcel.writeString(uuid)
        parcel.writeString(status)
        type.also {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }

        // The flag travels as 1 or 0, and the constructor treats any non-zero int as true.
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Entity> {
        override fun createFromParcel(parcel: Parcel) = Entity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Entity>(size)
    }

    override fun toString(): String {
        return "Entity(channels=$channels, externalId=$externalId, title=$title, uuid=$uuid, status=$status, type=$type, isSelected=$isSelected)"
    }
}
