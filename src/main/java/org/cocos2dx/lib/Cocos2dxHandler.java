/*
 * Dispatches codes posted from the engine's native side to one abstract method per request, which
 * a subclass implements. Only HANDLER_START_ENGINE is handled here: it attaches the engine view to
 * the running activity and then sets mSoLoaded.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

/**
 * Receives the game's requests from the native side, one code per request, on the main thread.
 */
public abstract class Cocos2dxHandler extends Handler {
	public static final int HANDLER_WEIXIN_PAY_NATIVE = 1;
	public static final int HANDLER_WEIXIN_PAY_HEEPAY = 2;
	public static final int HANDLER_ALI_PAY_NATIVE = 3;
	public static final int HANDLER_ALI_PAY_HEEPAY = 4;
	public static final int HANDLER_CHANNEL_PAY = 5;
	public static final int HANDLER_CHANNEL_LOGIN = 6;
	public static final int HANDLER_CHANNEL_LOGOUT = 7;
	public static final int HANDLER_WECHATAUTH = 8;
	public static final int HANDLER_CHANNEL_INIT = 9;
	public static final int HANDLER_SO_UPDATE_PROGRESS = 10;
	// Posted once the permissions are answered: puts the engine's view on screen.
	public static final int HANDLER_START_ENGINE = 27;

	// False until the engine runs; answers for the game are dropped before that.
	static public boolean mSoLoaded = false;

	@Override
	public void handleMessage(Message msg) {
		// Codes with no case, such as 11 to 26, fall through and are ignored.
		switch (msg.what) {
		case HANDLER_WEIXIN_PAY_NATIVE: weixin_pay_native(msg); break;
		case HANDLER_WEIXIN_PAY_HEEPAY: weixin_pay_heepay(msg); break;
		case HANDLER_ALI_PAY_NATIVE: ali_pay_native(msg); break;
		case HANDLER_ALI_PAY_HEEPAY: ali_pay_heepay(msg); break;
		case HANDLER_CHANNEL_PAY: channel_pay(msg); break;
		case HANDLER_CHANNEL_LOGIN: channel_login(msg); break;
		case HANDLER_CHANNEL_LOGOUT: channel_logout(msg); break;
		case HANDLER_WECHATAUTH: wechatauth(msg); break;
		case HANDLER_CHANNEL_INIT: channel_init(msg); break;
		case HANDLER_SO_UPDATE_PROGRESS: so_update_progress(msg); break;
		case HANDLER_START_ENGINE:
			// mActivity must be non-null when this message is handled, because it is read at
			// handling time, not when the message was posted.
			Cocos2dxActivity activity = Cocos2dxActivity.mActivity;
			// addContentView appends the engine view instead of replacing the content, so the
			// loading screen stays as the first child beneath it.
			activity.addContentView(activity.onCreateView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// This is set only after the view is attached, so anything gated on mSoLoaded finds
			// the view in place.
			mSoLoaded = true;
			break;
		}
	}

	public abstract int method_wechat_pay();

	public abstract int method_ali_pay();

	public abstract void weixin_pay_native(Message msg);

	public abstract void weixin_pay_heepay(Message msg);

	public abstract void ali_pay_native(Message msg);

	public abstract void ali_pay_heepay(Message msg);

	public abstract void channel_pay(Message msg);

	public abstract void channel_login(Message msg);

	public abstract void channel_logout(Message msg);

	public abstract void wechatauth(Message msg);

	public abstract void channel_init(Message msg);

	public abstract void so_update_progress(Message msg);
}
