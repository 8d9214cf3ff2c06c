/*
 * Plays YSDK's side of sign-in by calling the registered static callback with built answers, then
 * checks the game's native callbacks and YSDK requests. A QQ sign-in needs a login notice and then
 * a relation notice carrying the user; WeChat needs only the login notice. The tests also cover
 * failures, duplicate notices and answers that arrive before the engine runs.
 */
package com.tencent.tmgp.bppaodekuai;

import static org.cocos2dx.lib.Cocos2dxHandler.HANDLER_CHANNEL_LOGIN;
import static org.cocos2dx.lib.Cocos2dxHandler.HANDLER_WECHATAUTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.cocos2dx.lib.Cocos2dxChannelActivity;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.YSDKCallBack;
import org.junit.Test;

import java.util.List;

/** QQ and WeChat login through YSDK, and YSDK's other notices; YSDK's answers come as YSDK sends them. */
public class ChannelLoginTest extends GameTestBase {
    /**
     * This is the user JSON the QQ callback carries. The nickname and picture url arrive
     * URL-encoded, and sex 1 comes from the gender given in qqLogin.
     */
    private static final String QQ_USER =
            "{\"openid\":\"qq-1\",\"nickname\":\"%D0%A1%C3%F7\",\"sex\":1,\"url\":\"http%3A%2F%2Fq.example%2F1.png\"}";

    private static void loginNotify(int flag, int platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.platform = platform;
        // Platform 1 is QQ and gets qq-1; any other platform gets wx-1.
        ret.open_id = platform == 1 ? "qq-1" : "wx-1";
        ret.pay_token = "pay-token";
        ret.access_token = "access-token";
        Cocos2dxChannelActivity.mYSDKCallback.OnLoginNotify(ret);
    }

    private static void relationNotify(String gender) {
        UserRelationRet ret = new UserRelationRet();
        ret.platform = 1;
        // A null gender sends a relation notice with no persons, which the game answers as a
        // failed QQ login.
        if (gender != null) {
            PersonInfo person = new PersonInfo();
            person.openId = "qq-1";
            person.nickName = "小明";
            person.gender = gender;
            person.pictureLarge = "http://q.example/1.png";
            ret.persons.add(person);
        }
        Cocos2dxChannelActivity.mYSDKCallback.OnRelationNotify(ret);
    }

    private String lastRequest() {
        return requests().get(requests().size() - 1);
    }

    @Test
    public void qqLogin() {
        launch();
        post(HANDLER_CHANNEL_LOGIN, 0, null);
        assertEquals("login QQ", lastRequest());
        loginNotify(0, 1);
        // A successful QQ login notice makes the game ask YSDK for the user and keep the pay token
        // as its open key.
        assertEquals("queryUserInfo QQ", lastRequest());
        assertEquals("pay-token", YSDKCallBack.mOpenKey);
        relationNotify("男");
        assertEquals(List.of("nativechannellogincallback(0, " + QQ_USER + ")"), callbacks());

        // Cached credentials answer at once, without a new login.
        post(HANDLER_CHANNEL_LOGIN, 0, null);
        assertEquals("queryUserInfo QQ", lastRequest());
        assertEquals(List.of("nativechannellogincallback(0, " + QQ_USER + ")",
                "nativechannellogincallback(0, " + QQ_USER + ")"), callbacks());
    }

    @Test
    public void wechatLogin() {
        launch();
        post(HANDLER_WECHATAUTH, 0, null);
        assertEquals("login WX", lastRequest());
        // A WeChat success answers at once with the openid and the access token, with no user
        // query.
        loginNotify(0, 2);
        String user = "nativewechatlogincallback(0, {\"openid\":\"wx-1\",\"token\":\"access-token\"})";
        assertEquals(List.of(user), callbacks());

        // The second WeChat request is answered with the same user and no further login notice.
        post(HANDLER_WECHATAUTH, 0, null);
        assertEquals("login WX", lastRequest());
        assertEquals(List.of(user, user), callbacks());
    }

    @Test
    public void failedLoginAnswersOnceAndForgetsCredentials() {
        launch();
        YSDKCallBack.mOpenId = "earlier";
        // Each pair is a failing flag and a platform, and each failure is notified twice. Only one
        // callback per failure is expected: five in all, alternating QQ and WeChat.
        for (int[] failure : new int[][]{{1001, 1}, {2000, 2}, {3100, 1}, {3101, 2}, {9999, 1}}) {
            post(failure[1] == 1 ? HANDLER_CHANNEL_LOGIN : HANDLER_WECHATAUTH, 0, null);
            loginNotify(failure[0], failure[1]);
            loginNotify(failure[0], failure[1]);
        }
        // The failures cleared the open id that was set before the loop.
        assertEquals("", YSDKCallBack.mOpenId);
        post(HANDLER_CHANNEL_LOGIN, 0, null);
        // A relation notice without persons fails this QQ request, which gives the sixth callback.
        relationNotify(null);
        post(HANDLER_CHANNEL_LOGIN, 0, null);
        loginNotify(0, 1);
        // This gender gives sex 0, where the one in qqLogin gives 1.
        relationNotify("女");
        assertEquals(List.of("nativechannellogincallback(1, fail)", "nativewechatlogincallback(1, )",
                "nativechannellogincallback(1, fail)", "nativewechatlogincallback(1, )",
                "nativechannellogincallback(1, fail)", "nativechannellogincallback(1, fail)",
                "nativechannellogincallback(0, " + QQ_USER.replace("\"sex\":1", "\"sex\":0") + ")"), callbacks());
    }

    @Test
    public void ysdkNotices() {
        launch();
        PayRet paid = new PayRet();
        Cocos2dxChannelActivity.mYSDKCallback.OnPayNotify(paid);
        // PayRet's flag defaults to 0, which answers success; flag 1 answers fail.
        paid.flag = 1;
        Cocos2dxChannelActivity.mYSDKCallback.OnPayNotify(paid);
        Cocos2dxChannelActivity.mYSDKCallback.OnWakeupNotify(new WakeupRet());
        assertEquals("", Cocos2dxChannelActivity.mYSDKCallback.OnCrashExtMessageNotify());
        assertNull(Cocos2dxChannelActivity.mYSDKCallback.OnCrashExtDataNotify());
        assertEquals(List.of("nativechannelpaycallback(success)", "nativechannelpaycallback(fail)"), callbacks());
    }

    @Test
    public void answersBeforeTheEngineRunsAreDropped() {
        launch();
        // launch set mSoLoaded through the engine start, so clearing it replays the time before
        // the engine runs.
        Cocos2dxHandler.mSoLoaded = false;
        post(HANDLER_WECHATAUTH, 0, null);
        loginNotify(0, 2);
        Cocos2dxChannelActivity.mYSDKCallback.OnPayNotify(new PayRet());
        post(HANDLER_CHANNEL_LOGIN, 0, null);
        relationNotify(null);
        assertTrue(callbacks().isEmpty());
        // The open id is still stored even though the callbacks were dropped.
        assertEquals("wx-1", YSDKCallBack.mOpenId);
    }
}
