/*
 * Stateless static helpers that read device and network facts from Build, the resource
 * configuration, NetworkInterface, TelephonyManager, Settings.Secure and ConnectivityManager. The
 * telephony reads share getTelephonyManager. The IMEI and IMSI reads catch SecurityException, so a
 * missing phone-state permission gives null instead of a crash.
 */
package com.velrebex.libzspinwin.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

/**
 * Device facts for the client info. A value that the system refuses or lacks is null.
 */
public class DeviceInfoUtils {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * "tablet" from the large screen size class up, else "phone".
     */
    public static String getDeviceType(Context context) {
        // screenLayout packs several flags together; the mask keeps only the size class, ordered
        // small < normal < large < xlarge, so >= LARGE counts both large and xlarge as tablet.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    /**
     * wlan0's hardware address, as "aa:bb:cc:dd:ee:ff".
     */
    public static String getMacAddress() {
        try {
            // getByName returns null when there is no wlan0 interface, and getHardwareAddress can
            // return null as well; either case returns null.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // %02x pads each byte to two lowercase hex digits and prints a negative byte
                // unsigned, so (byte)0xAB gives ab.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure here, such as a SocketException from the interface lookup, also gives
            // null.
            return null;
        }
    }

    public static String getImei(Context context) {
        try {
            // The device id needs the phone-state permission; without it the system throws
            // SecurityException, which becomes null here.
            return getTelephonyManager(context).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getImsi(Context context) {
        try {
            return getTelephonyManager(context).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getSimOperator(Context context) {
        return getTelephonyManager(context).getSimOperator();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is connected, and that null is passed
        // straight through.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info == null ? null : info.getTypeName();
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
