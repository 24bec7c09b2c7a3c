/*
 * Holds a community user parsed by Gson and writes it to or reads it from a Parcel. Strings are
 * written as they are. The two nullable ints go through writeNullableInt as a presence flag
 * followed by the value, so the reader can tell null from a real 0. writeToParcel and the Parcel
 * constructor must keep the same order and the same flag layout.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A community user as the community API and socket send it (message author, mention, reactor).
 * isEducator and userType are 1 for instructors; role is "admin" for channel admins.
 */
data class Member(
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("externalId") val externalId: String? = null,
    @SerializedName("isEducator") val isEducator: Int? = null,
    @SerializedName("userType") val userType: Int? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("username") val username: String? = null
) : Parcelable {

    // Reads in the order writeToParcel writes: seven strings, two flagged ints, two strings.
    constructor(parcel: Parcel) : this(
        uuid = parcel.readString(),
        firstName = parcel.readString(),
        lastName = parcel.readString(),
        avatar = parcel.readString(),
        email = parcel.readString(),
        createdAt = parcel.readString(),
        externalId = parcel.readString(),
        isEducator = if (parcel.readInt() == 0) null else parcel.readInt(),
        userType = if (parcel.readInt() == 0) null else parcel.readInt(),
        role = parcel.readString(),
        username = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(avatar)
        parcel.writeString(email)
        parcel.writeString(createdAt)
        parcel.writeString(externalId)
        // An isEducator of 1 writes the ints 1 then 1, while null writes only 0, and the
        // constructor then reads no value for it.
        writeNullableInt(parcel, isEducator)
        writeNullableInt(parcel, userType)
        parcel.writeString(role)
        parcel.writeString(username)
    }

    /**
     * A plain writeInt cannot carry null, and writing 0 for null would make null and 0 the same
     * after reading.
     */
    private fun writeNullableInt(parcel: Parcel, value: Int?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the class gets the static CREATOR field that Android uses to rebuild Member
     * objects from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Member> {
        override fun createFromParcel(parcel: Parcel): Member {
            return Member(parcel)
        }

        override fun newArray(size: Int): Array<Member?> {
            return arrayOfNulls(size)
        }
    }
}
