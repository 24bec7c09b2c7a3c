/*
 * Wraps the asset list that Gson reads from the reply's results key and makes it Parcelable. The
 * list is written as a presence int, then its size, then each asset's own parcel data back to
 * back. The constructor rebuilds it through Assets.CREATOR in the same order.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FileUploadResponse(
    @SerializedName("results")
    val assets: List<Assets>? = null
) : Parcelable {

    /**
     * A flag of 0 restores null, while a flag of 1 with size 0 restores an empty list, so the two
     * cases stay distinct.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { flag ->
            if (flag == 0) null
            else {
                val size = parcel.readInt()
                ArrayList<Assets>(size).apply {
                    for (i in 0 until size) {
                        this.add(Assets.CREATOR.createFromParcel(parcel))
                    }
                }
            }

        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        assets.also {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                for (i in 0 until it.size) {
                    it[i].writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FileUploadResponse> {
        override fun createFromParcel(parcel: Parcel) = FileUploadResponse(parcel)
        override fun newArray(size: Int) = arrayOfNulls<FileUploadResponse>(size)
    }
}
