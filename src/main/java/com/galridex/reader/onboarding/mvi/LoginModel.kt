/*
 * Describes a logged-in user as returned in JSON, mapped by Gson through SerializedName keys,
 * bundling auth tokens, identity and profile data, roles and a device token; all properties are
 * read-only and nullable.
 */
package com.galridex.reader.onboarding.mvi

import com.google.gson.annotations.SerializedName
import com.galridex.reader.onboarding.mvi.models.UserProfileField

/**
 * Key "_id" feeds id and "microserviceAuthToken" feeds microToken; id and userId, email and
 * userEmail, role and roles come from separate keys. Only phoneOTPLoginUnverified defaults to
 * false when built in Kotlin without it, though its type still allows null.
 */
public data class LoginModel(@SerializedName("authToken")
   val authToken:  String? = null, @SerializedName("microserviceAuthToken")
   val microToken:  String? = null, @SerializedName("communityToken")
   val communityToken:  String? = null, @SerializedName("_id")
   val id:  String? = null, @SerializedName("fname")
   val fname:  String? = null, @SerializedName("email")
   val email:  String? = null, @SerializedName("newAccount")
   val newAccount:  Boolean? = null, @SerializedName("phoneOTPLoginUnverified")
   val phoneOTPLoginUnverified:  Boolean? = false, @SerializedName("kakaoAccessToken")
   val kakaoAccessToken:  String? = null, @SerializedName("userEmail")
   val userEmail:  String? = null, @SerializedName("phone")
   val phone:  String? = null, @SerializedName("userId")
   val userId:  String? = null, @SerializedName("userProfileFields")
   val userProfileFields:  List<UserProfileField>? = null, @SerializedName("roles")
   val roles:  List<String>? = null, @SerializedName("userName")
   val userName:  String? = null, @SerializedName("profileImage")
   val profileImage:  String? = null, @SerializedName("deviceToken")
   val deviceToken:  String? = null, @SerializedName("role")
   val role:  String? = null) {
}
