package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;

/**
 * Stand-in for Tencent YSDK, the channel's sign-in and billing service, which is not here. Each
 * request is written to Android's log under the tag "YSDKApi". It signs nobody in: login and user
 * answers come through the registered UserListener from whoever plays YSDK. buyGoods answers
 * unpaid.
 */
public class YSDKApi {
    private static void request(String line) {
        Log.i("YSDKApi", line);
    }

    public static void onCreate(Activity activity) {
        request("onCreate " + activity.getClass().getSimpleName());
    }

    public static void handleIntent(Intent intent) {
        request("handleIntent " + intent);
    }

    public static void setUserListener(UserListener listener) {
        request("setUserListener " + listener.getClass().getSimpleName());
    }

    public static void setBuglyListener(BuglyListener listener) {
        request("setBuglyListener " + listener.getClass().getSimpleName());
    }

    public static void login(ePlatform platform) {
        request("login " + platform);
    }

    public static void logout() {
        request("logout");
    }

    public static void queryUserInfo(ePlatform platform) {
        request("queryUserInfo " + platform);
    }

    /**
     * Unlike the real YSDK, which answers after its pay screen closes, this stub calls the
     * listener with flag -1 before returning and ignores appResData.
     */
    public static void buyGoods(String zoneId, String urlParams, byte[] appResData, String ext, PayListener listener) {
        request("buyGoods " + zoneId + " " + urlParams + " " + ext);
        PayRet unpaid = new PayRet();
        unpaid.flag = -1;
        listener.OnPayNotify(unpaid);
    }
}
