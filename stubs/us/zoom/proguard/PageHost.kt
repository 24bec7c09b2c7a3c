// Stands in for the meeting SDK's host of a Compose page (us.zoom.proguard.PageHost; not served): the
// activity the page is attached to.
package us.zoom.proguard

import androidx.activity.ComponentActivity

interface PageHost {
    val attachedActivity: ComponentActivity
}
