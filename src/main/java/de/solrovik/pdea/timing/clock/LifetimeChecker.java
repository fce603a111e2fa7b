/*
 * Stops the active recording and shows a toast once the latest time it can establish is past a
 * fixed expiry date while a vehicle is connected. Each update() stamps the device clock and hands
 * a check to the background executor. That check asks a time server named in the shared
 * preferences and, when vehicle data is ready, reads the vehicle's date. The store field must be
 * set first, as the provider does. Because the check runs off the UI thread, the toast is posted
 * through a main-looper handler.
 */
package de.solrovik.pdea.timing.clock;

import android.os.Handler;
import android.os.Looper;

import de.solrovik.pdea.App;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.Updatable;
import de.solrovik.pdea.ui.basic.ToastHelper;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.util.BackgroundExecutor;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;

import java.util.Calendar;

/**
 * Stops recording once the best known date is after expiryDate. Runs once per update().
 */
public class LifetimeChecker implements Updatable {
    /** Setting that names the time server; the public one unless set. */
    public static final String KEY_TIME_SERVER = "preference.timeServer";
    public ConnectionController store;
    private final Handler mainHandler;
    /**
     * Best known wall-clock time in epoch milliseconds; written by update() and by the background
     * check.
     */
    private long lastKnownMillis = 0;
    private final Calendar expiryDate;
    public LifetimeChecker(){
        this.expiryDate = Calendar.getInstance();
        this.expiryDate.set(2021, 12, 31);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void update() {

        lastKnownMillis = System.currentTimeMillis();

        // A new client on each update, so each background check reads only its own sync result.
        NtpClient client = new NtpClient();
        BackgroundExecutor.getExecutor().execute(() -> checkLifetime(client));
    }

    private void checkLifetime(NtpClient client) {
        try {

            long millis = 0;
            // Waits up to 30000 ms for the reply; if the sync fails or times out, millis stays 0.
            if (client.syncWithServer(App.getInstance().getPreferenceStore().getSharedPreferences()
                    .getString(KEY_TIME_SERVER, "ptbtime1.ptb.de"), 30000)) {
                millis = client.getOffsetMillis();
            }

            if (millis < lastKnownMillis) {
                lastKnownMillis = millis;
            }

            if (this.store.isVehicleConnected() && this.store.isCarDataReady()) {

                CarConnectManager mgr = CarConnectManager.getInstance();

                if (mgr.getDataObject(CclDataUrls.VehicleDate) != null) {


                    // Starts from the current device time and overwrites only the year, month and
                    // day the vehicle reports, so the time of day stays the device's.
                    Calendar vehicleDate = Calendar.getInstance();

                    DataObject yearObj = mgr.getDataObject(CclDataUrls.VehicleYear);
                    if (yearObj != null) {
                        vehicleDate.set(Calendar.YEAR, (int) yearObj.doubleValue);
                    }

                    DataObject monthObj = mgr.getDataObject(CclDataUrls.VehicleMonth);
                    if (monthObj != null) {
                        vehicleDate.set(Calendar.MONTH, (int) monthObj.doubleValue);
                    }


                    DataObject dayObj = mgr.getDataObject(CclDataUrls.VehicleDay);
                    if (dayObj != null) {
                        vehicleDate.set(Calendar.DAY_OF_MONTH, (int) dayObj.doubleValue);
                    }

                    // Only a later vehicle date replaces the known time; an earlier one is
                    // ignored.
                    if (vehicleDate.getTimeInMillis() > lastKnownMillis) {
                        lastKnownMillis = vehicleDate.getTimeInMillis();
                    }
                }


                Calendar compareDate = Calendar.getInstance();
                compareDate.setTimeInMillis(lastKnownMillis);

                // Calendar.after compares instants, so the stop happens only strictly after the
                // expiry moment.
                if (compareDate.after(this.expiryDate)) {
                    mainHandler.post(() -> ToastHelper.show("Lifetime expired"));
                    this.store.stopRecording();
                }
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }
}
