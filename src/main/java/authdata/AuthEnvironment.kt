package authdata

/**
 * Where the call stats go: PRODUCTION to the production collector, any other to the non-production
 * one. meetingEnv is the name each join event carries.
 */
enum class AuthEnvironment(val meetingEnv: String) {
    PRODUCTION("prod"),
    NON_PRODUCTION("non-prod")
}
