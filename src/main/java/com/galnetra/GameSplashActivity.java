/*
 * Shows a plain full-screen splash, then hands control to the subclass after a fixed delay.
 * onCreate removes the title bar and the status bar, sets a bare View in the subclass's colour as
 * the content, and posts one delayed call to onSplashStop. The subclass supplies both the colour
 * and what happens when the splash ends.
 */
package com.galnetra;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a full-screen view in getBackgroundColor(), then calls onSplashStop() on the main looper
 * once the splash time has passed.
 */
public abstract class GameSplashActivity extends Activity {
    /**
     * Delay in milliseconds, counted from the post at the end of onCreate; 2000 gives two seconds.
     */
    private static final long SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws if a
        // window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View splashView = new View(this);
        splashView.setBackgroundColor(getBackgroundColor());
        setContentView(splashView);

        // Each onCreate posts its own call, so a recreated activity, for instance after a
        // rotation, schedules onSplashStop again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SPLASH_TIME);
    }

    /**
     * The splash colour in ARGB.
     */
    public abstract int getBackgroundColor();

    /**
     * Runs on the main thread once the delay has passed; the subclass moves on from the splash
     * here.
     */
    public abstract void onSplashStop();
}
