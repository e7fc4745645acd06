package nl.raltalin.kijk.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A [LiveData] that only emits one value to one observer.
 * Useful for events that should be consumed once.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending: AtomicBoolean = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(
            owner, Observer<T> {
                // compareAndSet lets only the first observer that runs after a set or post receive
                // the value. Other observers, and redelivery on resubscription, find pending
                // already false.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(it)
                }
            })
    }

    override fun postValue(value: T?) {
        pending.set(true)
        super.postValue(value)
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}
