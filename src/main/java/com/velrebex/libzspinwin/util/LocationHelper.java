/*
 * Gets one location fix for the caller through a callback. request checks the permissions, picks
 * an enabled provider, returns a cached fix when there is one, and otherwise registers a one-shot
 * listener on the main looper. Each path ends in at most one callback.
 */
package com.velrebex.libzspinwin.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * One fix from Android's LocationManager: the last known one, else a single update.
 */
public class LocationHelper {
    /**
     * Codes passed to onFailure: 1 when neither location permission is granted, 2 when neither
     * provider is enabled.
     */
    public static final int ERROR_NO_PERMISSION = 1;
    public static final int ERROR_NO_PROVIDER = 2;

    public interface LocationCallback {
        void onFailure(int code, String error);

        void onSuccess(Location location);
    }

    /**
     * The network provider is asked first, then GPS. A last known fix and both failures call back
     * at once on the caller's thread; only a fix that has to be waited for comes on the main looper.
     */
    public static void request(Context context, final LocationCallback callback) {
        // Either the fine or the coarse permission is enough; the request fails only when both are
        // denied.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onFailure(ERROR_NO_PERMISSION, "no location permission");
            return;
        }

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        // The network provider wins whenever it is enabled, so GPS is used only when network is
        // off.
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (provider == null) {
            callback.onFailure(ERROR_NO_PROVIDER, "no location provider");
            return;
        }

        // The last known fix is returned as it is, with no check on its age.
        Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            callback.onSuccess(last);
            return;
        }
        // requestSingleUpdate delivers one fix to this listener on the main looper, so in this
        // path onSuccess does not run on the caller's thread.
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onSuccess(location);
            }
        }, Looper.getMainLooper());
    }
}
