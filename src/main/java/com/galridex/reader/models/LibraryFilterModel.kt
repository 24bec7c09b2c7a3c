/*
 * Holds an optional list of possibly-null VerticalFilter entries that Gson fills from JSON and
 * Android passes through a Parcel. writeToParcel and the Parcel constructor must stay in step:
 * each handles an int flag for the list, then its size, then an int flag before every item.
 */
package com.galridex.reader.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LibraryFilterModel(
    @SerializedName("verticalFilters")
    val verticalFilters: List<VerticalFilter?>? = null
) : Parcelable {
    // Reads the layout written by writeToParcel: a presence flag, the size, then a presence flag per item
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            val list = ArrayList<VerticalFilter?>(size)
            for (i in 0 until size) {
                // A 0 flag rebuilds a null slot, so the list keeps the written size and positions.
                list.add(if (parcel.readInt() == 0) null else VerticalFilter.CREATOR.createFromParcel(parcel))
            }
            list
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val filters = verticalFilters
        if (filters == null) {
            // A 0 flag here means the reader reads nothing more for this field.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(filters.size)
            for (filter in filters) {
                if (filter == null) {
                    parcel.writeInt(0)
                    continue
                }
                parcel.writeInt(1)
                // Each item's bytes follow its flag directly.
                filter.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LibraryFilterModel> {
            override fun createFromParcel(parcel: Parcel): LibraryFilterModel {
                return LibraryFilterModel(parcel)
            }

            override fun newArray(size: Int): Array<LibraryFilterModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
