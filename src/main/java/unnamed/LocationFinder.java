package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Finds the device's position once: the last known network or GPS fix, else the next update.
 * The callback hears on the main thread, with null when location is not allowed or available.
 */
public class LocationFinder {

    public interface LocationCallback {
        void onLocation(Location location);
    }

    private LocationCallback callback;
    private LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            stop();
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    @SuppressWarnings("MissingPermission")
    public void start(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            deliver(null);
            return;
        }
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(last);
                return;
            }
        }
        if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            deliver(null);
            return;
        }
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
    }

    public void stop() {
        if (manager != null) {
            manager.removeUpdates(listener);
        }
    }

    private void deliver(final Location location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLocation(location);
                }
            }
        });
    }
}
