package de.solrovik.pdea;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.MutableLiveData;

import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import de.solrovik.pdea.upload.OtaUpdateUploadTask;
import de.solrovik.pdea.service.impl.update.event.ImportEvent;
import de.solrovik.pdea.service.impl.update.event.ImportEventProvider;
import de.solrovik.pdea.timing.clock.LifetimeChecker;

/**
 * App as a device runs it: in the process named after its package, and in a new process. Robolectric
 * leaves the process name unset once the manifest's application holds meta-data (WorkManager runs work
 * only in the app's own process), and the tests of one class share the static import events, whose
 * observers from an earlier test would import the sample data a second time. The lifetime check's
 * time server, the action camera and the add-on module are this machine unless set. Maps draw on the
 * stand-in of the Play services app (stubs/standin/maps). A crash of any thread is printed: the JVM runs the
 * apps of a test class one after another, and no thread of one may close the database of the next.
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
        // The lifetime check's time server, the action camera and the add-on module are this machine
        // unless set: no run or test reaches an address that the code names.
        android.content.SharedPreferences settings = getSharedPreferences(getApplicationInfo().name, MODE_PRIVATE);
        String[][] local = {{LifetimeChecker.KEY_TIME_SERVER, "localhost"}, {"preference.cameraHost", "localhost"},
                {OtaUpdateUploadTask.KEY_MODULE_URL, "http://localhost"}};
        for (String[] setting : local) {
            if (!settings.contains(setting[0])) settings.edit().putString(setting[0], setting[1]).commit();
        }
        try {
            standin.maps.PlayServicesMaps.install();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        printCrashes();
    }

    /**
     * Threads of the apps of earlier tests in this JVM still run (WorkManager's of an earlier App finishing its
     * work on its database, closed at that test's end); their crashes are printed here instead of going to this
     * app's handler, which closes its database.
     */
    protected void printCrashes() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("crash in thread " + thread.getName() + ":");
            e.printStackTrace(System.out);
        });
    }
}
