/*
 * Play services task failure listener whose handler ignores the exception.
 */
package com.galridex.reader.onboarding.activities

import com.google.android.gms.tasks.OnFailureListener

class LoginFailureListener internal constructor() : OnFailureListener {
    override fun onFailure(e: Exception) {

    }
}
