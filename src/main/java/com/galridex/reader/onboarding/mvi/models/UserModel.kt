/*
 * Holds one user record as Gson reads it from JSON, with each property bound to its JSON key by
 * @SerializedName so that Kotlin names such as id and signupIp can differ from keys like _id and
 * signup_ip. Every property is nullable and defaults to null, so Kotlin also generates a
 * no-argument constructor; a key absent from the JSON leaves its property null. Callers must
 * therefore null-check each field before use.
 */
package com.galridex.reader.onboarding.mvi.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserModel(
    @SerializedName("ccity")
    val ccity: String? = null,
    @SerializedName("cprofile")
    val cprofile: String? = null,
    @SerializedName("createdDate")
    val createdDate: CreatedDate? = null,
    @SerializedName("deliveryAddress")
    val deliveryAddress: String? = null,
    @SerializedName("loginToken")
    val loginToken: String? = null,
    @SerializedName("deliveryPinCode")
    val deliveryPinCode: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("emailWOAlias")
    val emailWOAlias: String? = null,
    @SerializedName("firstTimeLogin")
    val firstTimeLogin: Boolean? = null,
    @SerializedName("fname")
    var fname: String? = null,
    @SerializedName("from")
    val from: From? = null,
    @SerializedName("gstState")
    var gstState: String? = null,
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("isActive")
    val isActive: String? = null,
    @SerializedName("lastLoginAt")
    val lastLoginAt: LastLoginAt? = null,
    @SerializedName("lastLoginDevice")
    val lastLoginDevice: String? = null,
    @SerializedName("learnerDetailsAccess")
    val learnerDetailsAccess: Boolean? = null,
    @SerializedName("loginDevices")
    val loginDevices: List<Any>? = null,
    @SerializedName("loginsCount")
    val loginsCount: Float? = null,
    @SerializedName("mhash")
    val mhash: String? = null,
    @SerializedName("password")
    val password: String? = null,
    @SerializedName("passwordChangedAt")
    val passwordChangedAt: PasswordChangedAt? = null,
    @SerializedName("passwordChangedBy")
    val passwordChangedBy: String? = null,
    @SerializedName("phone")
    var phone: String? = null,
    @SerializedName("referCode")
    val referCode: String? = null,
    @SerializedName("referCodeDeepLink")
    val referCodeDeepLink: String? = null,
    @SerializedName("role")
    val role: String? = null,
    @SerializedName("segment")
    val segment: String? = null,
    @SerializedName("signupDeviceId")
    val signupDeviceId: String? = null,
    @SerializedName("signup_ip")
    val signupIp: String? = null,
    @SerializedName("termsOfUseVersion")
    val termsOfUseVersion: Float? = null,
    @SerializedName("token")
    val token: Token? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("utmSource")
    val utmSource: String? = null,
    @SerializedName("signUp")
    val signUp: Boolean? = null,
    @SerializedName("dummyEmail")
    val dummyEmail: Boolean? = null,
    @SerializedName("phoneVerified")
    val phoneVerified: Boolean? = null,
)
