/*
 * Reads a properties resource once into a lazily built singleton and answers string lookups from
 * it, with typed helpers for the product code, the product key and the channel type. getInstance
 * uses double-checked locking, so the file is read on first use and every caller shares the same
 * Properties.
 */
package com.galnetra.utility;

import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * The channel configuration, read once from galnetra_config.properties on the class path. A
 * missing file or key reads as "", and a missing channel type as 0.
 */
public class AppConfig {
    private static final String LOG_TAG = "BaseLib.AppConfig";
    private static final String CONFIG_FILE = "galnetra_config.properties";

    /**
     * volatile makes the double-checked locking in getInstance work: without it, another thread
     * could see the reference before the AppConfig it points to is fully built.
     */
    private static volatile AppConfig instance;

    private final Properties properties = new Properties();

    private AppConfig() {
        try {
            InputStream in = AppConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
            // A null stream means the resource is absent and leaves properties empty. A read error
            // is only logged, so the instance is still built and every later lookup returns its
            // default.
            if (in != null) {
                properties.load(in);
                in.close();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "=>AppConfig, read " + CONFIG_FILE + " error", e);
        }
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }

        return instance;
    }

    public String getConfigValue(String key) {
        return properties.getProperty(key, "");
    }

    public String getProductCode() {
        return getConfigValue("product_code");
    }

    public String getProductKey() {
        return getConfigValue("product_key");
    }

    public int getChannelType() {
        try {
            // Besides a missing key, text such as "3a", or a number past int range such as
            // 99999999999, also fails to parse and gives 0.
            return Integer.parseInt(getConfigValue("channel_type"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
