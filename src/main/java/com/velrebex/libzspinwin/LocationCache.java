/*
 * Keeps the coordinates from the latest successful LocationHelper result in a process-wide
 * singleton, for readers such as the client-info builder.
 */
package com.velrebex.libzspinwin;

import android.content.Context;
import android.location.Location;

import com.velrebex.libzspinwin.util.LocationHelper;
import com.velrebex.libzspinwin.util.Logger;

public class LocationCache {
    private static LocationCache instance = null;
    private double latitude = 0.0;
    private double longitude = 0.0;

    private LocationCache(){

    }
    public static LocationCache getInstance() {
        if (instance == null) {
            synchronized (LocationCache.class) {
                if (instance == null) {
                    instance = new LocationCache();
                }
            }
        }

        return instance;
    }

    /**
     * Each call issues a new request. A failure only logs its code and leaves the previous
     * coordinates in place, while a success overwrites both values.
     */
    public void startLocating(Context context) {
        LocationHelper.request(context, new LocationHelper.LocationCallback() {
            @Override
            public void onFailure(int code, String error) {
                Logger.log("location fail " + code);
            }

            @Override
            public void onSuccess(Location location) {
                Logger.log("location suc lat=" + location.getLatitude() + ", lon=" + location.getLongitude());
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        });
    }

    /**
     * Both getters return 0.0 until the first successful fix.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
