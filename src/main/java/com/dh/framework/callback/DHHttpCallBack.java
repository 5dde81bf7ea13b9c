/*
 * Base callback for afinal HTTP requests that shows a loading dialog when a request starts, if one
 * was made at construction, and dismisses it on success or failure. Results are logged on success
 * unless printLog is false, while failures are logged in every case.
 */
package com.dh.framework.callback;

import android.content.Context;

import com.dh.framework.widget.DHLoadingDialog;
import com.dh.logsdk.log.Log;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 某些网络请求需有弹出loading对话框情况
 * 公用父类
 * 包含公用加载对话框弹出
 * 及请求失败的日志记录
 * @param <T>
 */
public abstract class  DHHttpCallBack<T> extends AjaxCallBack<T> {
	private DHLoadingDialog dialog;
	private boolean printLog = true;

	/**
	 * Without a context no dialog is created, so start, success and failure only log.
	 */
	public DHHttpCallBack() {
	}

	public DHHttpCallBack(Context context, boolean showDialog) {
		if(showDialog) {
			dialog = new DHLoadingDialog(context);
		}
	}

	public DHHttpCallBack(Context context, boolean showDialog, boolean printLog) {
		if(showDialog) {
			dialog = new DHLoadingDialog(context);
		}
		this.printLog = printLog;
	}

	/**
	 * This shorthand always shows a loading dialog.
	 */
	public DHHttpCallBack(Context context) {
		this(context, true);
	}

	@Override
	public void onStart() {
		if(dialog != null) {
			dialog.showDialog();
		}
	}

	@Override
	public void onSuccess(T t) {
		if(printLog) {
			Log.d(t == null ? "no http result" : t.toString());
		}
		if(dialog != null) {
			dialog.dismissDialog();
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		Log.e(" Throwable-->>" + (t == null ? "" : t.getMessage()) + ", strMsg -->>" + strMsg
				+ ",  errorno -->>" + errorNo);
		if(dialog != null) {
			dialog.dismissDialog();
		}
	}
}
