/*
 * Holds a list of reason identifiers and a user identifier, mapped by Gson and passed through
 * Android Parcels. writeToParcel writes the list and then the string, and the private constructor
 * reads them back in the same order.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ReportMessageOrUser(
    @SerializedName("reasonUuids")
    val reasonUuids: ArrayList<String>? = null,

    @SerializedName("userUuid")
    var userUuid: String? = null
) : Parcelable {
    constructor() : this(null, null)

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeStringList(reasonUuids)
        writeString(userUuid)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ReportMessageOrUser> {
        override fun createFromParcel(parcel: Parcel) = ReportMessageOrUser(parcel)

        override fun newArray(size: Int) = arrayOfNulls<ReportMessageOrUser>(size)
    }

    /**
     * createStringArrayList returns null when a null list was written, so null stays distinct from
     * an empty list.
     */
    private constructor(parcel: Parcel) : this(parcel.createStringArrayList(), parcel.readString())
}
