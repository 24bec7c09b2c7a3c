package authdata

/**
 * The participant's call-stats sign-in: the token sent with every message.
 */
data class AuthInfo(val token: String)
