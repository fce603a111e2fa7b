package de.solrovik.pdea.ui.basic;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

import de.solrovik.pdea.util.AppLogger;

/**
 * A lifecycle-aware, observable, single-use event handler.
 * @param <T> the data type the event handler can process
 */
public class SingleLiveEvent<T> extends MutableLiveData<T>
{
    /**
     * Set by setValue() and cleared by the first wrapped observer that runs, so each n() call reaches at
     * most one observer.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer)
    {
        if (hasActiveObservers())
        {
            AppLogger.logWarningTagged("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // Observe the internal MutableLiveData
        super.observe(owner, (T t) ->
        {
            // compareAndSet lets exactly one delivery consume the pending value. Re-dispatches
            // without a new setValue() call are dropped.
            if (pending.compareAndSet(true, false))
            {
                observer.onChanged(t);
            }
        });
    }

    @Override
    public void setValue(T t)
    {
        // Set before super.setValue so that the wrapped observer finds it true when notified.
        pending.set(true);
        super.setValue(t);
    }
}
