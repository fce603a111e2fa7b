/*
 * Runs the profile and vehicle screens end to end. Each test starts the app through Screen,
 * inserts drivers, recordings or cars through the app's DAOs, and navigates by destination id. It
 * then checks both the screen texts and the stored rows. The profile view model is fetched from
 * the app's store owner, so repeated calls return the instance kept in that store. The last test
 * also subscribes to the connectivity layer's messages to see which ones reach the phone's sensors
 * while a second basic vehicle is added.
 */
package de.solrovik.pdea.ui.start.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.garnorex.track.precision.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IMsgSubscription;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.Device;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;
import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.store.model.Car;
import de.solrovik.pdea.store.model.CarDao;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.UserProfile;

/** Profiles and vehicles (J68 to J72), run in the app as MainActivity shows them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

    /** The app started, once its start has opened the database. */
    private static Screen started() throws Exception {
        Screen screen = new Screen().started();
        return screen;
    }

    /**
     * Inserts the profile and returns the same object; the tests read getId() from it after the
     * insert.
     */
    private static UserProfile driver(String name, UserProfile.ProfileType type) {
        UserProfile profile = new UserProfile();
        profile.setGivenname(name);
        profile.setSurname("");
        profile.setType(type.ordinal());
        App.get().getUserProfileDao().insert(profile);
        return profile;
    }

    private static ProfileViewModel viewModel() {
        return new ViewModelProvider(App.get().getViewModelStoreOwner()).get(ProfileViewModel.class);
    }

    @Test
    public void j68_profileHubListsDriversAndSwitchesTheActiveOne() throws Exception {
        Screen screen = started();
        UserProfile anna = driver("Anna", UserProfile.ProfileType.MAIN);
        UserProfile bea = driver("Bea", UserProfile.ProfileType.GUEST);
        screen.go(R.id.profileFragment, null);
        String texts = screen.texts();
        assertTrue(texts, texts.contains("Anna") && texts.contains("Bea"));

        ProfileViewModel viewModel = viewModel();
        // Bea is taken from the view model's guest list rather than from the inserted object, then
        // made active.
        UserProfile guest = viewModel.getGuestProfiles().get(0);
        viewModel.activateProfile(guest);
        // one active driver at a time
        assertEquals((long) bea.getId(), App.get().getPreferenceStore().getActiveProfileId());
        assertTrue(guest.isActive());
        // The main profile returned by getActiveProfile is Anna's, with its active flag now false.
        // The id check below confirms the getter still returns her.
        assertFalse(viewModel.getActiveProfile().isActive());
        assertEquals(anna.getId(), viewModel.getActiveProfile().getId());
    }

    @Test
    public void j69_driverAddedEditedAndDeletedWithItsRecordings() throws Exception {
        Screen screen = started();
        driver("Anna", UserProfile.ProfileType.MAIN);
        screen.go(R.id.profileFragment, null).tap("Add driver");
        // both names empty: refused, nothing stored (the sample driver imported at start stays)
        long before = App.get().getUserProfileDao().count();
        ((AddDriverFragment) screen.fragment()).saveDriver();
        // saveDriver is called directly with both names empty, and Screen.run(1) lets any posted
        // save finish before the count is compared.
        Screen.run(1);
        assertEquals(before, App.get().getUserProfileDao().count());

        ((TextView) screen.view(R.id.firstName)).setText("Bea");
        ((AddDriverFragment) screen.fragment()).saveDriver();
        Screen.run(1);
        List<UserProfile> bea = App.get().getUserProfileDao().queryRaw("WHERE GIVENNAME = ?", "Bea");
        assertEquals(1, bea.size());
        // A driver added here is stored as a guest, not as the main profile.
        assertEquals(UserProfile.ProfileType.GUEST, bea.get(0).getProfileType());

        Recording recording = new Recording();
        recording.setName("Stint");
        recording.setTimestampStart(1000L);
        recording.setHideLapTime(0);
        recording.setUserProfileId(bea.get(0).getId());
        App.get().getRecordingDao().insert(recording);
        Recording second = new Recording();
        second.setName("Stint");
        second.setTimestampStart(2000L);
        second.setHideLapTime(0);
        second.setUserProfileId(bea.get(0).getId());
        App.get().getRecordingDao().insert(second);
        // The entity's cached recording list is reset so that the two stints inserted after it was
        // loaded are read afresh.
        bea.get(0).resetRecordingList();

        // The details screen reads which driver to show after this selection, so it must come
        // before the navigation.
        SelectedProfileHolder.INSTANCE.selectProfile(bea.get(0));
        screen.go(R.id.driverDetailsFragment, null);
        // the two stints without a car's VIN share one row
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) screen.view(R.id.recyclerView2)).getAdapter().getItemCount());
        ((TextView) screen.view(R.id.firstName)).setText("Beate");
        // edits are saved on leaving
        screen.activity.onBackPressed();
        Screen.run(1);
        // detachAll empties the DAO's identity scope, so the load below reads the stored row
        // instead of returning the cached entity.
        App.get().getUserProfileDao().detachAll();
        assertEquals("Beate", App.get().getUserProfileDao().load(bea.get(0).getId()).getGivenname());

        // The profile is loaded anew for the second visit, because the earlier entity was
        // detached.
        SelectedProfileHolder.INSTANCE.selectProfile(App.get().getUserProfileDao().load(bea.get(0).getId()));
        screen.go(R.id.driverDetailsFragment, null);
        screen.click("deleteDriver");
        // Delete asks for confirmation in a dialog, and the latest dialog's confirm button is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        Screen.run(1);
        assertEquals(before, App.get().getUserProfileDao().count());
        // Deleting the driver takes its recordings with it; the first stint is checked.
        assertEquals(null, App.get().getRecordingDao().load(recording.getId()));
    }

    @Test
    public void j70_recordingsOfADriverByCarAreListed() throws Exception {
        Screen screen = started();
        UserProfile anna = driver("Anna", UserProfile.ProfileType.MAIN);
        Recording recording = new Recording();
        recording.setName("Morning stint");
        recording.setTimestampStart(1_700_000_000_000L);
        recording.setHideLapTime(0);
        recording.setVin("WP0AB199ZPS212345");
        recording.setUserProfileId(anna.getId());
        App.get().getRecordingDao().insert(recording);

        Bundle args = new Bundle();
        args.putString("vin", "WP0AB199ZPS212345");
        args.putString("name", "Alpha GT");
        args.putLong("userId", anna.getId());
        String texts = screen.go(R.id.recordingListByCarFragment, args).texts();
        assertTrue(texts, texts.contains(de.solrovik.pdea.TimeFormatter.formatRecordingStart(recording)));
        // the day's group shows its fold arrow, and a finger on its bar folds the day's stints away
        android.view.View arrow = ((androidx.recyclerview.widget.RecyclerView) screen.view(R.id.list)).getChildAt(0).findViewById(R.id.btnExpand);
        assertTrue(arrow.isShown() && arrow.getHeight() > 0);
        screen.tap("Expand or collapse");
        assertFalse(screen.texts(), screen.texts().contains(de.solrovik.pdea.TimeFormatter.formatRecordingStart(recording)));
    }

    @Test
    public void j71_connectedCarWithUnknownVinAddedWithTheChosenModel() throws Exception {
        Bundle args = new Bundle();
        args.putString("vin", "WP0AB199ZPS212345");
        // The VIN passed in belongs to no stored car, which opens the path for a new vehicle.
        Screen screen = started().go(R.id.newVehicleFragment, args);
        // the model chooser closes by its close mark, as a finger taps it
        screen.tap("selectModel").tap("btnClose");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The model is set in the shared selection store directly, standing in for a pick from the
        // chooser just closed, and a run lets the screen take it up.
        VehicleSelectionStore.INSTANCE.setSelectedModel("Alpha GT");
        Screen.run(1);
        screen.click("confirmButton");
        List<Car> cars = App.get().getCarDao().queryBuilder().where(CarDao.Properties.Vin.eq("WP0AB199ZPS212345")).list();
        // Exactly one car is stored for the VIN, so Confirm added it once.
        assertEquals(1, cars.size());
        assertEquals("Alpha GT", cars.get(0).getModel());
    }

    @Test
    public void j72_basicVehicleAddedWithSyntheticVinAndDeleted() throws Exception {
        // The add screen is reached through the profile screen, so the back press later returns
        // there.
        Screen screen = started().go(R.id.profileFragment, null).go(R.id.addBasicVehicleFragment, null);
        ((TextView) screen.view(R.id.editCarModel)).setText("Roadster");
        screen.click("saveButton");
        Car car = App.get().getCarDao().loadAll().get(0);
        // A basic vehicle is stored with this fixed VIN and the basic flag set, and becomes the
        // active basic vehicle.
        assertEquals("00000000000000000", car.getVin());
        assertTrue(car.getBasic());
        assertEquals((long) car.getId(), App.get().getPreferenceStore().getActiveBasicVehicle());

        // edited in its details, saved on leaving
        VehicleSelectionStore.INSTANCE.setSelectedCar(car);
        screen.go(R.id.vehicleDetailsFragment, null);
        // The details fragment's private binding is read by reflection to reach its editText3
        // field, which holds the model.
        java.lang.reflect.Field field = screen.fragment().getClass().getDeclaredField("binding");
        field.setAccessible(true);
        ((de.solrovik.pdea.databinding.ProfileBaseBinding) field.get(screen.fragment())).editText3.setText("Roadster S");
        // Edits are saved on leaving, so the back press is what stores "Roadster S".
        screen.activity.onBackPressed();
        Screen.run(1);
        assertEquals(1, App.get().getCarDao().queryBuilder().where(CarDao.Properties.Model.eq("Roadster S")).count());

        // Deleting through the view model also resets the active basic vehicle to -1 once no car
        // is left.
        viewModel().deleteCar(car);
        Screen.run(1);
        assertEquals(0, App.get().getCarDao().count());
        assertEquals(-1L, App.get().getPreferenceStore().getActiveBasicVehicle());
    }

    /**
     * With basic mode on, a basic vehicle added reconnects the phone's sensors as the car (J72). A second one
     * added while they are connected lets them go by their invalidation alone: the disconnect asked before the
     * reconnect does not reach them (queued after their handler shut down, it killed the sensor thread, whose
     * end closed the database), and the profile lists both cars.
     */
    @Test
    public void j72_basicVehicleAddedInBasicModeConnectsThePhonesSensors() throws Exception {
        // The unlock is set to now, so basic mode is inside its valid window, unlike the expired
        // case in StartChainTest.
        App.get().getPreferenceStore().setBasicModeUnlockingTimestamp(System.currentTimeMillis());
        App.get().getPreferenceStore().setBasicModeActivated(true);
        Screen screen = started().go(R.id.profileFragment, null).go(R.id.addBasicVehicleFragment, null);
        ((TextView) screen.view(R.id.editCarModel)).setText("Roadster");
        screen.click("saveButton");
        // The first add must have connected the sensors before the device is read and the second
        // add begins.
        connected();

        // The device is captured before the second add, and the listener keeps only messages from
        // this same device object.
        Device sensors = App.get().getConnectionManager().getCarConnection().getDevice();
        // A copy-on-write list lets the listener add entries from another thread while this thread
        // later reads them.
        List<Constants.DeviceMessage> heard = new CopyOnWriteArrayList<>();
        IMsgSubscription listener = message -> { if (message.device == sensors) heard.add(message.messageId); };
        SubscriptionManager.getInstance().subscribeMessageListener(listener);
        screen.go(R.id.addBasicVehicleFragment, null);
        ((TextView) screen.view(R.id.editCarModel)).setText("Spyder");
        // the sensors' messages wait until the main thread has run what the add posted
        synchronized (SubscriptionManager.getInstance().getSubscriptionHandler()) {
            screen.view(R.id.addVehicleButton).performClick();
            // idle() runs every task waiting on the main looper, including those the click posted,
            // while the lock is still held.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The second add must have reconnected the sensors before the listener is removed and the
        // heard messages are checked.
        connected();
        SubscriptionManager.getInstance().unsubscribeMessageListener(listener);
        // Invalidation must reach the sensors, and the disconnect must not; the heard list is the
        // failure message for both.
        assertTrue(heard.toString(), heard.contains(Constants.DeviceMessage.STATE_INVALIDATED));
        assertFalse(heard.toString(), heard.contains(Constants.DeviceMessage.STATE_DISCONNECTING));
        String texts = screen.go(R.id.profileFragment, null).texts();
        assertTrue(texts, texts.contains("Roadster") && texts.contains("Spyder"));
    }

    /** Waits (up to 30 s) until the car connection, here the phone's sensors, is connected. */
    private static void connected() throws InterruptedException {
        // Polls at most 30 times, running the loop once each time, and then asserts, so a
        // connection that never comes fails here rather than in later steps.
        for (int i = 0; i < 30 && !App.get().getConnectionManager().isConnected(); i++) Screen.run(1);
        assertTrue(App.get().getConnectionManager().isConnected());
    }
}
