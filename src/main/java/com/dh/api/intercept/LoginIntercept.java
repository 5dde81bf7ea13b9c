/*
 * Intercepts API calls made through a plugin. before() stops the heartbeat on one logout case.
 * after() rewrites each call's JSON result and, for logins when DHAPPUtils.isChina(context) holds,
 * applies real-name and indulge rules read from the result's userinfo before handing the result to
 * the caller's callback. after() first turns accountid into a string and logintype into a named
 * constant, then walks a decision tree on the fields of userinfo.indulge. Some branches call the
 * plugin's link, realNameAuth, logout and login asynchronously and then call after() again with
 * the newer data, so one login can pass through after() several times before the caller hears
 * back. Heartbeats are started through DHHeartbeatManager with the shared DHApiManager.mCallback.
 */
package com.dh.api.intercept;

import android.app.Activity;
import android.content.Context;

import com.dh.api.DHApiManager;
import com.dh.api.base.DHBaseInterface;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.update.DHHeartbeatManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; all state travels in method arguments and in the final locals that the nested
 * anonymous callbacks capture.
 */
public class LoginIntercept implements DHBaseInterface {

	/**
	 * Runs before an API call and returns false for every apiType. Its only side effect is
	 * stopping the heartbeat when apiType is "logout" and the cached dh_channelId equals "1058".
	 */
	@Override
	public boolean befor(Context context, Object plugin, String apiType,
			IDHSDKCallback callback) {
		if("logout".equals(apiType)){
			// Comparing from the literal side means a null cached id simply skips the stop instead
			// of throwing.
			String channelId = CacheManager.getString("dh_channelId");
			if("1058".equals(channelId)){
				DHHeartbeatManager.stopHeartbeat();
			}
		}
		return false;
	}

