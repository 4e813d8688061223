/*
 * Process-wide SDK entry point. initialize stores the application context and starts location
 * lookup, and clientInfo then returns the JSON built by ClientInfo.
 */
package com.velrebex.libzspinwin;

import android.app.Application;
import android.content.Context;

import com.velrebex.libzspinwin.util.Logger;

public class ZSWSdk {
    private static ZSWSdk instance = null;

    private Context appContext = null;

    private ZSWSdk(Context context) {
        this.appContext = context;

        LocationCache.getInstance().startLocating(context);
    }

    /**
     * Only the first call creates the instance; later calls are ignored, even with another
     * Application.
     */
    public static void initialize(Application appContext) {
        if (instance == null) {
            synchronized (ZSWSdk.class) {
                if (instance == null) {
                    instance = new ZSWSdk(appContext.getApplicationContext());
                }
            }
        }

    }

    /**
     * Returns null until initialize has run.
     */
    public static ZSWSdk getInstance() {
        return instance;
    }

    public static void enableLog(boolean enable) {
        Logger.setEnabled(enable);
    }

    //client info as json
    public String clientInfo() {
        return ClientInfo.buildJson(appContext);
    }
}
