/*
 * Android activity that hosts the Cocos2d-x game view and relays results back to native code. On a
 * first launch it sets the layout, starts push, asks for the phone-state permission and registers
 * a YSDK callback object. The engine is started only when the permission result arrives. If
 * mActivity is already set, the new instance forwards its intent to that one and closes. Payment,
 * auth, share and image results are passed to Cocos2dxHelper native callbacks.
 */
package com.tencent.tmgp.bppaodekuai;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.ysdk.api.YSDKApi;
import com.umeng.message.PushAgent;

import org.cocos2dx.lib.Cocos2dxChannelActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.YSDKCallBack;

public class GameClient extends Cocos2dxChannelActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Here this instance only relays its launch intent to the existing mActivity (plugins,
        // stored intent, YSDK) and then finishes, so no second layout or listener set is created.
        if (mActivity != null) {
            super.onCreate(savedInstanceState);
            mActivity.mPlugins.handle_message(getIntent());
            mActivity.setIntent(getIntent());
            YSDKApi.handleIntent(getIntent());
            finish();
        }else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.bp_game_layout);
            PushAgent.getInstance(this).onAppStart();
            String targetPermissions[] = {Manifest.permission.READ_PHONE_STATE, };
            // The engine start message is posted only from on_permission_ret, so this request is
            // what leads to the engine starting.
            mPlugins.request_permissions(targetPermissions,null);
            // One callback object is registered as both the user listener and the Bugly listener.
            mYSDKCallback = new YSDKCallBack(this);
            // 注册登录回调接口
            YSDKApi.onCreate(this);
            YSDKApi.setUserListener(mYSDKCallback);
            YSDKApi.setBuglyListener(mYSDKCallback);
            YSDKApi.handleIntent(getIntent());
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mPlugins.handle_message(intent);
        // Storing the new intent makes later getIntent() calls return it instead of the launch
        // intent.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    //处理请求权限回调
    @Override
    public void on_permission_ret(int request_code){
        // request_code is not checked, so any permission result posts the same engine-start
        // message.
        Message msg = new Message();
        msg.what = Cocos2dxHandler.HANDLER_START_ENGINE;
        mHandler.sendMessage(msg);
    }
    //支付的回调
    @Override
    public void on_pay_ret(int pay_type,int ret_code,String ret_msg){
        // Only pay_type 1 goes to the weixin callback; every other value, including 0, goes to the
        // alipay one. ret_code is not passed on.
        if(pay_type == 1) {
            Cocos2dxHelper.nativeweixinpaycallback(ret_msg);
        }else{
            Cocos2dxHelper.nativealipaycallback(ret_msg);
        }
    }
    //处理登录的方面
    @Override
    public void on_auth_ret(int auth_type, String data_ret, String extra){
        // Only auth_type and extra reach native code; data_ret is dropped.
        Cocos2dxHelper.nativewechatlogincallback(auth_type,extra);
    }
    //处理分享方面
    @Override
    public void on_share_ret(int share_type, String data_ret){
        Cocos2dxHelper.nativesharewechatcallback(share_type,data_ret);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void on_create_image_ret(int auth_type, String data_ret) {
        // An empty result is reported as status 1 with an empty string, anything else as status 0
        // with the data.
        if(data_ret.isEmpty()){
            Cocos2dxHelper.nativecreatecustomimagecallback(1,"");
        }else{
            Cocos2dxHelper.nativecreatecustomimagecallback(0,data_ret);
        }
    }
}
