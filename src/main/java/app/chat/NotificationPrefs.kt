/*
 * Reads and writes string values in the app's default SharedPreferences, under the two key
 * constants or any key the caller passes.
 */
package app.chat

import android.content.Context
import android.preference.PreferenceManager

object NotificationPrefs {

    val showNewForMentionsKey= "SHOW_NEW_FOR_MENTIONS"
    val nudgeDateKey = "notification nudge date"

    /*
     * Get preference
     * */
    fun getPreference(context: Context?, keyString: String, value: String): String? {
        // A null context skips storage and returns the given default.
        if (context == null) return value
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences.getString(keyString, value)
    }


    /*
     * Store preference
     * */
    fun putPreference(context: Context, keyString: String, value: String) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences.edit()
        editor.putString(keyString, value)
        // apply saves asynchronously, and reads in this process see the new value at once.
        editor.apply()
    }
}
