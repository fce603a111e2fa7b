/*
 * Stand-in for the androidx data-binding runtime, which no registry serves here: an observable
 * float whose callbacks hear of each change of its value.
 */
package androidx.databinding;

public class ObservableFloat extends BaseObservable {

    private float mValue;

    public ObservableFloat() {
    }

    public ObservableFloat(float value) {
        mValue = value;
    }

    public float get() {
        return mValue;
    }

    /** Stores the value and notifies the callbacks, only when it differs from the current one. */
    public void set(float value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
