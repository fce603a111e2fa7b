/*
 * Stand-in for the androidx data-binding runtime, which no registry serves here: an observable
 * long whose callbacks hear of each change of its value.
 */
package androidx.databinding;

public class ObservableLong extends BaseObservable {

    private long mValue;

    public ObservableLong() {
    }

    public ObservableLong(long value) {
        mValue = value;
    }

    public long get() {
        return mValue;
    }

    /** Stores the value and notifies the callbacks, only when it differs from the current one. */
    public void set(long value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
