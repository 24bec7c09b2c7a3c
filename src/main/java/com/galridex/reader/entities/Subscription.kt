/*
 * Holds subscription pricing and payment gateway settings parsed by Gson and passes them between
 * Android components as a Parcelable. writeToParcel and Creator.createFromParcel must handle
 * fields in the same order. Each nullable number and the Boolean get an int presence flag (0 for
 * null, 1 for present) before their value, while strings are written directly. Changing the order
 * or encoding on one side alone misaligns every later read.
 */
package com.galridex.reader.entities

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Subscription(

    @SerializedName("enabled")
    val enabled: Boolean? = null,

    @SerializedName("paymentGateway")
    val paymentGateway: String? = null,

    @SerializedName("paymentGatewayKeyId")
    val paymentGatewayKeyId: String? = null,

    @SerializedName("subscriptionAmount")
    var subscriptionAmount: Double? = null,

    @SerializedName("subscriptionDiscount")
    var subscriptionDiscount: Double? = null,

    @SerializedName("subscriptionDiscountedAmount")
    var subscriptionDiscountedAmount: Double? = null,

    @SerializedName("subscriptionInterval")
    val subscriptionInterval: Int? = null,

    @SerializedName("subscriptionPlanId")
    val subscriptionPlanId: String? = null,

    @SerializedName("subscriptionRecurPeriod")
    val subscriptionRecurPeriod: String? = null
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            if (enabled == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // A present Boolean takes two ints, the flag 1 and then 1 for true or 0 for false,
                // so true is written as 1,1 and false as 1,0.
                writeInt(if (enabled) 1 else 0)
            }
            writeString(paymentGateway)
            writeString(paymentGatewayKeyId)
            if (subscriptionAmount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The !! is needed because these amounts are var properties, so Kotlin cannot
                // smart-cast them after the null check.
                writeDouble(subscriptionAmount!!)
            }
            if (subscriptionDiscount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(subscriptionDiscount!!)
            }
            if (subscriptionDiscountedAmount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(subscriptionDiscountedAmount!!)
            }
            if (subscriptionInterval == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(subscriptionInterval)
            }
            writeString(subscriptionPlanId)
            writeString(subscriptionRecurPeriod)
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism looks
         * up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Subscription> = Creator()
    }

    class Creator : Parcelable.Creator<Subscription> {
        override fun createFromParcel(parcel: Parcel): Subscription {
            // Arguments are evaluated left to right, so each flag read comes just before its value
            // read, and a 0 flag skips the value read entirely.
            return Subscription(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(i: Int): Array<Subscription?> {
            return arrayOfNulls(i)
        }
    }
}
