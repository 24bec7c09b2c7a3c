/*
 * Describes one asset read from JSON by Gson that can be passed between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle the fields in the same
 * order, or values land in the wrong fields. The nullable duration is written as an int flag, with
 * the long following only when a value is present. path has no SerializedName, so Gson maps it by
 * its field name.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

import com.google.gson.annotations.SerializedName

data class Assets(
    @SerializedName("createdAt")
    val createdAt: String? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("uuid")
    var uuid: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("size")
    var size: String? = null,
    @SerializedName("bucketKey")
    var bucketKey: String? = null,
    @SerializedName("thumbnail")
    var thumbnail: String? = null,
    @SerializedName("duration")
    var duration: Long? = null,
    var path: String? = null
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes: eight strings, the duration flag with its optional
     * long, then path.
     */
    private constructor(inParcel: Parcel) : this(
        inParcel.readString(),
        inParcel.readString(),
        inParcel.readString(),
        inParcel.readString(),
        inParcel.readString(),
        inParcel.readString(),
        inParcel.readString(),
        inParcel.readString(),
        if (inParcel.readInt() == 0) {
            // A zero flag means no long was written, so the next read is already path.
            null
        } else {
            inParcel.readLong()
        },
        inParcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.createdAt)
        out.writeString(this.type)
        out.writeString(this.uuid)
        out.writeString(this.title)
        out.writeString(this.url)
        out.writeString(this.size)
        out.writeString(this.bucketKey)
        out.writeString(this.thumbnail)
        // The var is copied to a local so the null check smart-casts for writeLong; e.g. a
        // duration of 90000 is written as 1 followed by 90000.
        val tmpDuration = this.duration
        if (tmpDuration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(tmpDuration)
        }
        out.writeString(this.path)
    }

    companion object {
        @JvmField
        val CREATOR: Creator<Assets> = object : Creator<Assets> {
            override fun createFromParcel(parcel: Parcel): Assets {
                return Assets(parcel)
            }

            override fun newArray(size: Int): Array<Assets?> {
                return arrayOfNulls(size)
            }
        }
    }
}
