/*
 * Base activity for the game: it keeps a static handle to the first live instance and creates its
 * plugin helper. It forwards Android's permission answer and plugin results to abstract callbacks
 * that the game implements.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	// The game's app id at the channel, sent with every pay request: set the real one here.
	public static final String CHANNEL_APP_ID = "";
	// The running game activity; a relaunch leaves it alone and hands its intent to it.
	public static Cocos2dxActivity mActivity = null;
	public Cocos2dxHandler mHandler;
	public Cocos2dxPlugins mPlugins;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A second instance created while one runs does not replace it.
		if (mActivity == null) {
			mActivity = this;
		}
		mPlugins = new Cocos2dxPlugins(this);
	}

	@Override
	protected void onDestroy() {
		// This clears only when this is the tracked instance, so a finished second instance leaves
		// the slot set.
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the request code is passed on, so on_permission_ret is called whether the user
		// granted or refused.
		on_permission_ret(requestCode);
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	public abstract void on_permission_ret(int request_code);

	public abstract void on_pay_ret(int pay_type, int ret_code, String ret_msg);

	public abstract void on_auth_ret(int auth_type, String data_ret, String extra);

	public abstract void on_share_ret(int share_type, String data_ret);

	public abstract void on_create_image_ret(int auth_type, String data_ret);
}
