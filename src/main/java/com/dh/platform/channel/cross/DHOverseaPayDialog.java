/*
 * Shows a payment-method dialog that offers either MOL and Google payment or Google alone,
 * depending on the flag passed to the constructor. onCreate loads the layout by resource name,
 * wires the buttons and fetches both payment objects. Callers must call setPayInfo before a click
 * does anything, and may set a callback that receives every payment result. The Google buttons
 * forward the result and then dismiss the dialog, while the MOL button dismisses it only when the
 * result code is 0.
 */
package com.dh.platform.channel.cross;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.platform.channel.google.DHPlatform2google;
import com.dh.platform.channel.mol.DHPlatform2mol;
import com.dh.platform.entities.DHPlatformPayInfo;

/**
 * 
 * @ClassName: DHOverseaPayDialog 
 * @Description:(海外平台使用弹窗付费接口) 
 */
public class DHOverseaPayDialog extends Dialog{

    /**
     * Used both as the context for resource lookups and as the Activity passed to the payment
     * calls.
     */
    private Activity mContext;
    
    private DHPlatform2mol molPay;
    
    private DHPlatform2google googlePay;
    
    private IDHSDKCallback mCallback = null;
    
    private Button mol_pay_btn, google_pay_btn1, google_pay_btn2;
    
    private boolean openMolPay;
    
    public static boolean isMustInit = true;

    /**
     * Holds this dialog, so the anonymous callbacks can dismiss it.
     */
    private Dialog dialog;
    
    private DHPlatformPayInfo payInfo;
    
    public DHOverseaPayDialog(Activity context, boolean openMolPay) {
        // Uses the Holo Light dialog theme; the title bar is removed in onCreate.
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        mContext = context;
        this.openMolPay = openMolPay;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(DHResourceUtils.getLayout("dialog_os_pay", mContext));
        dialog = this;
        // initView only registers listeners, so it is fine that initSDK sets molPay and googlePay
        // afterwards, because they are read only when a button is clicked.
        initView();
        initSDK();
    }
    
    /**
     * 
     * @Description: 初始化布局
     * @return void
     * @Return void
     */
    private void initView() {
        mol_pay_btn = (Button) this.findViewById(DHResourceUtils.getId("mol_pay_btn", mContext));
        google_pay_btn1 = (Button) this.findViewById(DHResourceUtils.getId("google_pay_btn1", mContext));
        google_pay_btn2 = (Button) this.findViewById(DHResourceUtils.getId("google_pay_btn2", mContext));
        
        // With MOL enabled, the second Google button is shown instead of the first; both start the
        // same Google payment.
        if (openMolPay) {
            mol_pay_btn.setVisibility(View.VISIBLE);
            google_pay_btn1.setVisibility(View.GONE);
            google_pay_btn2.setVisibility(View.VISIBLE);
        } else {
            mol_pay_btn.setVisibility(View.GONE);
            google_pay_btn1.setVisibility(View.VISIBLE);
            google_pay_btn2.setVisibility(View.GONE);
        }
        
        mol_pay_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without pay info, a click does nothing and the dialog stays open.
                if (payInfo != null){
                    molPay.pay(mContext, payInfo, new IDHSDKCallback(){

                        @Override
                        public void onDHSDKResult(int requestCode, int resultCode, String resultMsg) {
                            // The caller sees every result, including failures, while the dialog
                            // stays open for another attempt.
                            if (mCallback != null) {
                                mCallback.onDHSDKResult(requestCode, resultCode, resultMsg);
                            }
                            // 仅在支付成功时关闭弹窗
                            if (resultCode == 0) {
                                dialog.dismiss();
                            }
                        
                        }
                    });
                }
            }
            
        });
        
        google_pay_btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (payInfo != null) {
                    googlePay.pay(mContext, payInfo, new IDHSDKCallback() {

                        @Override
                        public void onDHSDKResult(int requestCode, int resultCode, String resultMsg) {
                            if (mCallback != null) {
                                mCallback.onDHSDKResult(requestCode, resultCode, resultMsg);
                            }
                            // Unlike MOL, a Google result closes the dialog whatever its result
                            // code.
                            dialog.dismiss();
                        }
                    });
                }
            }
            
        });
        
        google_pay_btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (payInfo != null){
                    googlePay.pay(mContext, payInfo, new IDHSDKCallback() {

                        @Override
                        public void onDHSDKResult(int requestCode, int resultCode, String resultMsg) {
                            if (mCallback != null) {
                                mCallback.onDHSDKResult(requestCode, resultCode, resultMsg);
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }
            
        });
    }
    
    /**
     * Obtains both payment objects through their static getInstance methods.
     */
    private void initSDK() {
        googlePay = DHPlatform2google.getInstance();
        molPay = DHPlatform2mol.getInstance();
    }
    
    /**
     * May stay null; results then affect only the dialog itself.
     */
    public void setIDHSDKCallback(IDHSDKCallback cb){
        mCallback = cb;
    }
    
    /**
     * Read at click time, so it must be set before a button is clicked, and a later change applies
     * to the next payment.
     */
    public void setPayInfo(DHPlatformPayInfo payInfo) {
        this.payInfo = payInfo;
    }
}
