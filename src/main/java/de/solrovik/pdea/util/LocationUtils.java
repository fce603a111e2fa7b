/*
 * Location helpers. They format coordinates as degrees, minutes and seconds, and read either the
 * location cached by CarConnectManager or the last fix from the platform LocationManager. They
 * also build Location objects from raw values or a Gps model and treat an all-zero location as
 * invalid.
 */
package de.solrovik.pdea.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import de.solrovik.pdea.App;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.store.model.Gps;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;

public class LocationUtils {


    public static String formatCoordinates(double latitude, double longitude) {

        try {
            // Rounds to whole arcseconds first. Example: 48.1372 gives 173294, which splits into
            // 48 degrees, 494 / 60 = 8 minutes and 14 seconds.
            int temp = (int) Math.round(latitude * 3600);
            int grad = temp / 3600;
            // Integer division truncates toward zero, so only grad carries the sign, and abs()
            // keeps minutes and seconds positive. Example: -33.8688 yields -33, 52 and 8, printed
            // with S.
            int min = Math.abs(temp % 3600) / 60;
            int sec = Math.abs(temp % 3600) % 60;

            temp = (int) Math.round(longitude * 3600);
            int grad2 = temp / 3600;
            int min2 = Math.abs(temp % 3600) / 60;
            int sec2 = Math.abs(temp % 3600) % 60;

            String direction = latitude >= 0 ? "N" : "S";
            String direction2 = longitude >= 0 ? "E" : "W";

            return Math.abs(grad) + "" + "\u00b0" + min + "'" + sec + "\"" + direction + " " + Math.abs(grad2) + "" + "\u00b0" + min2 + "'" + sec2 + "\"" + direction2;
        } catch (Exception e) {
            // The fallback prints plain decimal degrees with five fractional digits.
            return String.format("%8.5f", latitude) + "  " + String.format("%8.5f", longitude);
        }
    }

    public static Location getCachedLocation() {
        DataObject ccldata = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation);
        if (ccldata != null) {
            // The cached object is cast without a check, so it must hold a Location. Returns null
            // when nothing is cached.
            return (Location) ccldata.objectValue;
        }
        return null;
    }

    /**
     * get the last location from gps or network
     *
     * @return location or null
     */
    public static Location getLastKnownLocation() {

        Location location = null;
        LocationManager locationManager = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {

            int defaultPermission = ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
            int coarsePermission = ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION);
            // Either permission is enough. With neither granted, the method returns null without
            // asking any provider.
            if (defaultPermission == PackageManager.PERMISSION_GRANTED || coarsePermission == PackageManager.PERMISSION_GRANTED) {
                // GPS is tried first, and the network provider only when GPS has no last fix.
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    AppLogger.logDebug("first check by last gps position");
                } else {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        AppLogger.logDebug("first check by last network position");
                    }
                }
            }
        }

        return location;
    }

    /**
     * Takes longitude before latitude, the reverse of formatCoordinates.
     */
    public static Location createLocation(double longitude, double latitude)
    {
        Location l = new Location("TIME-UTILS");
        l.setLongitude(longitude);
        l.setLatitude((latitude));
        return l;

    }

    public static Location createLocationFromGps(Gps gps)
    {
        // Returns null unless both coordinates are present. Bearing is set only when a direction
        // exists.
        if (gps != null && gps.getLongitude()!=null && gps.getLatitude()!=null)
        {
            Location l = new Location("TIME-UTILS");
            l.setLongitude(gps.getLongitude());
            l.setLatitude(gps.getLatitude());
            if (gps.getDirection()!=null)
                l.setBearing(gps.getDirection());
            return l;
        }
        return null;
    }

    public static boolean isLocationValid(Location location)
    {
        if (location == null)
            return false;
        // A location is valid when any of longitude, latitude, accuracy or bearing is nonzero, so
        // createLocation(0, 0) on its own counts as invalid.
        if ((location.getLongitude() != 0.0 ||
                location.getLatitude() != 0.0 ||
                location.getAccuracy() != 0 ||
                location.getBearing() !=0))
            return true;
        return false;
    }

}
