package app.auth2

/**
 * One-off events of the login screens. The screens react to EmailPhoneLoginState only, so none
 * are sent yet.
 */
sealed class EmailPhoneLoginEvent
