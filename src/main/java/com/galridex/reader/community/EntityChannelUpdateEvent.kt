/*
 * Carries a socket notice that ties a channel to an entity. Gson reads it from the three named
 * keys, and the socket event kind, which has no key annotation, is set afterward in code. As a
 * Parcelable it writes three strings and then the optional enum, and the constructor reads them
 * back in that order.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import socket3.SocketEventsEnum

data class EntityChannelUpdateEvent(
    @SerializedName("entityUuid")
    val entityUuid: String? = null,

    @SerializedName("entityExternalId")
    val entityExternalId: String? = null,


    @SerializedName("channelUuid")
    val channelUUID: String? = null,

    var socketEventsEnum: SocketEventsEnum? = null


) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let {
            if (it == 0) null else SocketEventsEnum.valueOf(parcel.readString()!!)
        },

    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(entityUuid)
        parcel.writeString(entityExternalId)
        parcel.writeString(channelUUID)
        // The enum is written by name after a presence marker of 1. Reading it back calls valueOf,
        // which throws if the name is not a constant of SocketEventsEnum.
        socketEventsEnum.also {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeString(it.name)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EntityChannelUpdateEvent> {
        override fun createFromParcel(parcel: Parcel) = EntityChannelUpdateEvent(parcel)
        override fun newArray(size: Int) = arrayOfNulls<EntityChannelUpdateEvent>(size)
    }
}
