/*
 * Base for the Robolectric tests. It resets the game's static state, launches GameClient and
 * grants its permission, then drives the handler by posting messages and reads results back from
 * Android's log. post and grant drain the main looper before returning, so their effects are
 * visible at once.
 */
package com.tencent.tmgp.bppaodekuai;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxChannelHandler;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.YSDKCallBack;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Launches the game as Android does and plays its native side: posts requests, reads callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    @Before
    public void resetGame() {
        // Static state outlives a test in Robolectric's sandbox: start each as a fresh process.
        ShadowLog.stream = System.out;
        // Without this, an activity left by an earlier test would keep the slot, and a new launch
        // would not take it, since onCreate sets mActivity only when it is null.
        Cocos2dxActivity.mActivity = null;
        Cocos2dxHandler.mSoLoaded = false;
        Cocos2dxChannelHandler.mAuthing = false;
        YSDKCallBack.mPlatformId = 0;
        YSDKCallBack.mOpenId = "";
        YSDKCallBack.mOpenKey = "";
    }

    /** Launches GameClient and answers its permission request as a user who grants it. */
    protected ActivityController<GameClient> launch() {
        ActivityController<GameClient> game = Robolectric.buildActivity(GameClient.class).setup();
        grant(game.get());
        return game;
    }

    protected void grant(GameClient game) {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Calls the callback directly with request code 1, the code Cocos2dxPlugins uses, and then
        // idles so the queued engine start runs.
        game.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    protected void post(int what, int arg1, Object obj) {
        // mActivity must already be set by launch; arg2 is always 0.
        Message msg = Message.obtain(Cocos2dxActivity.mActivity.mHandler, what, arg1, 0, obj);
        msg.sendToTarget();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The native callbacks the game received, in order. */
    protected List<String> callbacks() {
        return log("Cocos2dxHelper");
    }

    /** The requests YSDK received, in order. */
    protected List<String> requests() {
        return log("YSDKApi");
    }

    private List<String> log(String tag) {
        // ShadowLog keeps every entry for the test, so each call returns the full history, oldest
        // first.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
