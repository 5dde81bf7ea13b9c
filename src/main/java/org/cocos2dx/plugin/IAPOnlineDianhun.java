/*
 * Plugin IAP entry point that hands each purchase request to DianhunWrapper.pay. It passes the
 * stored instance as the adapter, so pay results return to it through IAPWrapper. The constructor
 * stores the instance statically, so the most recently created instance receives results. Version
 * queries defer to DianhunWrapper, and product requests are reported as unsupported.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class IAPOnlineDianhun implements InterfaceIAP{
	
	protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        // Debug messages print only after setDebugMode(true); LogE always logs.
        if (isDebug) {
            Log.d(LOG_TAG, msg);
        }
    }
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String LOG_TAG 			= IAPOnlineDianhun.class.getSimpleName();
	private static InterfaceIAP mAdapter			= null;
	private static boolean isDebug					= false;
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public IAPOnlineDianhun(Context context) {
		// Kept static so the static helpers can pass this instance on to DianhunWrapper.
		mAdapter						= this;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {

	}
	
	@Override
	public void payForProduct(Hashtable<String, String> cpInfo) {
		String productOrder 	= cpInfo.get("productOrder");
		Log.d(LOG_TAG, "cpInfo:"+cpInfo);

		// cpInfo goes to DianhunWrapper unchanged, so it must carry the keys pay() reads: id,
		// price, name, ratio, order and currency.
		addPayment(cpInfo);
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
	public boolean canRequestProducts() {
		return false;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static void payResult(int iRet, String pResult)
	{
		IAPWrapper.onPayResult(mAdapter, iRet, pResult);
        LogD("Downjoy result : " + iRet + " msg : " + pResult);

	}
    private static void addPayment(Hashtable<String, String> productInfo)
    {
        DianhunWrapper.pay(mAdapter, productInfo);
    }
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
}
