package com.galridex.reader.utility

import android.content.Intent
import org.json.JSONObject

/**
 * The sign-up request body: the form's fields with the utm values and the referral code.
 */
object SignUpPayloadBuilder {
    fun build(obj: JSONObject, intent: Intent?): JSONObject = KeyboardUtils.buildSignUpJson(obj, intent)
}
