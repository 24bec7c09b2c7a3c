/*
 * Carries the server's answer to an email sign-up, mapped by Gson from the JSON keys given in each
 * SerializedName; every property is nullable, so a key missing from the reply leaves null.
 */
package com.galridex.reader.onboarding.mvi

import com.google.gson.annotations.SerializedName

/**
 * Key "response" is read into success; the other properties keep their JSON names.
 */
public data class EmailSignUpResponse(@SerializedName("response")
   val success:  Boolean? = null, @SerializedName("unique")
   val unique:  Boolean? = null, @SerializedName("microserviceAuthToken")
   public var microserviceAuthToken:  String? = null,
   @SerializedName("communityToken")
   public var communityToken:  String? = null,
   @SerializedName("chatRefreshToken")
   public var chatRefreshToken:  String? = null,
   @SerializedName("refreshToken")
   public var refreshToken:  String? = null,
   @SerializedName("authToken")
   public var authToken:  String? = null,
   @SerializedName("userId")
   public var userId:  String? = null,
   @SerializedName("userEmail")
   public var userEmail:  String? = null,
   @SerializedName("loginToken")
   public var loginToken:  String? = null,
   @SerializedName("phoneOTPLoginUnverified")
   public var phoneOTPLoginUnverified:  Boolean? = null) {
}
