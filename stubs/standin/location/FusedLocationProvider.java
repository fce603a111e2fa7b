/*
 * Stand-in for the fused location provider of the Google Play services app, a host these machines
 * lack: the served play-services-location hands every request to that app, which it reaches only
 * after a signature check. On a phone the fused provider gives the fixes of the phone's own
 * location providers; this one takes the fixes of the phone's GPS provider (LocationManager) and
 * hands each to the callback as a LocationResult, at the request's interval, on the looper the
 * request names. It answers the three calls the app makes: requestLocationUpdates(LocationRequest,
 * LocationCallback, Looper), removeLocationUpdates(LocationCallback) and getLastLocation() (the
 * last fix of the phone's GPS provider, or null when it has none).
 */
package standin.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FusedLocationProvider {

    private FusedLocationProvider() {
    }

    /** A client of the fused provider for the given context, as LocationServices hands one out. */
    public static FusedLocationProviderClient client(Context context) {
        LocationManager manager = context.getSystemService(LocationManager.class);
        Map<LocationCallback, LocationListener> listeners = new ConcurrentHashMap<>();
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProvider.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "requestLocationUpdates":
                            if (args.length == 3 && args[1] instanceof LocationCallback) {
                                LocationCallback callback = (LocationCallback) args[1];
                                LocationListener listener = (Location location) ->
                                        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                                // throws SecurityException without the location permission, as the provider does
                                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                        ((LocationRequest) args[0]).getIntervalMillis(), 0f, listener, (Looper) args[2]);
                                LocationListener old = listeners.put(callback, listener);
                                if (old != null) manager.removeUpdates(old);
                                return Tasks.forResult(null);
                            }
                            break;
                        case "removeLocationUpdates":
                            if (args[0] instanceof LocationCallback) {
                                LocationListener listener = listeners.remove(args[0]);
                                if (listener != null) manager.removeUpdates(listener);
                                return Tasks.forResult(null);
                            }
                            break;
                        case "getLastLocation":
                            if (args == null) {
                                try {
                                    return Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                                } catch (SecurityException e) {
                                    // without the location permission the task fails, as the provider's does
                                    return Tasks.forException(e);
                                }
                            }
                            break;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "FusedLocationProvider stand-in";
                        default:
                    }
                    throw new UnsupportedOperationException(method.toString());
                });
    }
}
