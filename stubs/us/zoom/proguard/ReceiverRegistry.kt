// Stands in for the meeting SDK's receiver-registration helper (us.zoom.proguard.ReceiverRegistry; not
// served): registers through AndroidX's ContextCompat, for this app's own senders holding the permission.
package us.zoom.proguard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import androidx.core.content.ContextCompat

object ReceiverRegistry {
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter, permission: String?, scheduler: Handler?): Intent? =
        ContextCompat.registerReceiver(context, receiver, filter, permission, scheduler, ContextCompat.RECEIVER_NOT_EXPORTED)
}
