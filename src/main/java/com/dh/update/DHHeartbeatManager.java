/*
 * Keeps a periodic heartbeat to a server while a user is logged in. startHeartbeat reads the
 * heartbeat settings cached under "heartbeat" and the login fields of a JSON string into static
 * state, then start posts a HeartbeatTask after the configured delay. Each run builds a
 * comma-separated parameter from that state, sends it by HTTPS GET and, when the reply's data
 * names the current device or account, passes it to the stored callback on the UI thread.
 * stopHeartbeat clears isStart so the loop ends after its next run.
 */
package com.dh.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.ExecutorManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.logsdk.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class DHHeartbeatManager {
	/**
	 * Set only by startHeartbeat; the task checks it before rescheduling, so a second
	 * startHeartbeat call while it is true starts no second loop.
	 */
	static boolean isStart = false;
	/**
	 * Loaded once from the cache; later startHeartbeat calls reuse it without re-reading the
	 * cached settings.
	 */
	static HeartbeatItem mHeartbeat;
	// The last task posted: only it reschedules, so a stop and a new start leave one loop.
	static volatile Runnable task;
	private static IDHSDKCallback mDhsdkCallback;
	/**
	 * Login fields overwritten by each startHeartbeat call and read by each task run, so a running
	 * loop picks up the latest values.
	 */
	private static String logintype = "";
	private static String accountid = "";
	private static String dev_uuid = "";
	private static String token     = "";

	public static void startHeartbeat(final Context context, String json,IDHSDKCallback dhsdkCallback) {
		if (mHeartbeat == null) {
			String heartbeat = CacheManager.getString("heartbeat");
			if (TextUtils.isEmpty(heartbeat))
				return;
			HeartbeatItem item = DHJsonUtils.fromJson(heartbeat, HeartbeatItem.class);
			if (item != null) {
				mHeartbeat = item;
			}

			if (mHeartbeat == null ||
					TextUtils.isEmpty(mHeartbeat.getAcptapi())) {
				Log.d("dh heartbeat  is null");
				return;
			}
		}
		
		Log.d("dh heartbeat");

		// getString throws on a missing key, so fields read before that key take new values while
		// the rest keep those of an earlier call.
		try {
			JSONObject jsonStr = new JSONObject(json);
			accountid = jsonStr.getString("accountid");
			token     = jsonStr.getString("token");
			logintype = jsonStr.getString("logintype");
			dev_uuid  = jsonStr.getString("mobileinfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// Without an account id nothing is stored or started, and an already running loop keeps
		// its old callback.
		if (TextUtils.isEmpty(accountid)) {
			Log.d("dh heartbeat accountid isNull");
			return;
		}
		
		
		mDhsdkCallback = dhsdkCallback;

		// When a loop is already running, only the new login fields and callback take effect, on
		// its next run.
		if (!isStart) {
			isStart = true;
			Log.d("dh heartbeat begin start");
			start(context);
		}
	}

	static void start(final Context context) {
		if (mHeartbeat == null || TextUtils.isEmpty(mHeartbeat.getAcptapi())) {
			Log.d("dh heartbeat mHeartbeat isNull " + mHeartbeat.getAcptapi());
			return;
		}

		final int sleepTime = mHeartbeat.getInterval();

		task = new HeartbeatTask(context);
		// Interval is in minutes: an interval of 5 gives 5 * 1000 * 60 = 300000 ms before the
		// first heartbeat, and 0 sends it at once.
		ExecutorManager.postDelay(task, sleepTime * 1000 * 60);
	}

	/**
	 * This only clears the flag. A task already posted still runs once, then it does not
	 * reschedule, even when a new start has set the flag again.
	 */
	public static void stopHeartbeat() {
		Log.d("dh heartbeat stop");
		isStart = false;
	}

	static String getHeartbeatParam(Context context) {
		int logint = 0;
		// Any type not listed, including an empty one, keeps code 0.
		switch (logintype) {
		case "LoginType_Common":
			logint = 1;
			break;
		case "LoginType_Quick_Tjl":
			logint = 2;
			break;
		case "LoginType_Kd":
			logint = 5;
			break;
		case "LoginType_Quick_Visitor":
			logint = 10;
			break;
		case "LoginType_Quick_History":
			logint = 11;
			break;
		case "LoginType_Reg":
			logint = 9;
			break;
		}
		
		// For accountid "a1" and logintype "LoginType_Kd" this yields
		// "a1,<appId>,5,<token>,<device md5>,<gamepart>,<channelId>", seven fields in this fixed
		// order.
		return accountid + "," + CacheManager.getString("dh_appId") + ","
				+ logint + "," + token + ","
				+ DHDeviceUtils.getDeviceMD5(context) + ","
				+ mHeartbeat.getGamepart() + ","
				+ CacheManager.getString("dh_channelId");
	}

	/**
	 * Sends the parameter as the ttl query value by a blocking GET on the calling thread, reports
	 * the HTTP outcome to callBack, then scans the reply for a match with the stored device or
	 * account.
	 */
	@SuppressLint("NewApi")
	static void getHTTPServer(final Context context,final String url, final String json,
			final AjaxCallBack callBack) {
		HttpsURLConnection connection = null;
		try{
		    String nUrl = url + "?ttl=" + json;
		    Log.d(url);
		    URL putUrl = new URL(nUrl);
		    connection = (HttpsURLConnection)putUrl.openConnection();
		    connection.setSSLSocketFactory(getDefaultSSLSocketFactory());
		    connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		    connection.setRequestProperty("Charset", "UTF-8");
		    connection.setRequestMethod("GET");
		    
		    int status = connection.getResponseCode();
		    // callBack gets its success before the body is read, so a body that fails to parse
		    // still counts as success there.
		    if (HttpURLConnection.HTTP_OK == status) {
		        if (callBack != null) {
					String text = "post json success";
					callBack.onSuccess(text);
				}
				
				InputStream in = connection.getInputStream();
				if (in != null) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(in));
					StringBuilder builder = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
					String body = builder.toString();
					if (!TextUtils.isEmpty(body)) {
						Log.d(body);
						try {
							JSONObject jsonData = new JSONObject(body);
							// A reply without a "data" object throws here and is only printed by
							// the catch below.
							JSONObject data = jsonData.getJSONObject("data");
							if (data.has("dev_uuid")) {
								String muuid = data.getString("dev_uuid");
								if (dev_uuid.equals(muuid)) {
									// context must be an Activity for the cast, since results are
									// delivered through its UI thread.
									Activity activity = (Activity) context;
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											String text = data.toString();
											mDhsdkCallback.onDHSDKResult(
													32,
													0, text);
										}
									});
								}
							}

							// Checked independently of dev_uuid, so a reply matching both device
							// and account reaches the callback twice, each time with code 32.
							if (data.has("account_id")) {
								String maccountid = data.getString("account_id");
								if (accountid.equals(maccountid)) {
									Activity activity = (Activity) context;
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											String text = data.toString();
											mDhsdkCallback.onDHSDKResult(
													32,
													0, text);
										}
									});
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}	
		     }else if (callBack != null) {
					String error = "post json error " + status;
					callBack.onFailure(null, 0, error);
		     }
		  }catch(MalformedURLException e){
			if (callBack != null) {
				String error = "post json error " + e.toString();
				callBack.onFailure(e, 0, error);
			}
		  }catch(IOException e){
	   		   e.printStackTrace();
			if (callBack != null) {
				String error = "post json error " + e.toString();
				callBack.onFailure(e, 0, error);
			}
		  }finally{
			if (connection != null) {
				connection.disconnect();
			}
		  }
	}
	
	/**
	 * init with all nulls uses the platform's default key managers, trust managers and random
	 * source; a failure surfaces as an AssertionError rather than a checked exception.
	 */
	private static synchronized SSLSocketFactory getDefaultSSLSocketFactory(){
		try{
		    SSLContext sslcontext = SSLContext.getInstance("TLS");
		    // system default trust managers
		    sslcontext.init(null, null, null);
		    return sslcontext.getSocketFactory();
		}catch(GeneralSecurityException e){
	        throw new  AssertionError();
		}
	}

	/**
	 * Filled from the cached "heartbeat" JSON by DHJsonUtils.fromJson; acptapi must be non-empty
	 * for any heartbeat to start.
	 */
	class HeartbeatItem {
		public int getInterval() {
			return interval;
		}

		public void setInterval(int interval) {
			this.interval = interval;
		}

		public String getAcptapi() {
			return acptapi;
		}

		public void setAcptapi(String acptapi) {
			this.acptapi = acptapi;
		}

		public String getGamepart() {
			return gamepart;
		}

		public void setGamepart(String gamepart) {
			this.gamepart = gamepart;
		}

		/**
		 * 心跳时间间隔 单位 分钟；心跳接口地址 游戏分区号
		 */
		int interval;
		String acptapi;
		String gamepart;
	}

	private static class HeartbeatTask implements Runnable {
		private final Context context;
		
		HeartbeatTask(Context context) {
			this.context = context;
		}
		
		/**
		 * Each run sends one heartbeat and then posts itself again while isStart holds and it is the
		 * last task posted, giving a fixed-interval loop.
		 */
		@Override
		public void run() {
			final String heartbeatParam = getHeartbeatParam(this.context);
			getHTTPServer(this.context, mHeartbeat.getAcptapi(), heartbeatParam, new HeartbeatCallBack());
			// The request above has already finished, so the next delay counts from the end of
			// this request rather than from its start.
			if (isStart && task == this) {
				start(this.context);
			}
		}
	}

	/**
	 * The heartbeat request's callback: no loading dialog, so success and failure are only logged.
	 */
	private static class HeartbeatCallBack extends DHHttpCallBack<String> {
	}

}
