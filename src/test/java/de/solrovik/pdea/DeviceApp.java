package de.solrovik.pdea;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.MutableLiveData;

import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import de.solrovik.pdea.service.impl.update.event.ImportEvent;
import de.solrovik.pdea.service.impl.update.event.ImportEventProvider;
import de.solrovik.pdea.timing.clock.LifetimeChecker;

/**
 * App as a device runs it: in the process named after its package, and in a new process. Robolectric
 * leaves the process name unset once the manifest's application holds meta-data (WorkManager runs work
 * only in the app's own process), and the tests of one class share the static import events, whose
 * observers from an earlier test would import the sample data a second time. The lifetime check asks
 * this machine for the time. Maps draw on the stand-in of the Play services app (stubs/standin/maps).
 * robolectric.properties makes this the tests' application.
 */
public class DeviceApp extends App {
    @Override
    public void onCreate() {
        if (getApplicationInfo().processName == null) getApplicationInfo().processName = getPackageName();
        ImportEventProvider events = ImportEventProvider.INSTANCE;
        for (MutableLiveData<ImportEvent> event : Arrays.asList(events.getTrackImportDataEvent(),
                events.getSampleRecordDataEvent(), events.getCopyDatabaseDataEvent())) {
            ReflectionHelpers.setField(event, "mObservers", new SafeIterableMap<>());
            event.setValue(new ImportEvent(ImportEvent.State.NONE));
        }
        ReflectionHelpers.setField(events, "lastState", null);
        // The lifetime check's time server is this machine: no run or test asks the public one.
        android.content.SharedPreferences settings = getSharedPreferences(getApplicationInfo().name, MODE_PRIVATE);
        if (!settings.contains(LifetimeChecker.KEY_TIME_SERVER)) {
            settings.edit().putString(LifetimeChecker.KEY_TIME_SERVER, "localhost").commit();
        }
        try {
            standin.maps.PlayServicesMaps.install();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
