/*
 * Describes a metadata type and audio room state, and parcels the nullable Boolean isAudioRoomLive
 * as one int or two so that null, false and true stay distinct.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MetadataDetails(
    @SerializedName("type")
    private val type: String? = null,
    @SerializedName("isAudioRoomLive")
    var isAudioRoomLive: Boolean? = null,
    @SerializedName("audioRoomSessionId")
    private var audioRoomSessionId: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // a present flag of 1 precedes the value; null writes a single 0
        isAudioRoomLive?.let {
            parcel.writeInt(1)
        }
        // After the optional present flag, true writes 1 and false writes 0, so true gives 1, 1,
        // false gives 1, 0 and null gives 0.
        parcel.writeInt(if (isAudioRoomLive == true) 1 else 0)
        parcel.writeString(audioRoomSessionId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MetadataDetails> {
        override fun createFromParcel(parcel: Parcel): MetadataDetails {
            // A first int of 0 yields null; otherwise a second int is read, so false's 1, 0 reads
            // back as false.
            return MetadataDetails(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MetadataDetails?> {
            return arrayOfNulls(size)
        }
    }

}
