/*
 * Shows a loading screen that loads the saved server address and credentials into StreamData, sets
 * up ClientCore's host and, after the best-server lookup answers, waits two seconds before opening
 * the main or login screen. A plain config file in the app's data directory is moved into
 * SharedPreferences, encrypted if possible, and deleted. A stored value that starts with "<root>"
 * is parsed directly; any other value is decrypted first. If ClientCore already reports a login,
 * AcMain opens at once and the lookup is skipped.
 */
package com.mimelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.Player.Core.PlayerClient;
import com.Player.web.response.ResponseServer;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.RSAUtils;
import com.mimelor.entity.ConfigXml;
import com.mimelor.entity.PlayNode;
import com.mimelor.entity.Show;
import com.mimelor.utils.LocalFile;
import com.mimelor.utils.SharedPrefsUtil;
import com.mimelor.utils.StreamData;
import com.mimelor.utils.Utility;
import com.mimelor.utils.Utils;
import com.qq.xgdemo.receiver.AlarmUtils;

import java.io.File;
import java.util.List;

public class AcLogo extends Activity {
	ImageView anim;
	private Handler handler ;
	public static final String WebSdkApi_Error = "WebSdkApi_Error";
	AppMain appMain;
	private boolean fromNotify = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_logo);

		StreamData.CustomName = getString(R.string.custom_name);
		String currentVersionName = Utils.getVersionName(this);
		String lastVersionName = SharedPrefsUtil.getValue(this, "VERSION_NAME", "");

		// Runs once per version change: the fluent preference is reset to AcNativeSetting.fluent
		// and the new version name is recorded.
		if (!lastVersionName.equals(currentVersionName)) {
			SharedPrefsUtil.putValue(this,"fluent",AcNativeSetting.fluent);

			SharedPrefsUtil.putValue(this,"VERSION_NAME",currentVersionName);
		}


		fromNotify = getIntent().getBooleanExtra("fromNotify",false);
		anim = (ImageView) findViewById(R.id.loading_img);
		appMain = ((AppMain)getApplicationContext());
		ConfigXml tmpXml = new ConfigXml();
		try {
			// Reads the config file; if it has content, the content is migrated and the file
			// removed, so later starts use only the preference.
			String oldInfo = "//data//data//" + getPackageName() + "//"
					+ "ConfigXml.xml";
			String subStr = LocalFile.readFile(oldInfo);
			if (!TextUtils.isEmpty(subStr)) {
				try {//加密了的
					SharedPrefsUtil.putValue(this, StreamData.ConfigXmlname, RSAUtils.localDataEncryptWithRSA(subStr));
				} catch (Exception e) {
					SharedPrefsUtil.putValue(this, StreamData.ConfigXmlname, subStr);
				}
				File file = new File(oldInfo);
				if (file.exists()) {
					file.delete();
				}
			}

			String xml = SharedPrefsUtil.getValue(this, StreamData.ConfigXmlname, "<root></root>");
			// Plain XML written by writeToXML's fallback begins with "<root>", as does the
			// "<root></root>" default used when nothing is stored.
			if(xml.startsWith("<root>")) {//未加密数据

				tmpXml.parseXml(xml);
				Log.i("rsa", "存在未加密数据，使用未加密数据");

			}else{

				//解密
				String outContent = RSAUtils.localDataDecryptWithRSA(xml);
				Log.i("rsa", "存在加密数据，使用解密数据");

				tmpXml.parseXml(outContent);

			}


			Log.d("tmpXml.username", tmpXml.username);

			// The server address is taken only when it is non-empty and has no colon; otherwise
			// StreamData.WebAddress keeps its current value.
			if (tmpXml.server.contains(":") == false && !TextUtils.isEmpty(tmpXml.server)) {
				StreamData.WebAddress = tmpXml.server;
			}
			if (!TextUtils.isEmpty(tmpXml.username)) {
				StreamData.UserName = tmpXml.username;

			}
			if (!TextUtils.isEmpty(tmpXml.password)) {
				StreamData.Password = tmpXml.password;
			}

		}
		catch (Exception e) {
			// A failure while reading, decrypting or parsing is only printed, and startup
			// continues with whatever StreamData already holds.
			e.printStackTrace();
		}
		handler = new Handler();
		ClientCore ust = ClientCore.getInstance();
		// A live session skips the login flow; AcMain's static fromNotify flag is set to true
		// before AcMain opens.
		if(ust != null && ust.IsLogin()){
			AcMain.fromNotify = true;
			startActivity(new Intent(AcLogo.this, AcMain.class));
			finish();
		} else {
			AlarmUtils.openPush(this);
			authUstServerAtUserId(ust);
		}
	}
	/**
	 * Registers the client with AppMain, sets up the host (language 2 for Chinese, 1 otherwise)
	 * and looks up the best server. The handler moves on to actionToLogin for every reply, and a
	 * non-200 code also shows a toast.
	 */
	public void authUstServerAtUserId(final ClientCore ust){
		appMain.setClientCore(ust);
		int language = 1;
		if(Utility.isZh(this)){
			language = 2;
		}
		ust.setupHost(this, StreamData.WebAddress, 0,
				Utils.getImsi(this), language, StreamData.CustomName,
				Utils.getVersionName(this),
				 "", "");
		ust.getCurrentBestServer(this, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ResponseServer response = (ResponseServer) msg.obj;
				if(response!=null && response.h!=null){
					if (response.h.e != 200) {
						Log.e(WebSdkApi_Error,"获取服务器失败!" + " code="+response.h.e);

						Show.toast(AcLogo.this, R.string.connectserverfail);
					}
				}else{
					Log.e(WebSdkApi_Error,"获取服务器失败!"+ " error=" + msg.what);
				}
				actionToLogin();
				super.handleMessage(msg);
			}
		}	);
	}

	/**
	 * The background thread only posts to handler, which was created on the main thread in
	 * onCreate, so the chosen activity starts on the main thread after 2000 ms. The main screen is
	 * chosen only when the player client is logged in and the node list is non-empty: AcMainStyle
	 * for theme style 1, AcMain otherwise. In every other case AcLogin opens. fromNotify is
	 * forwarded to AcMain and AcLogin but not to AcMainStyle.
	 */
	private void actionToLogin(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						PlayerClient playclient=appMain.getPlayerclient();
						List<PlayNode> nodeList=appMain.getNodeList();
						if(playclient!=null&&playclient.IsLogin()&&nodeList!=null&&nodeList.size()>0){
							if (appMain.getThemeStyle() == 1) {
								startActivity(new Intent(AcLogo.this, AcMainStyle.class));
							}else {
								startActivity(new Intent(AcLogo.this, AcMain.class).putExtra("fromNotify", fromNotify));
							}
						}else{
							startActivity(new Intent(AcLogo.this, AcLogin.class).putExtra("fromNotify", fromNotify));
						}
						finish();
					}
				}, 2000);
				
			}
		}).start();
		
	}

	@Override
	protected void onResume() {
		// The loading animation restarts on each resume and runs at a constant rate because of the
		// linear interpolator.
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		anim.startAnimation(operatingAnim);
		super.onResume();
	}
	@Override
	protected void onPause() {
		
		super.onPause();
	}

}
