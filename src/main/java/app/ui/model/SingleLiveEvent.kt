/*
 * setValue marks a value as pending, and each observer is wrapped so that only a delivery that
 * finds the mark set gets through, clearing the mark as it does.
 */
package app.ui.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/** LiveData that hands each value to one observer once, and not again after a rotation. */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) observer.onChanged(value)
        }
    }

    override fun setValue(value: T?) {
        // Marked before the base call, because that call delivers to active observers at once.
        pending.set(true)
        super.setValue(value)
    }
}
