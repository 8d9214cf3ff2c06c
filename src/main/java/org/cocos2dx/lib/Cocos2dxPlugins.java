/*
 * Bridges permission requests and plugin results to a Cocos2dxActivity's callbacks. A permission
 * check ends in on_permission_ret with the same request code, either at once or through Android's
 * answer to onRequestPermissionsResult. Intents that carry plugin results are routed by their
 * result kind.
 */
package org.cocos2dx.lib;

import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Asks Android for permissions and hands plugin results carried by an intent to the activity's
 * on_*_ret callbacks.
 */
public class Cocos2dxPlugins {
	public static final int REQUEST_PERMISSIONS = 1;
	// The intent extras of a plugin result: its kind (pay, auth, share, create_image) and values.
	public static final String EXTRA_RESULT = "plugin_result";
	public static final String EXTRA_TYPE = "plugin_type";
	public static final String EXTRA_CODE = "plugin_code";
	public static final String EXTRA_DATA = "plugin_data";
	public static final String EXTRA_EXTRA = "plugin_extra";

	private Cocos2dxActivity mActivity;

	public Cocos2dxPlugins(Cocos2dxActivity activity) {
		mActivity = activity;
	}

	public void request_permissions(String[] permissions, String rationale) {
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// When all are granted, or the array is empty, the callback runs synchronously, before
		// this method returns, with the code Android's answer would carry.
		if (missing.isEmpty()) {
			mActivity.on_permission_ret(REQUEST_PERMISSIONS);
		} else {
			mActivity.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
		}
	}

	public void handle_message(Intent intent) {
		String result = intent.getStringExtra(EXTRA_RESULT);
		// A missing type or code reads as 0.
		int type = intent.getIntExtra(EXTRA_TYPE, 0);
		String data = intent.getStringExtra(EXTRA_DATA);
		// Comparing from the literal's side means an intent with no result extra matches no branch
		// and does nothing instead of throwing.
		if ("pay".equals(result)) {
			mActivity.on_pay_ret(type, intent.getIntExtra(EXTRA_CODE, 0), data);
		} else if ("auth".equals(result)) {
			mActivity.on_auth_ret(type, data, intent.getStringExtra(EXTRA_EXTRA));
		} else if ("share".equals(result)) {
			mActivity.on_share_ret(type, data);
		} else if ("create_image".equals(result)) {
			mActivity.on_create_image_ret(type, data);
		}
	}
}
