/*
 * Holds a filter entry with a count, an Id and a mutable selection flag, read from JSON by Gson
 * and made Parcelable by hand. writeToParcel writes each nullable field after an Int presence
 * flag, then isSelected as 0 or 1. Creator must read the same ints in the same order, so any field
 * change has to be made in both places.
 */
package com.galridex.reader.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class VerticalFilter(@SerializedName("count")
                          val count: Int? = null,
                          @SerializedName("_id")
                          val id: Id? = null,
                          var isSelected : Boolean = false):
    Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable field is preceded by a presence flag (0 = null, 1 = present)
        if (count == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(count)
        }
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Id writes its own fields inline here, and the reader rebuilds them through Id's
            // CREATOR, so both must agree on Id's layout.
            id.writeToParcel(out, flags)
        }
        out.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<VerticalFilter> {
        override fun createFromParcel(parcel: Parcel): VerticalFilter {
            // Kotlin evaluates arguments left to right, so the reads follow the write order; for
            // example, the ints 1, 7, 0, 1 give count 7, id null and isSelected true.
            return VerticalFilter(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() != 0) parcelableCreator<Id>().createFromParcel(parcel) else null,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<VerticalFilter?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerticalFilter> = Creator()
    }
}
