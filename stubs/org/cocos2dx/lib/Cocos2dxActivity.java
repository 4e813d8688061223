/*
 * Stand-in for cocos2d-x's Cocos2dxActivity, which is not rebuilt here: a plain Activity with no
 * GL surface. With no GL thread, runOnGLThread runs its task on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
