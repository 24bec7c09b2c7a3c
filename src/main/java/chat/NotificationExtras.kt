package chat

import android.os.Bundle
import com.galridex.applicationlevel.ApplicationLevel

/** A push message's data as intent extras. */
fun Map<String, String>.toBundle(): Bundle {
    val bundle = Bundle()
    for ((key, value) in this) bundle.putString(key, value)
    return bundle
}

/** Secure mode: the organisation blocks screenshots, and mention notifications are not shown. */
fun isSecureEnabled(): Boolean = ApplicationLevel.getInstance().isSecureScreenEnabled()
