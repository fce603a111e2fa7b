/*
 * Clients bind to the service, take the instance from LocalBinder and call
 * requestLocationUpdates() to start the stream. Each batch the fused provider delivers is split
 * into one local broadcast per location. The notification receiver is registered in onCreate() and
 * unregistered in onDestroy(), so show and hide requests only take effect between those two calls.
 * onDestroy() stops the updates, unregisters the receiver and removes the notification, so none of
 * them outlive the service.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garnorex.track.precision.R;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CCLAppLogger;

/**
 * Bound service that gets the phone's locations from the fused location provider and sends each
 * one as a local broadcast, which GpsHandler receives. While it runs it also takes
 * CarConnectManager.showLocationNotification's broadcast: true shows a notification that leads back
 * to the drive screen, false removes it.
 */
public class LocationUpdatesService extends Service {
    private static final String TAG = "LocationUpdatesService";
    /**
     * Receivers of the location broadcasts must filter on this action and read the Location, a
     * Parcelable, from the EXTRA_LOCATION extra.
     */
    private static final String ACTION_BROADCAST = "de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.broadcast";
    private static final String EXTRA_LOCATION = "de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.location";
    /**
     * Interval in milliseconds as LocationRequest.Builder takes it, which asks for about one fix
     * per second at high accuracy.
     */
    private static final long UPDATE_INTERVAL = 1000;
    /**
     * A broadcast with this action but without the boolean extra reads as false and therefore
     * removes the notification.
     */
    private static final String ACTION_NOTIFICATION = "de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.broadcastNotification";
    private static final String EXTRA_NOTIFICATION = "de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.notification";
    /**
     * notify() and both cancel() calls use this same id, so a new show request replaces the shown
     * notification instead of adding a second one.
     */
    private static final String CHANNEL_ID = "location";
    private static final int NOTIFICATION_ID = 7411;

    private final IBinder binder = new LocalBinder();
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * This runs on the main looper passed in requestLocationUpdates(). One result can hold several
     * locations, and each is sent as its own broadcast in the order given.
     */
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

    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            // Creating a channel that already exists with the same values does nothing, so this
            // call can safely be repeated on every show request.
            if (intent.getBooleanExtra(EXTRA_NOTIFICATION, false)) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.ccl_location_notification_channel), NotificationManager.IMPORTANCE_LOW));
                // FLAG_ACTIVITY_SINGLE_TOP lets an activity already on top receive the
                // showDriveScreen extra instead of being started again.
                Intent driveScreen = getPackageManager().getLaunchIntentForPackage(getPackageName())
                        .putExtra("showDriveScreen", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent that already
                // exists, and request code 0 is the same on every call.
                Notification notification = new NotificationCompat.Builder(LocationUpdatesService.this, CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                        .setContentTitle(getString(R.string.ccl_location_notification_title))
                        .setContentText(getString(R.string.ccl_location_notification_text))
                        .setContentIntent(PendingIntent.getActivity(LocationUpdatesService.this, 0, driveScreen,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                        .setOngoing(true)
                        .build();
                // Because the notification is ongoing, the user cannot swipe it away. Here it is
                // removed by the false broadcast or by onDestroy().
                manager.notify(NOTIFICATION_ID, notification);
            } else {
                manager.cancel(NOTIFICATION_ID);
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
        // requestLocationUpdates() and removeLocationUpdates() both use this client, so neither
        // may be called before onCreate().
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(notificationReceiver, new IntentFilter(ACTION_NOTIFICATION));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Updates stop first, so no more location broadcasts are sent while the service is being
        // torn down.
        removeLocationUpdates();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(notificationReceiver);
        getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    /**
     * Starts location updates.
     * @return false if the location permission is not granted
     */
    public boolean requestLocationUpdates() {
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL).build();
        try {
            // A missing location permission makes this call throw SecurityException, which the
            // catch turns into a log entry and a false result.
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
        // The same callback object that was registered has to be passed here for that request to
        // end.
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }
}
