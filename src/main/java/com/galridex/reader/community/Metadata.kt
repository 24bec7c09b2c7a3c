/*
 * Groups a message's assets, links and details, mapped from JSON by Gson and written to a Parcel
 * as three nullable sections in that fixed order. Each section starts with an int flag, 0 for null
 * and 1 for present, and a list section adds its size before its items. createFromParcel must read
 * the sections in exactly the same order, or every later value shifts.
 */
package com.galridex.reader.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Metadata(
    @SerializedName("assets")
    val assets: List<Assets>? = null,
    @SerializedName("links")
    var links: List<Link>? = null,
    @SerializedName("details")
    val details: MetadataDetails? = null
) : Parcelable {

    /**
     * Example: null assets and two links write 0, then 1, 2 and the two links, then the details
     * flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(assets == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(assets.size)
            assets.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        // links is a var, so it is copied to a local val to let Kotlin smart-cast it to non-null
        // for the size and the loop.
        val links = this.links
        if (links == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(links.size)
            links.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (details == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            details.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Metadata> {
        override fun createFromParcel(parcel: Parcel): Metadata {
            // Mirrors writeToParcel: a 0 flag yields null, so an empty list written as 1, 0 comes
            // back empty rather than null.
            val isListNull = parcel.readInt()
            val assetsList = if(isListNull == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<Assets>(size)
                for (i in 0 until size) {
                    val asset = Assets.CREATOR.createFromParcel(parcel)
                    list.add(asset)
                }
                list
            }
            val isLinkListNull = parcel.readInt()
            val linkList = if (isLinkListNull == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<Link>(size)
                for (i in 0 until size) {
                    val link = Link.CREATOR.createFromParcel(parcel)
                    list.add(link)
                }
                list
            }

            val hasMetadataDetails = parcel.readInt()
            val metaDataDetails = if(hasMetadataDetails == 0) {
                null
            } else {
                MetadataDetails.CREATOR.createFromParcel(parcel)
            }
            return Metadata(assetsList, linkList, metaDataDetails)
        }

        override fun newArray(size: Int): Array<Metadata?> {
            return arrayOfNulls(size)
        }
    }
}
