package org.cocos2dx.lib;

import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's native callbacks into the game's C++ side, which is not
 * here. Each writes its name and arguments to Android's log under the tag "Cocos2dxHelper".
 */
public class Cocos2dxHelper {
	private static void received(String callback, Object... args) {
		Log.i("Cocos2dxHelper", callback + "(" + TextUtils.join(", ", args) + ")");
	}

	public static void nativeweixinpaycallback(String result) {
		received("nativeweixinpaycallback", result);
	}

	public static void nativealipaycallback(String result) {
		received("nativealipaycallback", result);
	}

	public static void nativewechatlogincallback(int code, String data) {
		received("nativewechatlogincallback", code, data);
	}

	public static void nativesharewechatcallback(int code, String data) {
		received("nativesharewechatcallback", code, data);
	}

	public static void nativecreatecustomimagecallback(int code, String data) {
		received("nativecreatecustomimagecallback", code, data);
	}

	public static void nativechannelpaycallback(String result) {
		received("nativechannelpaycallback", result);
	}

	public static void nativechannellogincallback(int code, String data) {
		received("nativechannellogincallback", code, data);
	}

	public static void nativechannellogoutcallback(int code, String data) {
		received("nativechannellogoutcallback", code, data);
	}
}
