/*
 * Carries a count and a list of pinned messages, mapped from JSON by Gson and flattened into an
 * Android Parcel. writeToParcel and createFromParcel must stay in step value by value.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MessagePinResponse(
    @SerializedName("count")
    val count: Int,
    @SerializedName("results")
    val results: List<PinnedMessageModel>
) : Parcelable {
    /**
     * Writes count, then the list size, then each item in order, which is the exact sequence
     * createFromParcel reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeInt(results.size)
        results.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessagePinResponse> {
        /**
         * The size is read first so the loop knows how many PinnedMessageModel records follow; a
         * size of 0 yields an empty list, never null.
         */
        override fun createFromParcel(parcel: Parcel): MessagePinResponse {
            val count = parcel.readInt()
            val size = parcel.readInt()
            val results = ArrayList<PinnedMessageModel>(size)
            for (i in 0 until size) {
                results.add(PinnedMessageModel.CREATOR.createFromParcel(parcel))
            }
            return MessagePinResponse(count, results)
        }

        override fun newArray(size: Int): Array<MessagePinResponse?> {
            return arrayOfNulls(size)
        }
    }
}
