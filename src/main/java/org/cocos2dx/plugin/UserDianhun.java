/*
 * Adapts a user-account SDK to the cocos2dx InterfaceUser contract by forwarding calls to static
 * methods of a wrapper class. The constructor stores the activity and this instance in static
 * fields and registers a listener that passes activity lifecycle events to the wrapper. Init,
 * login, logout and createRole are posted to the main thread through PluginWrapper. Login reports
 * back through UserWrapper.onActionResult with code 0 or 1.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDianhun implements InterfaceUser{

	/**
	 * Static state is shared by all instances, so constructing a second adapter replaces the
	 * activity and callback target for every later call.
	 */
	private static Activity avt = null; 
	protected static String TAG = UserDianhun.class.getSimpleName();
	private static boolean isDebug = false;
	private static InterfaceUser mUserAdapter;
	public static String groupName = ""; //区服名称
	public static String roleName = ""; //角色名
	public static String roleId = ""; //角色ID
	public static String groupId = ""; //区服ID
	
	protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }
	
	protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
	
	public UserDianhun(Context context){
		// Throws ClassCastException if the context is not an Activity.
		avt = (Activity) context;
		mUserAdapter=this;
		PluginWrapper.getActivityEventListener().addListener(new DianhunActivityEventListener());
	}

	@Override
	public void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		Log.v(TAG,"configDeveloperInfo");
		// Init is attempted only while the wrapper reports not inited, so repeated calls after
		// success do nothing.
		if(!isInited()){
			try {
				System.out.println("curInfo:"+cpInfo);
				 PluginWrapper.runOnMainThread(new Runnable() {
	
					@Override
					public void run() {
						DianhunWrapper.initSDK(avt, mUserAdapter,cpInfo);
					}
				});
			} catch (Exception e) {
				// This only catches failures while posting the runnable; exceptions thrown by
				// initSDK happen later on the main thread.
				Log.i(TAG,"Init sdk has a wrong "+e.getMessage());
			}
		}
	}
	private boolean isInited(){
		return DianhunWrapper.isInited();
	}

	@Override
	public void login() {
        PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Both checks run on the main thread; an uninitialized SDK is reported as
					// failure before the logged-in check, and any exception below is swallowed
					// with no callback.
					if(!isInited()){
						// 1: login failed
						UserWrapper.onActionResult(mUserAdapter, 1, "SDK init failed");
						return ;
					}
					if (isLogined()) {
	                    // 0: login succeeded
	                    UserWrapper.onActionResult(mUserAdapter, 0, "Already logined!");
	                    return;
	                }
					DianhunWrapper.login();
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void logout() {
		// Checked on the calling thread; when not logged in it returns without any callback to
		// UserWrapper.
		if (!isLogined()) {
            LogD("User not logined!");
            return;
        }
        PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				DianhunWrapper.logout();
			}
		});
	}

	public void bindThirdAccount(){
		DianhunWrapper.bindAccount();
	}
	public int bindThirdAccountCallback(){
		return DianhunWrapper.bindAccountCallback();
	}
	
	@Override
	public boolean isLogined() {
		return DianhunWrapper.isLogined();
	}

	@Override
	public String getSessionID() {
        Log.d(TAG, "session:"+DianhunWrapper.getSession());
		// The session is fetched twice, once for the log line and once for the return value.
		return DianhunWrapper.getSession();
	}

	@Override
	public void setDebugMode(boolean debug) {
        isDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return DianhunWrapper.getSDKVersion();
	}

	@Override
	public String getPluginVersion() {
		return DianhunWrapper.getPluginVersion();
	}

	@Override
	public String getUId() {
        Log.d(TAG, "userId:"+DianhunWrapper.getUserId());
		return DianhunWrapper.getUserId();
	}
	
	public void submitRoleData(JSONObject cpInfo) {
		System.out.println("curInfo:"+cpInfo);
		try {
			// Each getString throws JSONException on a missing key, so fields set before that key
			// keep their new values, later ones keep old values, and the wrapper is never called.
			roleId = cpInfo.getString("aoneRoleId");
			roleName=cpInfo.getString("aoneRoleName");
			Log.v(TAG,"roleName:"+roleName);
			// The level is read only to require that the key exists; its value is discarded.
			cpInfo.getString("aoneRoleLevel");
			groupId = cpInfo.getString("aoneGroupId");
			groupName=cpInfo.getString("aoneGroupName");
			DianhunWrapper.submietRoleData(cpInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Always reports an exit UI, whatever the wrapper provides.
	 */
	public boolean hasExitUI() {
		return true;
	}
	
	public void exit() {
		DianhunWrapper.exit();
	}
	
	public void createRole(JSONObject cpInfo) {
		// The posted runnable is empty, so this call has no effect on role state.
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}
	
	/**
	 * Each callback forwards the lifecycle event unchanged to the matching wrapper method.
	 */
	private class DianhunActivityEventListener extends ActivityEventListener {

		@Override
		public void onActivityCreate(Bundle savedInstanceState) {
			DianhunWrapper.onCreate();
		}
		@Override
		public void onActivityStart() {
			DianhunWrapper.onStart();
		}
		@Override
		public void onActivityResume() {
			DianhunWrapper.onResume();
		}
		@Override
		public void onActivityPause() {
			DianhunWrapper.onPause();
		}
		@Override
		public void onActivityStop() {
			DianhunWrapper.onStop();
		}
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			DianhunWrapper.onActivityResult(requestCode, resultCode, data);
		}
		@Override
		public void onNewIntent(Intent intent) {
			DianhunWrapper.onNewIntent(intent);
		}
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			DianhunWrapper.onConfigurationChanged(newConfig);
		}
		@Override
		public void onBackPressed() {
			DianhunWrapper.onBackPressed();
		}
		@Override
		public void onActivityDestroy() {
			DianhunWrapper.onDestroy();
		}
	}
}
