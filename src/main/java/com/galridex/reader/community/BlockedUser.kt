/*
 * Holds a blocked user's email, id, name and user id as read by Gson, with id taken from the JSON
 * key _id. As a Parcelable it writes the four strings in declaration order, and the private
 * constructor reads them back in that same order. Reordering either side would swap the values.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

import com.google.gson.annotations.SerializedName

data class BlockedUser(
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("userId")
    var userId: String? = null
) : Parcelable {
    /**
     * The order must match writeToParcel exactly, and a null string written there is read back as
     * null.
     */
    private constructor(inParcel: Parcel) : this(
        inParcel.readString(),
        inParcel.readString(),
        inParcel.readString(),
        inParcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.email)
        out.writeString(this.id)
        out.writeString(this.name)
        out.writeString(this.userId)
    }

    companion object {
        @JvmField
        val CREATOR: Creator<BlockedUser> = object : Creator<BlockedUser> {
            override fun createFromParcel(parcel: Parcel): BlockedUser {
                return BlockedUser(parcel)
            }

            override fun newArray(size: Int): Array<BlockedUser?> {
                return arrayOfNulls(size)
            }
        }
    }
}
