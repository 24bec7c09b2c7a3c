/*
 * Continues an email or phone login after an IP lookup. On failure it sends an email OTP sign-up
 * built from the two trimmed inputs, the type and the user JSON as text; on success it adds the
 * lookup to that JSON and hands the IP and inputs on.
 */
package com.galridex.reader.onboarding.activities

import app.auth2.AuthRequest
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.ReaderApi
import org.json.JSONException
import org.json.JSONObject

class IpInfoLoginCallback internal constructor(
    private val jsonObject: JSONObject,
    private val activity: EmailPhoneLoginActivity,
    private val type: String
) : ReaderApi.IpInfoCallback {
    override fun onError(errorInfo: ErrorInfo?) {
        // Inputs are read when the callback fires, not when the lookup started, so edits made in
        // between are what get sent.
        activity.viewModel.handleViewEvent(
            AuthRequest.SignUpWithEmailOtp(
                EmailPhoneLoginActivity.getBinding(activity).firstInput.text.toString().trim(),
                type,
                EmailPhoneLoginActivity.getBinding(activity).secondInput.text.toString().trim(),
                userData = jsonObject.toString()
            )
        )
    }

    @Throws(JSONException::class)
    override fun onSuccess3(ipInfoJson: JSONObject) {
        // This mutates the shared jsonObject, so the object passed on carries the lookup result.
        jsonObject.put("ipInfo", ipInfoJson)
        // optString returns the given empty default when the response has no ip entry.
        val ipAddress: String = ipInfoJson.optString("ip", "")
        EmailPhoneLoginActivity.proceedWithIpInfo(
            activity,
            type,
            ipAddress,
            jsonObject,
            EmailPhoneLoginActivity.getBinding(activity).firstInput.text.toString().trim(),
            EmailPhoneLoginActivity.getBinding(activity).secondInput.text.toString().trim()
        )
    }
}
