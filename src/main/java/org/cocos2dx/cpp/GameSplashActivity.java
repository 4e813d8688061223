/*
 * Splash screen on a white background that, when the splash ends, starts AppActivity and finishes
 * itself so Back does not return to it.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.graphics.Color;

public class GameSplashActivity extends com.galnetra.GameSplashActivity{
	
	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}
	
	@Override
	public void onSplashStop() {
		Intent intent = new Intent(this ,AppActivity.class);
        startActivity(intent);
        finish();
	}

}