	/**
	 * Receives the raw result of an API call and is responsible for passing it to callback. For a
	 * login it can hold back delivery until plugin calls finish, then call itself with the
	 * plugin's newer data and code. Each re-entry starts again from the top, including the
	 * resultCode 1 shortcut and the JSON rewriting.
	 */
	@Override
	public void after(final Context context, final Object plugin,
			final String apiType, final IDHSDKCallback callback, final int requestCode, final int resultCode,
			String data) {
		
		Log.d("LoginIntercept "+apiType + " " + requestCode + " "  + resultCode + " " + data);
		// A resultCode of 1 is passed on as it came, with no rewriting and no login checks. This
		// is also the code that the rejection paths further down send straight to the callback.
		if(1 == resultCode) {
			if (callback != null) {
				callback.onDHSDKResult(requestCode, resultCode, data);
			}
			return;
		}
		try {
			// Data that is not valid JSON throws here; the catch after this block logs the error
			// and data goes on unchanged.
			JSONObject json = new JSONObject(data);
			if(json.has("accountid")){
				// String.valueOf turns a numeric id into its text, for example accountid 123
				// becomes "123", so the caller gets a string for this key.
				String accountid = String.valueOf(json.get("accountid"));
				json.remove("accountid");
				json.put("accountid", accountid);
			}
			
			if(json.has("logintype")) {
				try {
					// logintype gets the same text conversion before mapping: a number 10 or a
					// string "10" both give "10", which maps to "LoginType_Quick_Visitor". "1"
					// maps to "LoginType_Common", and any other value, for example 5, is put back
					// as the string "5".
					String logintype = String.valueOf(json.get("logintype"));
					json.remove("logintype");
					switch (logintype) {
					case "1":
						json.put("logintype", "LoginType_Common");
						break;
					case "10":
						json.put("logintype", "LoginType_Quick_Visitor");
						break;
					default:
						json.put("logintype", logintype);
						break;
					}
				} catch (Exception e) {
					Log.e(e.toString());
				}
			}
			
			// Only reached when parsing succeeded. From here on, data holds the rewritten JSON
			// text.
			data =json.toString();
		} catch (JSONException e) {
			Log.e(e.toString());
		} 
		
		// result is the effectively final copy that the anonymous callbacks below capture. It is
		// the text delivered on every path that lets the login through; re-entry into after()
		// passes the plugin's own data instead.
		final String result = data;
		
		// When isChina is false, the login rules are skipped: the rewritten result goes straight
		// to the callback for every apiType.
		if(!DHAPPUtils.isChina(context)) {
			if (callback != null) {
				callback.onDHSDKResult(requestCode, resultCode, result);
			}
			return;
		}
		
		// Only "login" goes through the real-name and indulge checks. Every other apiType leaves
		// the switch and reaches the final callback call.
		switch (apiType) {
		case "login":
			try {
				// A JSONException anywhere in this block ends at the catch below, whether it comes
				// from parsing or from a missing key such as userinfo.indulge.age. That catch
				// delivers result with the original code.
				JSONObject jsonData = new JSONObject(data);
				// Without userinfo there is nothing to check, so the data is delivered as is.
				if(jsonData == null || !jsonData.has("userinfo")) {
					if (callback != null) {
						callback.onDHSDKResult(requestCode,resultCode, data);
					}
					return;
				}
				
				// Reads the logintype written by the mapping above, so the switches below compare
				// against the mapped names. Unmapped values such as "5" reach the default
				// branches, and a missing logintype throws to the catch.
				String logintype = String.valueOf(jsonData.get("logintype"));

				String userinfo = "";
				JSONObject jsonUserInfo  = null;
				// userinfo may arrive as JSON text or as a nested object. getString is tried first
				// and its text is parsed. If getString throws, the nested object is taken
				// directly, and a non-null jsonUserInfo skips the parse.
				try{
					userinfo = jsonData.getString("userinfo");
				}catch(JSONException e){
					jsonUserInfo = jsonData.getJSONObject("userinfo");
				}
				if(null==jsonUserInfo)
					jsonUserInfo = new JSONObject(userinfo);
				// Every indulge field is read with getInt or getString, so each one must be
				// present and of the right type. isAdult and age are read with their values
				// discarded, so their only effect is that a missing value throws to the catch.
				JSONObject indulge = jsonUserInfo.getJSONObject("indulge");
				int realNameAuthLevel = indulge.getInt("realNameAuthLevel");
				int indulgeLevel = indulge.getInt("indulgeLevel");
				int bindphone = indulge.getInt("bindPhone");
				// indulges and sdkInfo are declared final because the nested callbacks read them.
				// indulgeLevel and heartbeatValue are captured too, so they must stay effectively
				// final.
				final int indulges = indulge.getInt("indulge");
				int isRealNameAuth = indulge.getInt("isRealNameAuth");
				indulge.getInt("isAdult");
				indulge.getInt("age");
				int heartbeatValue = indulge.getInt("heartbeatValue");
				final String sdkInfo = indulge.getString("sdkInfo");
				
				Log.d("indulge values " + bindphone + " " + indulges + " " + heartbeatValue);
				// A null plugin gives a null union. The realNameAuthLevel 1 and 2 branches and the
				// indulgeLevel 2 fallback check for that before calling it.
				final IDHPlatformUnion mPlatformUnion = (IDHPlatformUnion) plugin;
				
				// With isRealNameAuth 0 the branch depends on realNameAuthLevel; any other value
				// goes to the indulge rules in the else branch. Example: isRealNameAuth 0,
				// realNameAuthLevel 0 and heartbeatValue 1 deliver result and start the heartbeat
				// with no plugin call.
				if(isRealNameAuth == 0){
					if (realNameAuthLevel == 0) {
						if (callback != null) {
							callback.onDHSDKResult(requestCode, resultCode, result);
						}
						
						//心跳
						if(heartbeatValue == 1){
							Log.d("dh start heartbeat");
							// The heartbeat gets the rewritten result and the shared
							// DHApiManager.mCallback, not the caller's callback.
							DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
						}
						return;
						
					}else if(realNameAuthLevel == 1){
						// At level 1 without a plugin, the login goes through with its original
						// code and result.
						if(mPlatformUnion == null){
							if (callback != null) {
								callback.onDHSDKResult(requestCode, resultCode, result);
							}
							return;
						}
						// Visitor logins call link first. Common logins go straight to
						// realNameAuth. Any other logintype falls out of the switch to the
						// identical realNameAuth call after it.
						switch (logintype) {
						case "LoginType_Quick_Visitor":{
							// The cached dh_channelName picks the link target: "singlesdk" links
							// to "singlesdk", and any other value, or a missing one, links to the
							// other fixed target.
							String channel = CacheManager.getString("dh_channelName");
							if (!"singlesdk".equals(channel)) {
								mPlatformUnion.link((Activity) context, "dianhun", new IDHSDKCallback() {
									
									@Override
									public void onDHSDKResult(int linkCode, int linkResultCode, String linkData) {
										Log.d(linkCode + " " + linkData);
										// A non-zero link code skips authentication and applies
										// the indulge rules to the original result. A zero code
										// goes on to realNameAuth.
										if(linkResultCode != 0){
											// Indulge rules: indulges 0, or indulges 1 with
											// indulgeLevel 0, deliver the result and may start the
											// heartbeat. indulgeLevel 1 does the same and also
											// toasts sdkInfo. indulgeLevel 2 toasts, logs out,
											// logs in again and runs after() on the new login.
											if (indulges == 0) {
												Log.d(String.valueOf(callback));
												if (callback != null) {
													callback.onDHSDKResult(requestCode, resultCode, result);
												}
												//心跳
												if(heartbeatValue == 1){
													Log.d("dh start heartbeat");
													DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
												}
												
											} else if (indulges == 1) {
												if(indulgeLevel == 0){
													if (callback != null) {
														callback.onDHSDKResult(requestCode, resultCode, result);
													}
													//心跳
													if(heartbeatValue == 1){
														Log.d("dh start heartbeat");
														DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
													}
												} else if(indulgeLevel == 1){
													if (callback != null) {
														callback.onDHSDKResult(requestCode, resultCode, result);
													}
													//心跳
													if(heartbeatValue == 1){
														Log.d("dh start heartbeat");
														DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
													}
													//提示文字
													DHUIHelper.ShowToast(context, sdkInfo+"");
												} else if(indulgeLevel == 2){
													// The toast shows before logout. A non-zero login
													// code goes into after(), so a failed login with
													// code 1 is passed straight through. A zero code
													// keeps the original resultCode.
													DHUIHelper.ShowToast(context, sdkInfo+"");
													//注销
													mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
														
														@Override
														public void onDHSDKResult(int code, int logoutResultCode, String data) {
															// login starts only from inside the logout callback,
															// so the new login never overlaps the logout. The
															// logout result code is ignored.
															mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
																
																@Override
																public void onDHSDKResult(int code, int loginResultCode, String data) {
																	if(loginResultCode != 0){
																		after(context, plugin, apiType, callback, requestCode, loginResultCode, data);
																	}else{
																		after(context, plugin, apiType, callback, requestCode, resultCode, data);
																	}
																}
															});
														}
													});
												}
											}
										}else{
											// After a zero link code the user goes through
											// real-name authentication. A non-zero result applies
											// the same indulge rules; zero runs after() on
											// authdata in place of the login data.
											mPlatformUnion.realNameAuth((Activity) context, new IDHSDKCallback() {

												@Override
												public void onDHSDKResult(int authcode, int authResultCode,
														String authdata) {
													if(authResultCode != 0){
														if (indulges == 0) {
															if (callback != null) {
																callback.onDHSDKResult(requestCode, resultCode, result);
															}
															//心跳
															if(heartbeatValue == 1){
																Log.d("dh start heartbeat");
																DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
															}
															
														} else if (indulges == 1) {
															if(indulgeLevel == 0){
																if (callback != null) {
																	callback.onDHSDKResult(requestCode, resultCode, result);
																}
																//心跳
																if(heartbeatValue == 1){
																	Log.d("dh start heartbeat");
																	DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
																}
															} else if(indulgeLevel == 1){
																if (callback != null) {
																	callback.onDHSDKResult(requestCode, resultCode, result);
																}
																//心跳
																if(heartbeatValue == 1){
																	Log.d("dh start heartbeat");
																	DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
																}
																//提示文字
																DHUIHelper.ShowToast(context, sdkInfo+"");
															} else if(indulgeLevel == 2){
																DHUIHelper.ShowToast(context, sdkInfo+"");
																//注销
																mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
																	
																	@Override
																	public void onDHSDKResult(int code, int logoutResultCode, String data) {
																		mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
																			
																			@Override
																			public void onDHSDKResult(int code, int loginResultCode, String data) {
																				if(loginResultCode != 0){
																					after(context, plugin, apiType, callback, requestCode, loginResultCode, data);
																				}else{
																					after(context, plugin, apiType, callback, requestCode, resultCode, data);
																				}
																			}
																		});
																	}
																});
															}
														}
													} else {
														// authdata replaces the login result, so the next
														// pass reads its userinfo; if it has none, it is
														// delivered as is.
														after(context, plugin, apiType, callback, requestCode, resultCode, authdata);
													}
												}
											});
										}
									}
								});
								
								
							} else {
								// Same flow as the branch above, with "singlesdk" as the link
								// target.
								mPlatformUnion.link((Activity) context, "singlesdk", new IDHSDKCallback() {
									
									@Override
									public void onDHSDKResult(int linkCode, int linkResultCode, String linkData) {
										Log.d(linkCode + " " + linkData);
										if(linkResultCode != 0){
											if (indulges == 0) {
												Log.d(String.valueOf(callback));
												if (callback != null) {
													callback.onDHSDKResult(requestCode, resultCode, result);
												}
												//心跳
												if(heartbeatValue == 1){
													Log.d("dh start heartbeat");
													DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
												}
												
											} else if (indulges == 1) {
												if(indulgeLevel == 0){
													if (callback != null) {
														callback.onDHSDKResult(requestCode, resultCode, result);
													}
													//心跳
													if(heartbeatValue == 1){
														Log.d("dh start heartbeat");
														DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
													}
												} else if(indulgeLevel == 1){
													if (callback != null) {
														callback.onDHSDKResult(requestCode, resultCode, result);
													}
													//心跳
													if(heartbeatValue == 1){
														Log.d("dh start heartbeat");
														DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
													}
													//提示文字
													DHUIHelper.ShowToast(context, sdkInfo+"");
												} else if(indulgeLevel == 2){
													DHUIHelper.ShowToast(context, sdkInfo+"");
													//注销
													mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
														
														@Override
														public void onDHSDKResult(int code, int logoutResultCode, String data) {
															mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
																
																@Override
																public void onDHSDKResult(int code, int loginResultCode, String data) {
																	if(loginResultCode != 0){
																		after(context, plugin, apiType, callback, requestCode, loginResultCode, data);
																	}else{
																		after(context, plugin, apiType, callback, requestCode, resultCode, data);
																	}
																}
															});
														}
													});
												}
											}
										}else{
											mPlatformUnion.realNameAuth((Activity) context, new IDHSDKCallback() {

												@Override
												public void onDHSDKResult(int authcode, int authResultCode,
														String authdata) {
													if(authResultCode != 0){
														if (indulges == 0) {
															if (callback != null) {
																callback.onDHSDKResult(requestCode, resultCode, result);
															}
															//心跳
															if(heartbeatValue == 1){
																Log.d("dh start heartbeat");
																DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
															}
															
														} else if (indulges == 1) {
															if(indulgeLevel == 0){
																if (callback != null) {
																	callback.onDHSDKResult(requestCode, resultCode, result);
																}
																//心跳
																if(heartbeatValue == 1){
																	Log.d("dh start heartbeat");
																	DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
																}
															} else if(indulgeLevel == 1){
																if (callback != null) {
																	callback.onDHSDKResult(requestCode, resultCode, result);
																}
																//心跳
																if(heartbeatValue == 1){
																	Log.d("dh start heartbeat");
																	DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
																}
																//提示文字
																DHUIHelper.ShowToast(context, sdkInfo+"");
															} else if(indulgeLevel == 2){
																DHUIHelper.ShowToast(context, sdkInfo+"");
																//注销
																mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
																	
																	@Override
																	public void onDHSDKResult(int code, int logoutResultCode, String data) {
																		mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
																			
																			@Override
																			public void onDHSDKResult(int code, int loginResultCode, String data) {
																				if(loginResultCode != 0){
																					after(context, plugin, apiType, callback, requestCode, loginResultCode, data);
																				}else{
																					after(context, plugin, apiType, callback, requestCode, resultCode, data);
																				}
																			}
																		});
																	}
																});
															}
														}
													} else {
														after(context, plugin, apiType, callback, requestCode, resultCode, authdata);
													}
												}
											});
										}
									}
								});
							}
							// Returns at once; the link and its nested callbacks finish later and
							// deliver from there.
							return;
						}
						case "LoginType_Common":{
							// Common logins skip link and authenticate directly, with the same
							// handling as the authentication callback in the Visitor branch.
							mPlatformUnion.realNameAuth((Activity) context, new IDHSDKCallback() {
								
								@Override
								public void onDHSDKResult(int code, int authResultCode, String data) {
									if(authResultCode != 0){
										if (indulges == 0) {
											if (callback != null) {
												callback.onDHSDKResult(requestCode, resultCode, result);
											}
											//心跳
											if(heartbeatValue == 1){
												Log.d("dh start heartbeat");
												DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
											}
											
										} else if (indulges == 1) {
											if(indulgeLevel == 0){
												if (callback != null) {
													callback.onDHSDKResult(requestCode, resultCode, result);
												}
												//心跳
												if(heartbeatValue == 1){
													Log.d("dh start heartbeat");
													DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
												}
											} else if(indulgeLevel == 1){
												if (callback != null) {
													callback.onDHSDKResult(requestCode, resultCode, result);
												}
												//心跳
												if(heartbeatValue == 1){
													Log.d("dh start heartbeat");
													DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
												}
												//提示文字
												DHUIHelper.ShowToast(context, sdkInfo+"");
											} else if(indulgeLevel == 2){
												DHUIHelper.ShowToast(context, sdkInfo+"");
												//注销
												mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
													
													@Override
													public void onDHSDKResult(int code, int logoutResultCode, String data) {
														mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
															
															@Override
															public void onDHSDKResult(int code, int loginResultCode, String data) {
																if(loginResultCode != 0){
																	after(context, plugin, apiType, callback, requestCode, loginResultCode, data);
																}else{
																	after(context, plugin, apiType, callback, requestCode, resultCode, data);
																}
															}
														});
													}
												});
											}
										}
									}else{
										// This callback's own data parameter hides the outer data,
										// so the authentication result, not the login data, goes
										// into after().
										after(context, plugin, apiType, callback, requestCode, resultCode, data);
									}
								}
							});
							return;
						}
						default:
							// Unmapped logintypes break out here and get the same authentication
							// as Common logins below.
							break;
						}
						
						mPlatformUnion.realNameAuth((Activity) context, new IDHSDKCallback() {

							@Override
							public void onDHSDKResult(int code, int authResultCode, String data) {
								if(authResultCode != 0){
									if (indulges == 0) {
										if (callback != null) {
											callback.onDHSDKResult(requestCode, resultCode, result);
										}
										//心跳
										if(heartbeatValue == 1){
											Log.d("dh start heartbeat");
											DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
										}
										
									} else if (indulges == 1) {
										if(indulgeLevel == 0){
											if (callback != null) {
												callback.onDHSDKResult(requestCode, resultCode, result);
											}
											//心跳
											if(heartbeatValue == 1){
												Log.d("dh start heartbeat");
												DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
											}
										} else if(indulgeLevel == 1){
											if (callback != null) {
												callback.onDHSDKResult(requestCode, resultCode, result);
											}
											//心跳
											if(heartbeatValue == 1){
												Log.d("dh start heartbeat");
												DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
											}
											//提示文字
											DHUIHelper.ShowToast(context, sdkInfo+"");
										} else if(indulgeLevel == 2){
											DHUIHelper.ShowToast(context, sdkInfo+"");
											//注销
											mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
												
												@Override
												public void onDHSDKResult(int code, int logoutResultCode, String data) {
													mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
														
														@Override
														public void onDHSDKResult(int code, int loginResultCode, String data) {
															if(loginResultCode != 0){
																after(context, plugin, apiType, callback, requestCode, loginResultCode, data);
															}else{
																after(context, plugin, apiType, callback, requestCode, resultCode, data);
															}
														}
													});
												}
											});
										}
									}
								}else{
									// data here is again the authentication result, not the login
									// data.
									after(context, plugin, apiType, callback, requestCode, resultCode, data);
								}
							}
						});
						
					}else if(realNameAuthLevel == 2){
						// Level 2 without a plugin rejects the login: code 1 and the sdkInfo text
						// go to the callback in place of the login result.
						if(mPlatformUnion == null){
							if (callback != null) {
								callback.onDHSDKResult(requestCode, 1, sdkInfo+"");
							}
							return;
						}
						switch (logintype) {
						case "LoginType_Quick_Visitor":{
							String channel = CacheManager.getString("dh_channelName");
							if (!"singlesdk".equals(channel)) {
								mPlatformUnion.link((Activity) context, "dianhun", new IDHSDKCallback() {
									
									@Override
									public void onDHSDKResult(int linkCode, int linkResultCode, String linkData) {
										// Unlike level 1, a non-zero link code here rejects the
										// login with code 1 and sdkInfo instead of letting it
										// through.
										if(linkResultCode != 0){
											if (callback != null) {
												callback.onDHSDKResult(requestCode, 1, sdkInfo+"");
											}
										}else{
											mPlatformUnion.realNameAuth((Activity) context, new IDHSDKCallback() {

												@Override
												public void onDHSDKResult(int authcode, int authResultCode,
														String authdata) {
													// A non-zero auth result forces logout and a new
													// login. after() gets the new login's result, so
													// a failed login reaches the caller as a failure
													// and a passed one is checked again.
													if(authResultCode != 0){
														mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
															
															@Override
															public void onDHSDKResult(int code, int logoutResultCode, String data) {
																mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
																	
																	@Override
																	public void onDHSDKResult(int code, int loginResultCode, String data) {
																		after(context, plugin, apiType, callback, requestCode, loginResultCode, data);
																	}
																});
															}
														});
													}else{
														after(context, plugin, apiType, callback, requestCode, resultCode, authdata);
													}
												}
											});
										}
									}
								});
								
								
							} else {
								// Same rejection and re-login flow as the branch above, linking to
								// "singlesdk".
								mPlatformUnion.link((Activity) context, "singlesdk", new IDHSDKCallback() {
									
									@Override
									public void onDHSDKResult(int linkCode, int linkResultCode, String linkData) {
										if(linkResultCode != 0){
											if (callback != null) {
												callback.onDHSDKResult(requestCode, 1, sdkInfo+"");
											}
										}else{
											mPlatformUnion.realNameAuth((Activity) context, new IDHSDKCallback() {

												@Override
												public void onDHSDKResult(int authcode, int authResultCode,
														String authdata) {
													if(authResultCode != 0){
														mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
															
															@Override
															public void onDHSDKResult(int code, int logoutResultCode, String data) {
																mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
																	
																	@Override
																	public void onDHSDKResult(int code, int loginResultCode, String data) {
																		after(context, plugin, apiType, callback, requestCode, loginResultCode, data);
																	}
																});
															}
														});
													}else{
														after(context, plugin, apiType, callback, requestCode, resultCode, authdata);
													}
												}
											});
										}
									}
								});
							}
							return;
						}
						case "LoginType_Common":{
							// At level 2, Common logins authenticate directly. A non-zero result
							// logs out, logs in again and hands the new login code to after();
							// zero runs after() on this callback's data.
							mPlatformUnion.realNameAuth((Activity) context, new IDHSDKCallback() {
								
								@Override
								public void onDHSDKResult(int code, int authResultCode, String data) {
									if(authResultCode != 0){
										mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
											
											@Override
											public void onDHSDKResult(int code, int logoutResultCode, String data) {
												mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
													
													@Override
													public void onDHSDKResult(int code, int loginResultCode, String data) {
														after(context, plugin, apiType, callback, requestCode, loginResultCode, data);
													}
												});
											}
										});
									}else{
										after(context, plugin, apiType, callback, requestCode, resultCode, data);
									}
								}
							});
							return;
						}
						default:
							break;
						}
						
						// Other logintypes at level 2 follow the same flow as Common logins.
						mPlatformUnion.realNameAuth((Activity) context, new IDHSDKCallback() {

							@Override
							public void onDHSDKResult(int code, int authResultCode, String data) {
								if(authResultCode != 0){
									mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
										
										@Override
										public void onDHSDKResult(int code, int logoutResultCode, String data) {
											mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
												
												@Override
												public void onDHSDKResult(int code, int loginResultCode, String data) {
													after(context, plugin, apiType, callback, requestCode, loginResultCode, data);
												}
											});
										}
									});
								}else{
									after(context, plugin, apiType, callback, requestCode, resultCode, data);
								}
							}
						});
					}
				}else{
					// The user is already verified, so only the indulge rules apply. Without a
					// plugin to log out through, indulgeLevel 2 rejects the login as level 2 does.
					if (indulges == 0) {
						if (callback != null) {
							callback.onDHSDKResult(requestCode, resultCode, result);
						}
						//心跳
						if(heartbeatValue == 1){
							Log.d("dh start heartbeat");
							DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
						}
						
					} else if (indulges == 1) {
						// indulgeLevel 0 starts the heartbeat before delivering, the reverse order
						// of the sibling branches.
						if(indulgeLevel == 0){
							//心跳
							if(heartbeatValue == 1){
								Log.d("dh start heartbeat");
								DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
							}
							if (callback != null) {
								callback.onDHSDKResult(requestCode, resultCode, result);
							}
						} else if(indulgeLevel == 1){
							if (callback != null) {
								callback.onDHSDKResult(requestCode, resultCode, result);
							}
							//心跳
							if(heartbeatValue == 1){
								Log.d("dh start heartbeat");
								DHHeartbeatManager.startHeartbeat(context, result, DHApiManager.mCallback);
							}
							//提示文字
							DHUIHelper.ShowToast(context, sdkInfo+"");
						} else if(indulgeLevel == 2){
							// The toast is shown even when the null-plugin check below then
							// rejects the login.
							DHUIHelper.ShowToast(context, sdkInfo+"");
							if(mPlatformUnion == null){
								if (callback != null) {
									callback.onDHSDKResult(requestCode, 1, sdkInfo+"");
								}
								return;
							}
							//注销
							mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
								
								@Override
								public void onDHSDKResult(int code, int logoutResultCode, String data) {
									mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
										
										@Override
										public void onDHSDKResult(int code, int loginResultCode, String data) {
											// Passes the new login's code even when it is zero, so
											// the new login is checked from scratch. If its data
											// still carries indulgeLevel 2, the logout and login
											// cycle repeats.
											after(context, plugin, apiType, callback, requestCode, loginResultCode, data);
										}
									});
								}
							});
						}
					}
				}
				
			} catch (JSONException e) {
				if (callback != null) {
					callback.onDHSDKResult(requestCode,resultCode, result);
				}
				return;
			}
			// Login paths deliver inside their branches or callbacks, so this return keeps the
			// final call below from delivering a second time.
			return;
		default:
			break;
		}
		// Reached for every non-login apiType when isChina holds, delivering the rewritten result
		// with the original code.
		if (callback != null) {
			callback.onDHSDKResult(requestCode,resultCode, result);
		}
	}

}
