/*
 * Gson-mapped reply to a password reset: a nullable response flag and a mutable message.
 */
package com.galridex.reader.onboarding.mvi

import com.google.gson.annotations.SerializedName

public data class ResetPassword(@SerializedName("response")
   val response:  Boolean? = null, @SerializedName("message")
   public var message:  String? = null) {
}
