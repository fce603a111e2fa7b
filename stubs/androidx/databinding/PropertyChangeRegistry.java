/*
 * Stand-in for the androidx data-binding runtime, which no registry serves here: the registry of
 * property-change callbacks that BaseObservable and the app's observable view models keep.
 */
package androidx.databinding;

public class PropertyChangeRegistry
        extends CallbackRegistry<Observable.OnPropertyChangedCallback, Observable, Void> {

    private static final CallbackRegistry.NotifierCallback<Observable.OnPropertyChangedCallback, Observable, Void>
            NOTIFIER = new CallbackRegistry.NotifierCallback<Observable.OnPropertyChangedCallback, Observable, Void>() {
        @Override
        public void onNotifyCallback(Observable.OnPropertyChangedCallback callback, Observable sender,
                int fieldId, Void unused) {
            callback.onPropertyChanged(sender, fieldId);
        }
    };

    public PropertyChangeRegistry() {
        super(NOTIFIER);
    }

    /** Tells every registered callback that property fieldId of observable changed (0: all). */
    public void notifyChange(Observable observable, int fieldId) {
        notifyCallbacks(observable, fieldId, null);
    }
}
