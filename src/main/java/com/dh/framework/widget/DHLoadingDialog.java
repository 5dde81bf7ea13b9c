/*
 * Shows a transparent, untitled, non-cancelable dialog that holds a 36dp indeterminate progress
 * spinner. Each constructor posts the spinner setup to the main thread. showDialog and
 * dismissDialog also hop to the main thread and then act on a static field shared by every
 * DHLoadingDialog, not on the object they are called on. Showing dismisses the dialog in that
 * field if it is visible, then builds and shows a fresh dialog for the Activity. Dismissing closes
 * that dialog and clears the field. The context is held weakly, and each step checks it for null
 * before acting.
 */
package com.dh.framework.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;

import java.lang.ref.WeakReference;

public class DHLoadingDialog extends Dialog {

    /**
     * Dialog last created by showDialogInternal. Being static, it is reached from whichever
     * DHLoadingDialog handles the show or dismiss call. It is volatile so a write on one thread is
     * seen by reads on others.
     */
    private static volatile DHLoadingDialog instance = null;

    /**
     * A weak reference does not keep the Activity alive. Once the Activity is collected, get()
     * returns null and the show, dismiss and setup steps do nothing.
     */
    private WeakReference<Context> contextRef;
    private ProgressBar progressBar;

    public DHLoadingDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        contextRef = new WeakReference<>(context);

        final Context ctx = contextRef.get();

        // Views must be built on the UI thread. Activity.runOnUiThread runs the task at once if
        // already on that thread and queues it otherwise. Other contexts go through the
        // framework's main-loop handler, so the spinner may be added after the constructor
        // returns.
        if (ctx instanceof Activity) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupProgressBar(ctx);
                }
            });
        } else {
            DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    setupProgressBar(ctx);
                }
            });
        }
    }

    private void setupProgressBar(Context context) {
        if (context != null) {
            progressBar = new ProgressBar(context);
            Context ctx = contextRef.get();
            int resID = DHResourceUtils.getDrawable("dh_waiting1", ctx);
            // The custom drawable is used only for an Activity context and only when the lookup
            // returned a non-zero resource id. Otherwise the default spinner drawable is tinted
            // with a fully opaque ARGB colour in MULTIPLY mode.
            if (ctx instanceof Activity && resID != 0) {
                progressBar.setIndeterminateDrawable(ctx.getResources().getDrawable(resID));
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(0xff009688, PorterDuff.Mode.MULTIPLY);
            }
            // The spinner is a 36dp square. At density 2.0 that gives 72 by 72 pixels.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dip2px(context, 36), dip2px(context, 36));
            addContentView(progressBar, lp);
        }
    }

    public void showDialog() {
        final Context context = contextRef.get();

        if (context != null) {
            if (context instanceof Activity) {
                Log.i("runOnUiThreadShow");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialogInternal();
                    }
                });
            } else {
                Log.i("handlerShow");
                DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialogInternal();
                    }
                });
            }
        }
    }


    /**
     * Any visible shared dialog is dismissed first, so a repeated show does not stack spinners. A
     * new dialog is shown only for an Activity that is not finishing. A non-Activity context
     * leaves the old dialog dismissed and the field unchanged.
     */
    private synchronized void showDialogInternal() {
        Context context = contextRef.get();
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
        
        if (context != null && context instanceof Activity) {
            instance = new DHLoadingDialog(context);
            if (instance != null && !instance.isShowing() && !((Activity) context).isFinishing()) {
                instance.show();
            }
        }
    }

    public void dismissDialog() {
        final Context context = contextRef.get();
        if (context != null) {
            if (context instanceof Activity) {
                Log.i("runOnUiThreadDismiss");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialogInternal();
                    }
                });
            } else {
                Log.i("handlerDismiss");
                DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialogInternal();
                    }
                });
            }
        }
    }

    /**
     * Always clears the shared field, even when nothing was showing. A later show then starts from
     * a fresh dialog.
     */
    private void dismissDialogInternal() {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
        instance = null;
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel. For example,
     * 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
