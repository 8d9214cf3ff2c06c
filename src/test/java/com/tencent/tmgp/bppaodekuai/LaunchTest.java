/*
 * Checks the start-up sequence end to end, pausing between launch and the permission answer to see
 * the loading state.
 */
package com.tencent.tmgp.bppaodekuai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;

import com.umeng.commonsdk.UMConfigure;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxChannelActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.YSDKCallBack;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The start: Android launches the game, the user grants the permission, the engine comes up. */
public class LaunchTest extends GameTestBase {
    @Test
    public void launchShowsLoadingScreenThenEngine() {
        UMConfigure.setLogEnabled(true); // shows that PushAgent.onAppStart ran
        // Builds the activity directly rather than through launch, which would grant the
        // permission at once.
        GameClient game = Robolectric.buildActivity(GameClient.class).setup().get();
        assertSame(game, Cocos2dxActivity.mActivity);
        assertTrue(game.getApplication() instanceof GameApplication);
        // The loading screen's progress bar and text are present before any permission answer.
        assertNotNull(game.findViewById(R.id.bp_download_progress));
        assertNotNull(game.findViewById(R.id.bp_download_text));
        assertFalse(ShadowLog.getLogsForTag("UMLog_com.umeng.message.UTrack").isEmpty());
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // The order matters: YSDK gets onCreate, then both listeners, then the launch intent.
        assertEquals(List.of("onCreate GameClient", "setUserListener YSDKCallBack", "setBuglyListener YSDKCallBack",
                "handleIntent " + game.getIntent()), requests());
        // onCreate registers the callback object with YSDK and binds it to this activity.
        assertNotNull(Cocos2dxChannelActivity.mYSDKCallback);
        assertSame(game, YSDKCallBack.mActivity);
        assertFalse(Cocos2dxHandler.mSoLoaded);

        grant(game);
        ViewGroup content = game.findViewById(android.R.id.content);
        // There are two children: the loading screen stays first and the engine view is appended
        // after it.
        assertEquals(2, content.getChildCount());
        assertTrue(content.getChildAt(1) instanceof Cocos2dxGLSurfaceView);
        assertTrue(Cocos2dxHandler.mSoLoaded);
    }
}
