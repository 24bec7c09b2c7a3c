/*
 * Wraps Retrofit's Callback so subclasses only implement onSuccess and onError, and adds two
 * recovery paths. When retryOnFailure is set, a transport failure is retried up to three times,
 * one second apart. A 401 answer triggers one re-login: it rebuilds credentials from the stored
 * session, posts them to the login endpoint on the IO dispatcher, saves the returned tokens and
 * re-enqueues a clone of the call with this same callback. retryCount and tokenRefreshed live on
 * the instance, so every retry of one callback shares them, and nothing resets them.
 */
package network

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.SessionUtility
import app.network4.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import resources.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * activity feeds the session lookup, the resource flag and the device id during refresh; when it
 * is null, the app flag falls back to false.
 */
abstract class BaseCallback<T>(
    private val activity: Activity? = null,
    private val retryOnFailure: Boolean = false
) : Callback<T>{

    companion object {
        private val TAG = BaseCallback::class.java.name
    }

    private var retryCount = 0  // Track retries
    /**
     * Set once and never cleared, so only the first 401 seen by this callback starts a refresh;
     * any later 401, even after a successful refresh, goes to onError.
     */
    private var tokenRefreshed = false

    override fun onFailure(call: Call<T>, t: Throwable) {
        Log.d(TAG, "onFailure: "+t.message)
        // The post-increment compares the old value, so retries happen at counts 0, 1 and 2 and
        // the fourth failure goes to onError; the log shows 1 to 3. When retryOnFailure is false
        // the check short-circuits and retryCount is not touched.
        if (retryOnFailure && retryCount++ < 3) {
            Log.v(TAG, "Retrying... ($retryCount out of 3)")
            // Retry after a delay (e.g., 1 second)
            Handler().postDelayed({ enqueueClone(call) }, 1000)  // Retry after 1 second
        } else {
            // The ErrorInfo carries only the throwable's message, which may be null.
            onError(ErrorInfo(t.message))
        }
    }

    private fun retryWithRefresh(call: Call<T>) {
        // The refresh runs on the main dispatcher and switches to IO only for the login post, so
        // onError and the re-enqueue happen on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            refreshToken(call)
        }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        try {
            if (response.isSuccessful) {
                parseResponse(response)
            } else {
                val errorInfo = ErrorInfo()
                errorInfo.errorCode = response.code()
                // The error body is read before the 401 check, and errorBody().string() consumes
                // the stream, so it can be read only once.
                errorInfo.message = readErrorBody(response)
                // Example: the first 401 sets the flag and starts a refresh without calling
                // onError; a 401 from the retried clone then reaches onError with code 401.
                if (response.code() == 401 && !tokenRefreshed){
                    tokenRefreshed = true
                    retryWithRefresh(call)
                }else{
                    onError(errorInfo)
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown by a subclass's onSuccess also land here, so onError then gets an
            // ErrorInfo with no code or message set.
            e.printStackTrace()
            onError(ErrorInfo())
        }
    }

    private fun readErrorBody(response: Response<T>): String? {
        return response.errorBody()?.string()
    }

    abstract fun onSuccess(response: Response<*>?)

    abstract fun onError(error: ErrorInfo?)

    private fun parseResponse(response: Response<T>) {
        onSuccess(response)
    }

    // Logs in again to obtain fresh tokens, then retries the original call
    private suspend fun refreshToken(call: Call<T>) {
        val loginCredentialsMap = HashMap<String, String>()

        val sessionUtility = SessionUtility.getInstance(activity)
        val session = ApplicationLevel.getInstance()

        val isGalridexApp = activity?.resources?.getBoolean(R.bool.is_galridex_app) ?: false

        // The stored credentials supply the password for the plain branch and the organisation_id
        // checked against the login reply.
        @Suppress("UNCHECKED_CAST")
        val loginCredentials = sessionUtility.loginCredentials as HashMap<String, String>

        // Three ways to log in: SSO when the org enables it outside this app flavour, a stored
        // group (otp or other) with its login token, or else email with the stored password.
        if (!isGalridexApp && sessionUtility.getOrgBoolean("ssoEnabled", false)) {
            val sso_token = sessionUtility.ssoToken
            // The SSO token goes in the email field, with an empty password and group SSOTOKEN.
            loginCredentialsMap["email"] = sso_token
            loginCredentialsMap["password"] = ""
            loginCredentialsMap["group"] = "SSOTOKEN"
        } else if (!TextUtils.isEmpty(sessionUtility.group)) {
            if (sessionUtility.group == "otp") {
                loginCredentialsMap["group"] = "otp"
                val phone = sessionUtility.phone
                loginCredentialsMap["phone"] = phone
                val loginToken = sessionUtility.loginToken
                loginCredentialsMap["loginToken"] = loginToken
            } else {
                val email = sessionUtility.email2
                loginCredentialsMap["email"] = email
                val loginToken = sessionUtility.loginToken
                loginCredentialsMap["loginToken"] = loginToken
            }
        } else {
            // With no stored group, the saved password is sent, or an empty string when none is
            // stored.
            val email = sessionUtility.email2
            loginCredentialsMap["email"] = email
            loginCredentialsMap["password"] = loginCredentials["password"] ?: ""
        }

        // These device fields are added whichever branch built the credentials.
        loginCredentialsMap["app"] = "android"
        loginCredentialsMap["deviceId"] = AppUtils.getDeviceId(activity)
        loginCredentialsMap["model"] = session.deviceName
        loginCredentialsMap["osversion"] = session.osVersion

        val pubId = sessionUtility.institutePubId
        // pubId is only sent when the stored value is non-empty.
        if (pubId.isNotEmpty()) {
            loginCredentialsMap["pubId"] = sessionUtility.institutePubId
        }

        try {
            val result = withContext(Dispatchers.IO) {
                ApiClient.doPost("login", loginCredentialsMap)
            }

            // A null result or any status other than 200 counts as a failed refresh.
            if (result != null && result.statusCode == 200) {
                val json = JSONObject(result.body)
                val organisationId = loginCredentials["organisation_id"]

                // The reply's _id must equal the stored organisation_id; otherwise the new tokens
                // are not saved and onError is called, which also happens when no organisation_id
                // is stored.
                if (json.getString("_id") == organisationId) {
                    // Store session info
                    session.setOrganisationId(json.getString("_id"))
                    session.setUserId(json.getString("userId"))
                    session.setAuthToken(json.getString("authToken"))
                    // optString lets these two tokens be absent, while a missing _id, userId or
                    // authToken makes getString throw into the catch below.
                    session.setMicroserviceAuthToken(json.optString("microserviceAuthToken"))
                    session.setCommunityToken(json.optString("communityToken"))

                    // Repeats the original request with this callback; since tokenRefreshed stays
                    // true, another 401 ends in onError.
                    enqueueClone(call)
                } else {
                    onError(ErrorInfo("Token refresh failed"))
                }
            } else {
                onError(ErrorInfo("Token refresh failed"))
            }
        } catch (e: Exception) {
            // Catches network errors from the post as well as JSON parse errors from the reply.
            onError(ErrorInfo("Exception during token refresh"))
        }
    }

    // Clone and enqueue the original Retrofit call
    private fun enqueueClone(call: Call<T>) {
        // A Retrofit Call runs only once, so a clone is needed, and passing this keeps retryCount
        // and tokenRefreshed for the repeat.
        call.clone().enqueue(this)
    }
}
