/*
 * Holds one course's identifying and display strings, filled by Gson from the JSON keys named in
 * the annotations, and lets the object travel between Android components as a Parcelable. Writing
 * and reading must walk the five fields in the same order, because a Parcel carries no field
 * names.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CourseDetail(
    @SerializedName("uuid")
    val uuid: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("slug")
    val slug: String? = null,
    @SerializedName("emoji_unicode")
    val emojiUnicode: String? = null
) : Parcelable {
    /**
     * Reads the strings back in exactly the order writeToParcel writes them, and a string written
     * as null comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(slug)
        parcel.writeString(emojiUnicode)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CourseDetail> {
        override fun createFromParcel(parcel: Parcel) = CourseDetail(parcel)
        override fun newArray(size: Int) = arrayOfNulls<CourseDetail>(size)
    }
}
