// Stands in for the meeting SDK's observer handle (us.zoom.proguard.ObserverHandle; not served): the
// observer that a for-good observation registered, to remove it by.
package us.zoom.proguard

import androidx.lifecycle.Observer

class ObserverHandle<T>(val observer: Observer<T>)
