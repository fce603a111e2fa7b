package de.solrovik.pdea;

/**
 * App as a device runs it, in the process named after its package. Robolectric leaves that name
 * unset once the manifest's application holds meta-data, and WorkManager runs work only in the
 * app's own process. robolectric.properties makes this the tests' application.
 */
public class DeviceApp extends App {
    @Override
    public void onCreate() {
        if (getApplicationInfo().processName == null) getApplicationInfo().processName = getPackageName();
        super.onCreate();
    }
}
