/*
 * Holds a promo-code result that Gson reads from JSON keys, and passes it between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the seven
 * fields in the same order. Each nullable number or flag is preceded by an int presence marker.
 */
package com.galridex.reader.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AppliedPromoCode(
        @SerializedName("valid")
        val valid: Boolean? = null,

        @SerializedName("total")
        val total: Double? = null,

        @SerializedName("code")
        val code: String? = null,

        @SerializedName("totalWOPromo")
        val totalWOPromo: Double? = null,

        @SerializedName("description")
        val description: String? = null,

        @SerializedName("discount")
        val discount: Double? = null,

        @SerializedName("_id")
        val id: String? = null
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A 0 marker means null. Otherwise 1 is written, followed by the value, so valid=true
        // writes 1 then 1, and valid=false writes 1 then 0.
        if (valid == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (this.valid) 1 else 0)
        }
        if (total == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.total)
        }
        // Strings get no marker, since writeString accepts null and readString returns it.
        out.writeString(this.code)
        if (totalWOPromo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.totalWOPromo)
        }
        out.writeString(this.description)
        if (discount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.discount)
        }
        out.writeString(this.id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppliedPromoCode> = object : Parcelable.Creator<AppliedPromoCode> {

            override fun createFromParcel(`in`: Parcel): AppliedPromoCode {
                // Named arguments are evaluated left to right, so reads follow the write order:
                // marker, value, marker, value, code, marker, value, description, marker, value,
                // id.
                return AppliedPromoCode(valid = if (`in`.readInt() == 0)
                    null
                else
                    `in`.readInt() != 0, total = if (`in`.readInt() == 0)
                    null
                else
                    `in`.readDouble(), code = `in`.readString(), totalWOPromo = if (`in`.readInt() == 0)
                    null
                else
                    `in`.readDouble(), description = `in`.readString(), discount = if (`in`.readInt() == 0)
                    null
                else
                    `in`.readDouble(), id = `in`.readString())
            }

            override fun newArray(size: Int): Array<AppliedPromoCode?> {
                return arrayOfNulls(size)
            }
        }
    }
}
