/*
 * Checks that GameSplashActivity shows a white view and, once two seconds of main-looper time
 * pass, starts AppActivity and finishes itself. The started intent is then used to bring
 * AppActivity up.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameSplashActivityTest {

    @Test
    public void splashShowsWhiteThenOpensAppActivity() {
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The first child of the content view must carry opaque white, and no activity has been
        // started yet.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advancing the looper by two seconds runs the delayed launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        AppActivity app = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        // The AppActivity built from that intent must reach a shown window.
        assertTrue(app.getWindow().getDecorView().isShown());
        System.out.println("Running: " + app.getComponentName().getClassName());
    }
}
