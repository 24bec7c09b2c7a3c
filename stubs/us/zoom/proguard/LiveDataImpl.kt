// Stands in for the meeting SDK's meeting event bus helper (us.zoom.proguard.LiveDataImpl; not served):
// observers registered per event type on the activity's bus, until clear(). The meeting stand-in posts no
// events, but a value posted with post() reaches the observers of its type.
package us.zoom.proguard

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class LiveDataImpl {

    private val registered = ArrayList<Pair<MutableLiveData<Any>, Observer<Any>>>()

    fun <K : Any> observePresent(activity: FragmentActivity, owner: LifecycleOwner, observers: Map<K, Observer<Any>>) =
        observe(activity, owner, observers)

    fun <K : Any> observeConfUi(activity: FragmentActivity, owner: LifecycleOwner, observers: Map<K, Observer<Any>>) =
        observe(activity, owner, observers)

    /** The meeting UI events of a screen's session, observed for as long as the activity lives. */
    @Suppress("UNCHECKED_CAST")
    fun <K : Any> addConfUICmdLiveDatas(activity: FragmentActivity?, sessionType: Int, observers: Map<K, *>) {
        if (activity != null) observe(activity, activity, observers as Map<K, Observer<Any>>)
    }

    private fun <K : Any> observe(activity: FragmentActivity, owner: LifecycleOwner, observers: Map<K, Observer<Any>>) {
        for ((type, observer) in observers) {
            val data = bus(activity, type)
            data.observe(owner, observer)
            registered.add(data to observer)
        }
    }

    fun clear() {
        for ((data, observer) in registered) data.removeObserver(observer)
        registered.clear()
    }

    companion object {
        private val buses = java.util.WeakHashMap<FragmentActivity, HashMap<Any, MutableLiveData<Any>>>()

        private fun bus(activity: FragmentActivity, type: Any): MutableLiveData<Any> =
            buses.getOrPut(activity) { HashMap() }.getOrPut(type) { MutableLiveData() }

        /** Posts an event of that type to the activity's observers. */
        @JvmStatic
        fun post(activity: FragmentActivity, type: Any, value: Any) {
            bus(activity, type).postValue(value)
        }
    }
}
