package com.galridex.reader.utility

import android.app.Activity

/**
 * Closes the screen that has just saved the user's profile, telling the screen that opened it
 * that the profile was completed.
 */
fun finishProfileUpdate(activity: Activity) {
    activity.setResult(Activity.RESULT_OK)
    activity.finish()
}
