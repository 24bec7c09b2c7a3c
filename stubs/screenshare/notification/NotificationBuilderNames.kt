// Stands in for androidx NotificationCompat.Builder's setters under the shortened names that
// NotificationHelper calls (C, f, A, F, l, k, E): each hands on to the real setter.
package screenshare.notification

import androidx.core.app.NotificationCompat

internal fun NotificationCompat.Builder.C(priority: Int): NotificationCompat.Builder = setPriority(priority)
internal fun NotificationCompat.Builder.f(category: String): NotificationCompat.Builder = setCategory(category)
internal fun NotificationCompat.Builder.A(ongoing: Boolean): NotificationCompat.Builder = setOngoing(ongoing)
internal fun NotificationCompat.Builder.F(icon: Int): NotificationCompat.Builder = setSmallIcon(icon)
internal fun NotificationCompat.Builder.l(title: CharSequence): NotificationCompat.Builder = setContentTitle(title)
internal fun NotificationCompat.Builder.k(text: CharSequence): NotificationCompat.Builder = setContentText(text)
internal fun NotificationCompat.Builder.E(onlyAlertOnce: Boolean): NotificationCompat.Builder = setOnlyAlertOnce(onlyAlertOnce)
