/*
 * Runs the Cocos2d-x application's own startup and adds nothing else.
 */
package com.tencent.tmgp.bppaodekuai;

import org.cocos2dx.lib.Cocos2dxApplication;

public class GameApplication extends Cocos2dxApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
