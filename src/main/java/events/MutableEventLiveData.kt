package events

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * A live data that hands each value set on it to its observers once: an observer that starts
 * later (after a rotation, say) does not get the old event again. The value stays readable.
 */
class MutableEventLiveData<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)
    private val version = AtomicInteger(0)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val seen = AtomicInteger(version.get())
        super.observe(owner) { value ->
            val current = version.get()
            val fresh = seen.getAndSet(current) < current
            val first = pending.getAndSet(false)
            if (fresh || first) {
                observer.onChanged(value)
            }
        }
    }

    override fun setValue(value: T?) {
        version.incrementAndGet()
        pending.set(true)
        super.setValue(value)
    }
}
