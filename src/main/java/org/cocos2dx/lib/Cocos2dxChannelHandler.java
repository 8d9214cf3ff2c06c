/*
 * Bridges the game's native payment, login, logout and download-progress requests to the YSDK.
 * Channel payment runs in two stages: channel_pay stores the order and asks the pay server on a
 * worker thread, then mChannelPaymentHandler either opens YSDKApi.buyGoods with the returned token
 * or reports failure. Login requests either answer from credentials cached in YSDKCallBack, or set
 * mAuthing and start a YSDK login whose outcome YSDKCallBack delivers. WeChat and Alipay pay
 * requests are answered with "fail" at once.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bookse.ui.Dialog.BPMessageDialog;
import cn.bookse.ui.Dialog.OnBtnClickListener;

import com.tencent.tmgp.bppaodekuai.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class Cocos2dxChannelHandler extends Cocos2dxHandler {

	@Override
	public int method_wechat_pay(){
		return 4;
	}
	
	@Override
	public int method_ali_pay(){
		return 4;
	}
	
	/**
	 * Set just before a YSDK login is started here; YSDKCallBack clears it before answering, so
	 * each login request gets at most one native callback.
	 */
	static public boolean mAuthing = false;
	/**
	 * Order data copied from the last channel_pay message and read by its worker thread when it
	 * builds the request URL.
	 */
	static public String sstr_yyb_orderid = "";
	static public String sstr_yyb_productid = "";
	static public String sstr_yyb_productname = "";
	static public int sint_yyb_price = 0;
	// The pay server that midas.php is asked on; runs and tests point it at a local one.
	static public String sstr_pay_server = "https://payserver.example";
	/**
	 * Receives the worker's 0x0f (15) message: arg1 0 carries the pay token in obj and opens the
	 * purchase, whose result comes back through the activity's YSDK callback; any other arg1
	 * reports "fail" to native code.
	 */
	static public Handler mChannelPaymentHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 15){
				if(msg.arg1 == 0){
					String paytoken = (String)msg.obj;
					YSDKApi.buyGoods("1", paytoken, null, "bookse", Cocos2dxChannelActivity.mYSDKCallback);
				}else{
					Cocos2dxHelper.nativechannelpaycallback("fail");
				}
			}
		}
	};
	@Override
	public void weixin_pay_native(Message msg)
	{
		Cocos2dxHelper.nativeweixinpaycallback("fail");
	}
	
	@Override
	public void weixin_pay_heepay(Message msg)
	{
		Cocos2dxHelper.nativeweixinpaycallback("fail");
	}
	
	@Override
	public void ali_pay_native(Message msg)
	{
		Cocos2dxHelper.nativealipaycallback("fail");
	}
	
	@Override
	public void ali_pay_heepay(Message msg)
	{
		Cocos2dxHelper.nativealipaycallback("fail");
	}
	
	@Override
	public void channel_pay(Message msg)
	{
		// A missing or non-numeric price makes parseInt throw here, on the caller's thread, before
		// any request is sent.
		HashMap<String, String> pairs = (HashMap) msg.obj;
		//提取参数
		sstr_yyb_orderid = pairs.get("orderid");
		sstr_yyb_productid = pairs.get("product_id");
		sstr_yyb_productname = pairs.get("product_name");
		sint_yyb_price = Integer.parseInt(pairs.get("price"));
		
		//提交到服务器
		Thread the_thread = new Thread(new Runnable() {
		    public void run() {
		    	HttpURLConnection url_connection = null;
		    	try{
					// The product name is URL-encoded as UTF-8; the session values come from the
					// last login cached in YSDKCallBack.
					String addr = String.format(
							Locale.getDefault(), 
							"%s/mobile/midas.php?appid=%s&platform=%d&openid=%s&openkey=%s&pf=%s&pfkey=%s&productid=%s&price=%d&productname=%s&orderid=%s", 
							sstr_pay_server,
							Cocos2dxActivity.CHANNEL_APP_ID,
							YSDKCallBack.mPlatformId,
							YSDKCallBack.mOpenId,
							YSDKCallBack.mOpenKey,
							YSDKCallBack.mPf,
							YSDKCallBack.mPfKey,
							sstr_yyb_productid,
							sint_yyb_price,
							URLEncoder.encode(sstr_yyb_productname,"UTF-8"),
							sstr_yyb_orderid
							);
					URL url = new URL(addr);    
					url_connection = (HttpURLConnection)url.openConnection(); 
					url_connection.setDoOutput(false);
					url_connection.setDoInput(true);
					url_connection.setRequestMethod("GET"); 
					url_connection.setUseCaches(true); 
					url_connection.setInstanceFollowRedirects(true); 
					// A connect or read taking over 3000 ms throws and is reported as arg1 1 by
					// the catch block.
					url_connection.setConnectTimeout(3000);
					url_connection.setReadTimeout(3000);
					url_connection.connect();
					int code = url_connection.getResponseCode();
					if(code == HttpURLConnection.HTTP_OK){
						BufferedReader reader = new BufferedReader(new InputStreamReader(url_connection.getInputStream()));
						String line; 
						String str_content = ""; 
						while ((line = reader.readLine()) != null) { 
							str_content = str_content + line + "\n";
						} 
						reader.close(); 
						url_connection.disconnect();
						//获取中间值
					    JSONObject the_json = new JSONObject(str_content);
					    str_content = the_json.getString("msg");
					    the_json = new JSONObject(str_content);
					    Message msg = new Message();
						msg.what = 0x0f;
						msg.arg1 = the_json.getInt("ret");
						msg.obj = the_json.getString("url_params");
						mChannelPaymentHandler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what = 0x0f;
						msg.arg1 = 1;
						mChannelPaymentHandler.sendMessage(msg);
					}	
		    	}catch(Exception e){
		    		Message msg = new Message();
					msg.what = 0x0f;
					msg.arg1 = 1;
					mChannelPaymentHandler.sendMessage(msg);
		    	}finally{
		    		if(url_connection != null){
		    			url_connection.disconnect();
		    		}
		    	}
		    }
		});
		the_thread.start();
	}
	
	@Override
	public void channel_login(Message msg)
	{
		// Platform 1 is the one logged in with ePlatform.QQ; a cached open id and key give an
		// immediate code-0 profile, otherwise a QQ login starts and OnRelationNotify answers after
		// the user info query.
		if(YSDKCallBack.mPlatformId==1){
			if(YSDKCallBack.mOpenId.isEmpty()||YSDKCallBack.mOpenKey.isEmpty()){
				mAuthing = true;
				YSDKApi.login(ePlatform.QQ);
			}else{
				String str_data = String.format(
						Locale.getDefault()
						,"{\"openid\":\"%s\",\"nickname\":\"%s\",\"sex\":%d,\"url\":\"%s\"}"
						,YSDKCallBack.mOpenId
						,YSDKCallBack.mNickname
						,YSDKCallBack.mSex
						,YSDKCallBack.mImageUrl
					);
				Cocos2dxHelper.nativechannellogincallback(0, str_data);
			}
		}else{
			mAuthing = true;
			YSDKApi.login(ePlatform.QQ);
		}
	}

	@Override
	public void channel_logout(Message msg)
	{
		// Back presses and outside touches can't close the dialog; only the first button logs out
		// and notifies native code, the second just dismisses it.
		final BPMessageDialog dialog = new BPMessageDialog(Cocos2dxActivity.mActivity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.title("提示");
		dialog.content("是否确定要退出游戏?");
		dialog.style(1);
		dialog.btnNum(2);
		dialog.titleTextSize(23);
		dialog.widthScale((float) 0.50); //宽度0.5
		dialog.heightScale((float) 0.50); //高度0.5
		dialog.btnText("确定","取消"); //设置自定义文字
		dialog.show();
		dialog.setOnBtnClickListener(new OnBtnClickListener() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				YSDKApi.logout();
				Cocos2dxHelper.nativechannellogoutcallback(0, "success");
			}
		}, new OnBtnClickListener() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public void wechatauth(Message msg)
	{
		// Same pattern as channel_login for platform 2 and ePlatform.WX, but answers with the open
		// id and token; a fresh login is answered by OnLoginNotify.
		if(YSDKCallBack.mPlatformId==2){
			if(YSDKCallBack.mOpenId.isEmpty()||YSDKCallBack.mOpenKey.isEmpty()){
				mAuthing = true;
				YSDKApi.login(ePlatform.WX);
			}else{
				String str_data = String.format(
						"{\"openid\":\"%s\",\"token\":\"%s\"}"
						, YSDKCallBack.mOpenId
						, YSDKCallBack.mOpenKey
				);
				Cocos2dxHelper.nativewechatlogincallback(0, str_data);
			}
		}else{
			mAuthing = true;
			YSDKApi.login(ePlatform.WX);
		}
	}

	@Override
	public void channel_init(Message msg)
	{
	}
	
	@Override
	public void so_update_progress(Message msg)
	{
		// arg1 is the progress value and obj the label text; each view is set only if the activity
		// exists and holds it.
		if(Cocos2dxActivity.mActivity!=null){
			ProgressBar the_progressbar = Cocos2dxActivity.mActivity.findViewById(R.id.bp_download_progress);
			if(the_progressbar!=null){
				the_progressbar.setProgress(msg.arg1);
			}
			TextView the_textview = Cocos2dxActivity.mActivity.findViewById(R.id.bp_download_text);
			if(the_textview!=null){
				the_textview.setText((String)msg.obj);
			}
		}
	}
}
