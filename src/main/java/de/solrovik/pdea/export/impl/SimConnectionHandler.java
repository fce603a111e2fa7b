package de.solrovik.pdea.export.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import de.solrovik.pdea.export.ActivityResultHandler;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.device.connection.DeviceConnection;
import de.solrovik.pdea.util.AppLogger;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;

public class SimConnectionHandler implements ActivityResultHandler {

    private final ConnectionController connectionController;
    private final SharedPreferences preferences;

    /**
     * Package-private; instances are built through SimConnectionHandler_Factory.
     */
    SimConnectionHandler(ConnectionController connectionController, SharedPreferences preferences) {
        this.connectionController = connectionController;
        this.preferences = preferences;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result of this class's own picker request (same code as in
        // startActivityForResult below) with RESULT_OK is handled; anything else is ignored.
        if (requestCode == 7943
                && resultCode == Activity.RESULT_OK) {
            // The result data contains a URI for the CCL sim file
            if (data != null) {
                try {
                    Uri simUri = data.getData();
                    AppLogger.logInfo("Uri: " + simUri.toString());
                    String[] tokens = simUri.getLastPathSegment().split(":");
                    AppLogger.logInfo("name: " + tokens[1]);
                    String simUrl = "sim://" + tokens[1];
                    connectionController.connectToUrl(simUrl);
                } catch (Exception e) {
                    AppLogger.logError(e.getMessage());
                }
            }
        }
    }

    @Override
    public void onRequestSimConnection(Activity activity) {
        if (connectionController.isConnected()) {
            //disconnect current connection
            DeviceConnection carConnection = connectionController.getCarConnection();
            Constants.ConnectionType connectionType = carConnection.getDeviceUrl().getConnectionType();
            // Only SIM and NAME connections are stopped. For any other type nothing happens here,
            // not even a toast.
            switch (connectionType) {
                case SIM:
                case NAME:
                    Toast.makeText(activity, "Disconnect " + carConnection.getDeviceUrl().getAddress(), Toast.LENGTH_LONG).show();
                    connectionController.stopRecording();
                    // Writing null removes the saved connection URL, so that URL is not stored for
                    // the next connection.
                    preferences.edit().putString("preference.connectionURL", null).apply();
                    break;
            }
        } else {
            // Pick a sim file
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Any MIME type is accepted, so the picker does not filter for sim files.
            intent.setType("*/*");
            activity.startActivityForResult(intent, 7943);
        }
    }
}
