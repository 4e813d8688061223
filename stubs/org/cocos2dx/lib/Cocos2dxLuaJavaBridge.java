/*
 * Stand-in for cocos2d-x's Lua bridge, which is not rebuilt here: with no Lua engine, each call is
 * logged under this class's name in place of calling into Lua.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	private static final String TAG = "Cocos2dxLuaJavaBridge";

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.d(TAG, "callLuaFunctionWithString(" + luaFunctionId + ", " + value + ")");
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.d(TAG, "releaseLuaFunction(" + luaFunctionId + ")");
		return 0;
	}
}
