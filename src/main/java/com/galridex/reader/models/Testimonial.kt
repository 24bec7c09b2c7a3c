/*
 * Holds one testimonial's text, author name, designation and picture path, filled by Gson from the
 * serialized keys and passed between Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor move the four strings in one fixed order, and CREATOR rebuilds
 * instances from a parcel.
 */
package com.galridex.reader.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Testimonial(
    @SerializedName("designation") val designation: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("profilePicPath") val profilePicPath: String? = null,
    @SerializedName("testimonial") val testimonial: String? = null
): Parcelable {
    /**
     * The reads must keep writeToParcel's order (designation, name, profilePicPath, testimonial),
     * or values land in the wrong fields.
     */
    private constructor(p: Parcel): this(
        p.readString(),
        p.readString(),
        p.readString(),
        p.readString(),
    )

    override fun describeContents()= 0

    override fun writeToParcel(out: Parcel, flags: Int) {
       out.writeString(designation)
       out.writeString(name)
       out.writeString(profilePicPath)
       out.writeString(testimonial)
    }

    companion object CREATOR : Parcelable.Creator<Testimonial> {
        override fun createFromParcel(parcel: Parcel): Testimonial {
            return Testimonial(parcel)
        }

        override fun newArray(size: Int): Array<Testimonial?> {
            return arrayOfNulls(size)
        }
    }
}
