/*
 * Builds a JSON string with three nested objects: device details, the host app's package and
 * version, and the last cached location. Any exception while building yields null instead of a
 * partial result.
 */
package com.velrebex.libzspinwin;

import android.content.Context;

import com.velrebex.libstat.util.DisplayUtils;
import com.velrebex.libstat.util.PackageUtils;
import com.velrebex.libstat.util.StringUtils;
import com.velrebex.libzspinwin.util.DeviceInfoUtils;

import org.json.JSONObject;

public class ClientInfo {
    public static String buildJson(Context context) {
        String info = null;

        try {
            // Device fields come from DeviceInfoUtils and app fields from PackageUtils, queried
            // afresh on every call; only the location comes from a cache.
            JSONObject all = new JSONObject();

            //device info
            JSONObject dev = new JSONObject();
            // Most string fields go through StringUtils.nullToEmpty, so a missing value still
            // appears as an empty string. identifier and idfa are always sent empty.
            dev.put("os", "android");
            dev.put("os_version", StringUtils.nullToEmpty(DeviceInfoUtils.getOsVersion()));
            dev.put("device_model", StringUtils.nullToEmpty(DeviceInfoUtils.getDeviceModel()));
            dev.put("device_brand", StringUtils.nullToEmpty(DeviceInfoUtils.getDeviceBrand()));
            dev.put("device_type", DeviceInfoUtils.getDeviceType(context));
            dev.put("identifier", "");
            dev.put("mac", StringUtils.nullToEmpty(DeviceInfoUtils.getMacAddress()));
            dev.put("idfa", "");
            dev.put("imei", StringUtils.nullToEmpty(DeviceInfoUtils.getImei(context)));
            dev.put("android_id", StringUtils.nullToEmpty(DeviceInfoUtils.getAndroidId(context)));
            // imsi and device_type do not go through StringUtils.nullToEmpty. A null value leaves
            // the key out, because JSONObject.put with null removes the name.
            dev.put("imsi", DeviceInfoUtils.getImsi(context));
            dev.put("sp", StringUtils.nullToEmpty(DeviceInfoUtils.getSimOperator(context)));
            dev.put("network", StringUtils.nullToEmpty(DeviceInfoUtils.getNetworkType(context)));
            dev.put("screen_height", (double) DisplayUtils.getScreenHeight());
            dev.put("screen_width", (double) DisplayUtils.getScreenWidth());

            all.put("device", dev);

            //app info
            JSONObject app = new JSONObject();
            app.put("app_id", StringUtils.nullToEmpty(PackageUtils.getPackageName(context)));
            app.put("app_version", StringUtils.nullToEmpty(PackageUtils.getVersionName(context)));

            all.put("app", app);

            JSONObject geo = new JSONObject();
            // Both coordinates are 0.0 until LocationCache stores a fix. The coor label is always
            // gcj02, whatever produced the values.
            geo.put("lat", LocationCache.getInstance().getLatitude());
            geo.put("lon", LocationCache.getInstance().getLongitude());
            geo.put("coor", "gcj02");

            all.put("geo", geo);

            info = all.toString();
        } catch (Exception e) {
            //ignored, null is returned
        }
        // Callers must handle null, which is returned when any step above throws.
        return info;
    }
}
