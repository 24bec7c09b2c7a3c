// Stands in for the meeting SDK's base of a data source tied to a lifecycle owner
// (us.zoom.uicommon.datasource.BaseLifecycleDataSource; not served): holds the owner weakly; get() gives
// it while it lives.
package us.zoom.uicommon.datasource

import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

open class BaseLifecycleDataSource<T : LifecycleOwner>(owner: T) {
    private val ref = WeakReference(owner)

    fun get(): T? = ref.get()
}
