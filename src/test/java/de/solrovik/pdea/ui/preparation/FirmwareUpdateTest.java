/*
 * Runs the add-on module's firmware update through the update screen, with the module reached on a
 * local port whose address goes into the app's shared preferences before each update starts. Each
 * test first sets the module's installed version and install time through startModule. It then
 * taps the screen's buttons and checks both the shown text and the version the module reports. The
 * cancel test swaps the AsyncTask executor for a queue, so the upload, the start and the cancel
 * each run only when the test takes them off it.
 */
package de.solrovik.pdea.ui.preparation;

import static de.solrovik.pdea.device.connection.CarLocationProviderTest.await;
import static de.solrovik.pdea.device.connection.CarLocationProviderTest.release;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.garnorex.track.precision.R;

import java.util.ArrayDeque;
import java.util.Queue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.device.connection.CarInterfaceTest;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.upload.OtaUpdateUploadTask;
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents;
import standin.car.CarDataInterface;
import standin.module.AddOnModule;

/** The add-on module's firmware update, with the module and the car stand-ins on this machine. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    /**
     * Set by startModule and closed in stop; it stays null until a test starts the module.
     */
    private AddOnModule module;
    private CarDataInterface car;
    private ConnectionController connection;

    @After
    public void stop() throws Exception {
        // Each resource is released only if its test set it. The second and third tests never
        // start a car or make a connection, so those fields stay null there.
        if (connection != null) release(connection);
        if (car != null) car.close();
        if (module != null) module.close();
    }

    /** The module stand-in with the given firmware, the setting at it. */
    private void startModule(String installed, long installMillis) throws Exception {
        // installed is the version the module reports before any update. installMillis is how long
        // an install lasts; the cancel test passes 60000 so the install is still running when back
        // is tapped.
        module = new AddOnModule(0, installed, installMillis);
        App app = App.get();
        // commit writes synchronously, so the module URL is stored under KEY_MODULE_URL before the
        // update screen can read it.
        app.getSharedPreferences(app.getApplicationInfo().name, Context.MODE_PRIVATE).edit()
                .putString(OtaUpdateUploadTask.KEY_MODULE_URL, "http://localhost:" + module.getPort()).commit();
    }

    @Test
    public void j75_newerFirmwareIsUploadedAndInstalled() throws Exception {
        car = CarInterfaceTest.startCar(CarInterfaceTest.LISTED_VIN);
        car.set("PTPA_SoftwareVersion", "SoftwareVersion", "0100");
        Screen screen = new Screen().started();
        startModule("0100", 0);
        connection = App.get().getConnectionManager();
        connection.connect();
        assertTrue(await(30, CarInterfaceTest::authorized));
        // Within 5 s of authorization, the latest value event must be the update-available notice.
        assertTrue(await(5, () -> VideoPlayerEvents.INSTANCE.getValueEvents().getValue() != null && VideoPlayerEvents.INSTANCE.getValueEvents().getValue()
                .getTitleRes() == R.string.Settings_General_Message_2_Headline_UpdateAvailable));

        // On the vehicle status screen the update button leads to the update screen, where
        // fourthButton starts the update. The update must end with Update complete and the module
        // reporting 0105.
        screen.go(R.id.vehicleStatusFragment, null).tap("updateButton");
        assertEquals("updateFirmwareFragment", screen.destination());
        screen.tap("fourthButton");
        assertTrue(screen.texts(), await(10, () -> screen.texts().contains("Update complete")));
        assertTrue(await(5, () -> "0105".equals(module.getInstalledVersion())));
    }

    @Test
    public void aFirmwareTheModuleRefusesShowsTheError() throws Exception {
        // This test has no car and no connection. The module already reports 0105, the version the
        // first test ends on, and the refusal must show the error text, leave thirdButton visible
        // and keep the version.
        Screen screen = new Screen().started();
        startModule("0105", 0);

        screen.go(R.id.updateFirmwareFragment, null).tap("fourthButton");
        assertTrue(screen.texts(), await(10, () -> screen.texts().contains("The firmware update failed. Please try again.")));
        assertEquals(View.VISIBLE, screen.view(R.id.thirdButton).getVisibility());
        assertEquals("0105", module.getInstalledVersion());
    }

    @Test
    public void backWhileInstallingCancelsTheUpdate() throws Exception {
        Screen screen = new Screen().started();
        startModule("0100", 60000);
        Queue<Runnable> tasks = new ArrayDeque<>();
        // Every AsyncTask is queued instead of run, so each remove().run() runs exactly the next
        // task. The order must be upload, start, cancel; with fewer tasks queued, remove() throws.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);

        screen.go(R.id.updateFirmwareFragment, null).tap("fourthButton");
        tasks.remove().run();               // the upload
        Screen.run(1);                      // accepted: installing, the start is sent next
        // Back is tapped after the start is queued but before it runs, so the cancel lands behind
        // the start and finds the module installing.
        screen.tap("firstButton");          // back while installing
        tasks.remove().run();               // the start
        assertTrue(module.isInstalling());
        tasks.remove().run();               // the cancel
        Screen.run(1);

        // After the cancel the module is idle on its old version, and the screen has left the
        // update destination.
        assertTrue(!module.isInstalling() && "0100".equals(module.getInstalledVersion()));
        assertTrue(!"updateFirmwareFragment".equals(screen.destination()));
    }
}
