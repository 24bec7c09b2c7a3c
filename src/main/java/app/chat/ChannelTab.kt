/*
 * Lets the three chat tab values travel through a Parcel: writeToParcel stores the constant's
 * name, and the CREATOR field that Android reads restores it with valueOf.
 */
package app.chat

import android.os.Parcel
import android.os.Parcelable

enum class ChannelTab : Parcelable {
    SEARCH,
    MENTIONS,
    BOOKMARKS;

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    class ChannelTabCreator : Parcelable.Creator<ChannelTab> {
        override fun createFromParcel(parcel: Parcel): ChannelTab {
            // Throws if the stored string is null or is not one of the three constant names.
            return ChannelTab.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ChannelTab?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelTab> = ChannelTabCreator()
    }
}
