/*
 * Drives GameClient's handler and intent paths and checks which native callbacks and YSDK requests
 * each one produces. It covers the relaunch hand-off, routing of plugin results, the pay routes
 * that always fail, channel init, download progress and the logout confirmation dialog.
 */
package com.tencent.tmgp.bppaodekuai;

import static org.cocos2dx.lib.Cocos2dxHandler.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxPlugins;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The game's requests and the intents that reach a running game. */
public class GameClientTest extends GameTestBase {
    /**
     * This always adds the extra "extra", so auth results show which value reaches the callback.
     */
    private static Intent result(String kind, int type, String data) {
        return new Intent().putExtra(Cocos2dxPlugins.EXTRA_RESULT, kind).putExtra(Cocos2dxPlugins.EXTRA_TYPE, type)
                .putExtra(Cocos2dxPlugins.EXTRA_DATA, data).putExtra(Cocos2dxPlugins.EXTRA_EXTRA, "extra");
    }

    @Test
    public void relaunchHandsIntentToRunningGame() {
        ActivityController<GameClient> first = launch();
        Intent intent = result("share", 2, "shared").setClass(first.get(), GameClient.class);
        // This second activity is built while the first runs. It finishes itself and leaves
        // mActivity alone, and its intent becomes the first activity's intent, which YSDK also
        // receives.
        GameClient second = Robolectric.buildActivity(GameClient.class, intent).create().get();
        assertTrue(second.isFinishing());
        assertSame(first.get(), Cocos2dxActivity.mActivity);
        assertSame(intent, first.get().getIntent());
        assertTrue(requests().contains("handleIntent " + intent));
        assertEquals(List.of("nativesharewechatcallback(2, shared)"), callbacks());

        first.destroy();
        assertNull(Cocos2dxActivity.mActivity);
        // Once the first activity is destroyed the slot is free, and the next launch takes it.
        assertSame(launch().get(), Cocos2dxActivity.mActivity);
    }

    @Test
    public void pluginResultsPickNativeCallbacks() {
        ActivityController<GameClient> game = launch();
        game.newIntent(result("pay", 1, "paid"));
        game.newIntent(result("pay", 2, "paid"));
        // For auth the data is dropped, and the callback gets the type and the extra: here (3,
        // extra).
        game.newIntent(result("auth", 3, "ignored"));
        // create_image maps empty data to code 1 and any other data to code 0, as the last two
        // expected callbacks show.
        game.newIntent(result("create_image", 0, ""));
        game.newIntent(result("create_image", 0, "image"));
        Intent none = new Intent();
        // An intent with no result still replaces the activity's intent but produces no callback.
        game.newIntent(none);
        assertSame(none, game.get().getIntent());
        assertEquals(List.of("nativeweixinpaycallback(paid)", "nativealipaycallback(paid)",
                "nativewechatlogincallback(3, extra)", "nativecreatecustomimagecallback(1, )",
                "nativecreatecustomimagecallback(0, image)"), callbacks());
    }

    @Test
    public void otherPayRoutesFail() {
        launch();
        // Codes 1 to 4 are the WeChat and Alipay routes, native and heepay. Each answers fail at
        // once, the first two on the WeChat callback and the last two on the Alipay one.
        for (int what = HANDLER_WEIXIN_PAY_NATIVE; what <= HANDLER_ALI_PAY_HEEPAY; what++) {
            post(what, 0, null);
        }
        assertEquals(List.of("nativeweixinpaycallback(fail)", "nativeweixinpaycallback(fail)",
                "nativealipaycallback(fail)", "nativealipaycallback(fail)"), callbacks());
        assertEquals(4, Cocos2dxActivity.mActivity.mHandler.method_wechat_pay());
        assertEquals(4, Cocos2dxActivity.mActivity.mHandler.method_ali_pay());
    }

    @Test
    public void channelInitDoesNothingElse() {
        launch();
        int requestsBefore = requests().size();
        post(HANDLER_CHANNEL_INIT, 0, null);
        assertEquals(requestsBefore, requests().size());
        assertTrue(callbacks().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void downloadProgressShowsOnLoadingScreen() {
        GameClient game = launch().get();
        // arg1 carries the percentage and obj carries the text.
        post(HANDLER_SO_UPDATE_PROGRESS, 42, "正在下载 42%");
        assertEquals(42, ((ProgressBar) game.findViewById(R.id.bp_download_progress)).getProgress());
        assertEquals("正在下载 42%", ((TextView) game.findViewById(R.id.bp_download_text)).getText().toString());

        game.setContentView(new FrameLayout(game));
        // With the loading views gone, a progress update must pass without throwing; the test
        // asserts nothing beyond that.
        post(HANDLER_SO_UPDATE_PROGRESS, 50, "skipped");
    }

    private static List<TextView> texts(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        // The walk is depth-first, parent before children, so the dialog's texts come in layout
        // order: title, content, then the buttons from left to right.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private Dialog askLogout() {
        post(HANDLER_CHANNEL_LOGOUT, 0, null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void logoutAsksFirst() {
        GameClient game = launch().get();
        Dialog dialog = askLogout();
        List<TextView> texts = texts(dialog.getWindow().getDecorView(), new ArrayList<TextView>());
        List<String> words = new ArrayList<String>();
        texts.forEach(text -> words.add(text.getText().toString()));
        assertEquals(List.of("提示", "是否确定要退出游戏?", "确定", "取消"), words);
        assertTrue(dialog.isShowing());
        assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelable());
        // The window is half the screen each way. (int)(1081 * 0.5f) is 540, the same as 1081 / 2,
        // so the integer division in the check matches.
        assertEquals(game.getResources().getDisplayMetrics().widthPixels / 2, dialog.getWindow().getAttributes().width);
        assertEquals(game.getResources().getDisplayMetrics().heightPixels / 2, dialog.getWindow().getAttributes().height);

        // Index 3 is the cancel button: it closes the dialog without logging out or calling back.
        texts.get(3).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(callbacks().isEmpty());
        assertFalse(requests().contains("logout"));

        dialog = askLogout();
        // Index 2 confirms: YSDK gets logout and the game gets its logout callback with code 0.
        texts(dialog.getWindow().getDecorView(), new ArrayList<TextView>()).get(2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("logout", requests().get(requests().size() - 1));
        assertEquals(List.of("nativechannellogoutcallback(0, success)"), callbacks());
    }
}
