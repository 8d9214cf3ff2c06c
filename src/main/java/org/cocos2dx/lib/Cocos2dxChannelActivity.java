/*
 * Gives channel builds a Cocos2dxChannelHandler, set before the base onCreate runs, and holds the
 * YSDK callback statically.
 */
package org.cocos2dx.lib;

import android.os.Bundle;

public abstract class Cocos2dxChannelActivity extends Cocos2dxActivity {
	public static YSDKCallBack mYSDKCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mHandler = new Cocos2dxChannelHandler();
		super.onCreate(savedInstanceState);
	}
}
