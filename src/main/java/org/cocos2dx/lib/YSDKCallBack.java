/*
 * Receives YSDK user, crash-report and payment notifications and keeps the signed-in session in
 * static fields that Cocos2dxChannelHandler reads. A login result first clears the whole session,
 * then stores the new credentials; platform 1 logins are answered only after the queried user info
 * arrives in OnRelationNotify, platform 2 logins at once. Results reach native code only when
 * Cocos2dxChannelHandler.mAuthing is set, and it is cleared before answering, and only when
 * Cocos2dxHandler.mSoLoaded is true; otherwise the answer is dropped while the cached fields still
 * change.
 */
package org.cocos2dx.lib;

import android.app.Activity;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.net.URLEncoder;

public class YSDKCallBack  implements UserListener, BuglyListener ,PayListener
{
	/**
	 * The cast throws ClassCastException for any activity that is not a Cocos2dxChannelActivity.
	 */
	public YSDKCallBack(Activity activity) {
		mActivity = (Cocos2dxChannelActivity)activity;
	}
	
	static public Cocos2dxChannelActivity mActivity;
	
	@Override
	public String OnCrashExtMessageNotify() {
		return "";
	}

	@Override
	public byte[] OnCrashExtDataNotify() {
		return null;
	}
		
	/**
	 * Session from the last login: mOpenKey holds the pay token for platform 1 and the access
	 * token for platform 2; empty strings and 0 mean not signed in.
	 */
	static public int mPlatformId = 0;
	static public String mOpenId = "";
	static public String mOpenKey = "";
	static public String mPf = "";
	static public String mPfKey = "";
	static public String mNickname = "";
	static public int mSex = 0;
	static public String mImageUrl = "";

	@Override
	public void OnLoginNotify(UserLoginRet loginRet) {
		// Reset first so a failed login leaves no stale credentials, which makes the next
		// channel_login or wechatauth start a new login.
		mPlatformId = 0;
		mOpenId = "";
		mOpenKey = "";
		mPf = "";
		mPfKey = "";
		mNickname = "";
		mSex = 0;
		mImageUrl = "";
		switch (loginRet.flag) {
		case 0:
			if(loginRet.platform == 1){
				mPlatformId = loginRet.platform;
				mOpenId = loginRet.open_id;
				mOpenKey = loginRet.getPayToken();
				mPf = loginRet.pf;
				mPfKey = loginRet.pf_key;
				// No answer yet for platform 1: mAuthing stays set until OnRelationNotify delivers
				// the profile.
				YSDKApi.queryUserInfo(ePlatform.QQ);
			}else if(loginRet.platform == 2){
				mPlatformId = loginRet.platform;
				mOpenId = loginRet.open_id;
				mOpenKey = loginRet.getAccessToken();
				mPf = loginRet.pf;
				mPfKey = loginRet.pf_key;
				if(Cocos2dxChannelHandler.mAuthing){
					Cocos2dxChannelHandler.mAuthing = false;
					String str_data = String.format(
							"{\"openid\":\"%s\",\"token\":\"%s\"}"
							, mOpenId
							, mOpenKey
					);
					if(Cocos2dxHandler.mSoLoaded){
						Cocos2dxHelper.nativewechatlogincallback(0, str_data);
					}
				}
			}
			break;
		// Flags 1001-1005 answer through the channel login callback and 2000-2004 through the
		// WeChat one regardless of platform; 3100, 3101 and unlisted flags pick the callback by
		// platform.
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
			if(Cocos2dxChannelHandler.mAuthing){
				Cocos2dxChannelHandler.mAuthing = false;
				if(Cocos2dxHandler.mSoLoaded){
					Cocos2dxHelper.nativechannellogincallback(1, "fail");
				}
			}
			break;
		case 2000:
		case 2001:
		case 2002:
		case 2003:
		case 2004:
			if(Cocos2dxChannelHandler.mAuthing){
				Cocos2dxChannelHandler.mAuthing = false;
				if(Cocos2dxHandler.mSoLoaded){
					Cocos2dxHelper.nativewechatlogincallback(1, "");
				}
			}
			break;
		case 3100:
		case 3101:
			if(Cocos2dxChannelHandler.mAuthing){
				Cocos2dxChannelHandler.mAuthing = false;
				if(Cocos2dxHandler.mSoLoaded){
					if(loginRet.platform == 1){
						Cocos2dxHelper.nativechannellogincallback(1, "fail");
					}else if(loginRet.platform == 2){
						Cocos2dxHelper.nativewechatlogincallback(1, "");
					}
				}
			}
			break;
		default:
			if(Cocos2dxChannelHandler.mAuthing){
				Cocos2dxChannelHandler.mAuthing = false;
				if(Cocos2dxHandler.mSoLoaded){
					if(loginRet.platform == 1){
						Cocos2dxHelper.nativechannellogincallback(1, "fail");
					}else if(loginRet.platform == 2){
						Cocos2dxHelper.nativewechatlogincallback(1, "");
					}
				}
			}
			break;
		}
	}

	@Override
	public void OnWakeupNotify(WakeupRet wakeupRet) {
	}

	@Override
	public void OnRelationNotify(UserRelationRet relationRet) {
		if(relationRet.platform == 1){
			// A null or empty person list, or an exception while encoding, still answers a pending
			// login with failure.
			if(relationRet.persons != null && relationRet.persons.size() > 0){
				try
				{
					PersonInfo the_info = relationRet.persons.firstElement();
					mOpenId = the_info.openId;
					// Nickname and picture URL are URL-encoded as GBK before going into the JSON;
					// a gender equal to the literal maps to sex 1, anything else to 0.
					mNickname = URLEncoder.encode(the_info.nickName, "GBK");
					mSex = the_info.gender.equals("男") ? 1 : 0;
					mImageUrl = URLEncoder.encode(the_info.pictureLarge, "GBK");
					if(Cocos2dxChannelHandler.mAuthing)
					{
						Cocos2dxChannelHandler.mAuthing = false;
						String str_data = String.format(
								"{\"openid\":\"%s\",\"nickname\":\"%s\",\"sex\":%d,\"url\":\"%s\"}"
								,mOpenId
								,mNickname
								,mSex
								,mImageUrl
							);
						if(Cocos2dxHandler.mSoLoaded){
							Cocos2dxHelper.nativechannellogincallback(0, str_data);
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					if(Cocos2dxChannelHandler.mAuthing)
					{
						Cocos2dxChannelHandler.mAuthing = false;
						if(Cocos2dxHandler.mSoLoaded){
							Cocos2dxHelper.nativechannellogincallback(1, "fail");
						}
					}
				}
			}else{
				if(Cocos2dxChannelHandler.mAuthing)
				{
					Cocos2dxChannelHandler.mAuthing = false;
					if(Cocos2dxHandler.mSoLoaded){
						Cocos2dxHelper.nativechannellogincallback(1, "fail");
					}
				}
			}
		}
	}

	@Override
	public void OnPayNotify(PayRet payRet) {
		// Pay flag 0 reports success and any other flag failure; without the native library loaded
		// the result is dropped.
		if (Cocos2dxHandler.mSoLoaded) {
			if (payRet.flag == 0) {
				Cocos2dxHelper.nativechannelpaycallback("success");
			} else {
				Cocos2dxHelper.nativechannelpaycallback("fail");
			}
		}
	}
}
