/*
 * Represents each authentication action as one value of a closed hierarchy, so a when over an
 * AuthRequest can cover every case without an else branch. Idle and Cancel carry no data; the
 * other cases are data classes, so requests with equal fields compare equal and can be copied with
 * changed fields.
 */
package app.auth2

/**
 * Sealed class for managing auth2 requests.
 */
sealed class AuthRequest {
    /**
     * As an object there is a single instance, so it can be matched with is or compared with ==.
     */
    object Idle : AuthRequest()

    object Cancel : AuthRequest()

    /**
     * Both fields are non-null, so a caller needs an email and a password before building one;
     * LoginV2 has the same shape and differs only by type.
     */
    data class Login(val email: String, val password: String) : AuthRequest()
    data class LoginV2(val email: String, val password: String) : AuthRequest()
    data class VerifyOtpForEmailSignUp(
            val email: String? = null,
            val code: String? = null,
            val user: String? = null,
            val flowType: String? = null
    ) : AuthRequest()
    data class ResetPassword(val email: String) : AuthRequest()
    /**
     * All fields default to null, so callers can pass any subset by name.
     */
    data class SocialLogin(
            val group: String? = null,
            val userId: String? = null,
            val accessToken: String? = null,
            val idToken: String? = null,
            val authCode: String? = null
    ) : AuthRequest()
    data class SocialLoginV2(
            val group: String? = null,
            val userId: String? = null,
            val accessToken: String? = null,
            val idToken: String? = null,
            val authCode: String? = null
    ) : AuthRequest()
    /**
     * isLoginPhone defaults to false, but isResendOtp is nullable, so null stays distinct from an
     * explicit false.
     */
    data class SendOtpPhone(
            val phone: String? = null,
            val token: String? = null,
            val isLoginPhone: Boolean = false,
            val isResendOtp: Boolean? = null,
            val email: String? = null,
            val password: String? = null
    ) : AuthRequest()
    data class VerifyOtpPhone(val phone: String?, val token: String?, val otp: String?) : AuthRequest()
    /**
     * ip is a var that takes part in equals and hashCode, so setting it after construction changes
     * how this instance compares and hashes.
     */
    data class VerifyOtpPhoneV2(
            val phone: String? = null,
            val token: String? = null,
            val otp: String? = null,
            val flow: String? = null,
            var ip: String? = null
    ) : AuthRequest()

    /**
     * Unlike SendOtpPhone, every field must be passed explicitly and there is no password field.
     */
    data class SendOtpPhoneV2(
            val phone: String?,
            val token: String?,
            val isLoginPhone: Boolean,
            val isResendOtp: Boolean?,
            val email: String?
    ) : AuthRequest()

    data class SendOtpEmail(val email: String?, val otpLength: Int?) : AuthRequest()
    data class SignUpWithEmailOtp(
            val email: String? = null,
            val type: String? = null,
            val name: String? = null,
            val clientIP: String? = null,
            val userData: String? = null
    ) : AuthRequest()
    data class VerifyOtpEmail(val code: String?) : AuthRequest()

    data class UpdateProfile(val user_id: String?, val user: String?) : AuthRequest()

    data class LoginPhone(val group: String, val phone: String, val email: String? = null) : AuthRequest()
    data class LoginPhoneV2(val group: String, val phone: String, val email: String? = null) : AuthRequest()

    /**
     * user is also a mutable var.
     */
    data class SignUp(var user: String) : AuthRequest()

    data class SignUpV2(var user: String) : AuthRequest()
}
