package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CCLAppLogger;

/**
 * Bound service that gets the phone's locations from the fused location provider and sends each
 * one as a local broadcast, which GpsHandler receives.
 */
public class LocationUpdatesService extends Service {
    private static final String TAG = "LocationUpdatesService";
    private static final String ACTION_BROADCAST = "de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.broadcast";
    private static final String EXTRA_LOCATION = "de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.location";
    private static final long UPDATE_INTERVAL = 1000;

    private final IBinder binder = new LocalBinder();
    private FusedLocationProviderClient fusedLocationClient;

    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                Intent intent = new Intent(ACTION_BROADCAST);
                intent.putExtra(EXTRA_LOCATION, location);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        }
    };

    /**
     * Binder handed to clients; it gives them the service itself.
     */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        removeLocationUpdates();
        super.onDestroy();
    }

    /**
     * Starts location updates.
     * @return false if the location permission is not granted
     */
    public boolean requestLocationUpdates() {
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL).build();
        try {
            fusedLocationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
            return true;
        } catch (SecurityException se) {
            CCLAppLogger.e(TAG, "Lost location permission. Could not request updates.", se);
            return false;
        }
    }

    /**
     * Stops location updates.
     */
    public void removeLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }
}
