/*
 * Holds a server reply with OTP, token, hash, account-list and flag fields, which Gson fills from
 * the JSON keys named in each SerializedName annotation while absent keys keep their null
 * defaults.
 */
package com.galridex.reader.onboarding.mvi

import com.google.gson.annotations.SerializedName

/**
 * The JSON key response lands in success, so the names differ; otpLoginToken, attempts and
 * phoneOTPLoginUnverified are private and only show up in toString, equals and hashCode.
 */
data class VerifyEmailPhone(
        @SerializedName("response")
        val success: Boolean? = null,
        @SerializedName("message")
        var message: String? = null,
        @SerializedName("unique")
        val unique: Boolean? = null,
        @SerializedName("otpLoginToken")
        private var otpLoginToken: String? = null,
        @SerializedName("otp")
        var otp: String? = null,
        @SerializedName("attempts")
        private var attempts: Int? = null,
        @SerializedName("multipleUsers")
        val multipleUsers: List<String>? = null,
        @SerializedName("phoneOTPLoginUnverified")
        private var phoneOTPLoginUnverified: Boolean? = null,
        @SerializedName("isUserLogin")
        val isUserLogin: Boolean? = null,
        @SerializedName("token")
        val token: String? = null,
        @SerializedName("hash")
        val hash: String? = null,
        @SerializedName("type")
        val type: Int? = null,
        @SerializedName("emails")
        val emails: List<String>? = null
)
