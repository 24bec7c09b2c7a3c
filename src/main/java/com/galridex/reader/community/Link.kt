/*
 * Holds link metadata as Gson reads it: title, description, content and media kinds, site name, a
 * success flag, and lists of favicon, image and video strings. It copies all of this through a
 * Parcel. String lists use the Parcel's string-list calls, which keep null apart from empty. The
 * write order and read order must match field for field.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Link(
    @SerializedName("contentType")
    val contentType: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("favicons")
    val favicons: List<String>? = null,

    @SerializedName("images")
    val images: List<String>? = null,

    @SerializedName("isSuccess")
    val isSuccess: Boolean? = null,

    @SerializedName("mediaType")
    val mediaType: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("siteName")
    val siteName: String? = null,

    @SerializedName("videos")
    val videos: List<String>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(contentType)
        out.writeString(description)
        out.writeStringList(favicons)
        out.writeStringList(images)

        // Null writes only the 0 marker. A value first writes marker 1 here, then successFlag
        // below as 1 or 0; for example, false yields 1 then 0, matching the constructor's two
        // reads.
        val successFlag = when (isSuccess) {
            null -> 0
            else -> {
                out.writeInt(1)
                if (isSuccess) 1 else 0
            }
        }

        out.writeInt(successFlag)
        out.writeString(mediaType)
        out.writeString(title)
        out.writeString(url)
        out.writeString(siteName)
        out.writeStringList(videos);
    }

    companion object CREATOR : Parcelable.Creator<Link> {
        override fun createFromParcel(parcel: Parcel) = Link(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Link>(size)
    }
}
