/*
 * Robolectric test of a live session that keeps running after the app goes to the background. It
 * binds a real LocationUpdatesService through the shadow application, starts phone location
 * updates, connects the simulator car, waits for the nearby track and starts recording through the
 * start screen's view model. Pausing the activity must then post exactly one notification whose
 * content intent reopens MainActivity on the drive screen.
 */
package de.solrovik.pdea.ui.live;

import static de.solrovik.pdea.device.connection.CarLocationProviderTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.solrovik.base.MainActivity;
import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.ui.start.StartViewModel;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.service.LocationUpdatesService;

/** A live session that goes on while the app is in the background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundSessionTest {

    /**
     * Runs even when the test fails, so the connection manager is released and the WorkManager
     * forgotten before the next test.
     */
    @After
    public void release() throws Exception {
        CarLocationProviderTest.release(App.get().getConnectionManager());
        Start.forgetWorkManager();
    }

    @Test
    public void j89_sessionInTheBackgroundShowsTheNotificationBackToTheDriveScreen() throws Exception {
        // as on a device, the phone's GPS source binds the app's location service
        Service locationService = Robolectric.buildService(LocationUpdatesService.class).create().get();
        // Without this registration, Robolectric gives bindService for LocationUpdatesService no
        // binder, and the service connection checked below would never be made.
        shadowOf(App.get()).setComponentNameAndServiceForBindService(
                new ComponentName(App.get(), LocationUpdatesService.class), locationService.onBind(new Intent()));
        Screen screen = DriveJobsTest.started();
        // the phone's GPS on, as the permissions page turns it on once location is allowed
        de.solrovik.pdea.export.ConnectionController connection = App.get().getConnectionManager();
        // startLocationUpdates is handed to prepareLocation as a method reference, not called
        // here.
        connection.prepareLocation(connection::startLocationUpdates);
        DriveJobsTest.simulatorCar(screen);
        // The state string becomes the failure message, so a timeout shows the destination,
        // connection flags and screen texts.
        assertTrue(DriveJobsTest.state(screen), await(40, () -> screen.texts().contains("Tracks nearby")));
        // Stands in for the start button; the listener is called with a null view.
        new ViewModelProvider(App.get().getViewModelStoreOwner()).get(StartViewModel.class).createTrackClickListener().onClick(null);
        assertTrue(DriveJobsTest.state(screen), await(5, () -> App.get().getLiveManager().isRecording()));

        // The location service must still be bound when the app leaves the foreground.
        assertTrue(!shadowOf(App.get()).getBoundServiceConnections().isEmpty());
        // Pausing the activity is what sends the app to the background and should raise the
        // session notification.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen.activity);
        NotificationManager notifications = App.get().getSystemService(NotificationManager.class);
        assertTrue(await(5, () -> shadowOf(notifications).getAllNotifications().size() == 1));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Live session running", shadowOf(notification).getContentTitle().toString());
        // getSavedIntent gives back the Intent the notification's PendingIntent was made from, so
        // its target and extras can be checked.
        Intent back = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("showDriveScreen", false));
    }
}
