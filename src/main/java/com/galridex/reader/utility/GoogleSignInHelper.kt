/*
 * Ends social-login sessions: clearSession logs out of the Facebook SDK, and signOutGoogle signs
 * out a Google client built for the given clientID. Java sees both as static GoogleSignInHelper
 * methods.
 */
@file:JvmName("GoogleSignInHelper")

package com.galridex.reader.utility

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.galridex.applicationlevel.ApplicationLevel
import com.facebook.login.LoginManager as FacebookLoginManager

fun clearSession() {
    FacebookLoginManager.getInstance().logOut()
}

fun signOutGoogle(clientID: String) {
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestServerAuthCode(clientID)
        .requestEmail()
        .build()

    val mGoogleSignInClient = GoogleSignIn.getClient(ApplicationLevel.getInstance(), gso)
    // The returned Task is not awaited, so sign-out may finish after this function returns.
    mGoogleSignInClient.signOut()

}
