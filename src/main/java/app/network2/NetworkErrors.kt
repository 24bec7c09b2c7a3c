package app.network2

/**
 * Codes given to a community NetworkResponse.ApiError when no HTTP status came back; they stay
 * outside the range of HTTP status codes.
 */
object NetworkErrors {
    object Codes {
        fun connectivity(): Int = -3

        fun unknown(): Int = -1
    }
}
