/*
 * Carries an offer's image URL and link URL, read by Gson and passable between Android components
 * as a Parcelable.
 */
package com.galridex.reader.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StoreOffersItem(

    @SerializedName("imageUrl")
    val imageUrl: String?,

    @SerializedName("url")
    val url: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes imageUrl then url; createFromParcel reads them back in this same order.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(imageUrl)
        out.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StoreOffersItem> {
            override fun createFromParcel(parcel: Parcel) = StoreOffersItem(
                parcel.readString(), parcel.readString()
            )

            override fun newArray(i: Int): Array<StoreOffersItem?> = arrayOfNulls(i)
        }
    }
}
