/*
 * Shows a wave-style loading dialog and keeps it in one static field so any caller can close it
 * through dismissLoading. showLoading first closes an earlier dialog, then builds a new one from
 * the given context and configures the wave view before showing it.
 */
package com.qualerex.sinesmarterplayer.utility.singletone;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.utility.progressbar.MyProgressbar;

public class WaveLoadingDialog {

    public static Dialog loadingDialog;

    public static void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog.dismiss();
        }
    }

    /**
     * Cancelable with back but not by outside touches. A null context shows nothing; each call
     * dismisses and replaces the stored dialog.
     */
    public static void showLoading(Context context) {
        if (context != null) {
            dismissLoading();
            loadingDialog = new Dialog(context);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setContentView(R.layout.mycustomprogressbar);

            // The layout must contain a MyProgressbar with this id; otherwise findViewById returns
            // null and the next call throws NullPointerException.
            final MyProgressbar myProgressbar = loadingDialog.findViewById(R.id.waveLoadingView);
            // setAnimDuration is called twice; the later 1000L call is the value in place when the
            // dialog shows.
            myProgressbar.setAnimDuration(3000L);
            myProgressbar.setShapeType(MyProgressbar.ShapeType.CIRCLE);
            // The level is set once here and not changed by this class, so the wave shows a
            // constant level, with the centre title as the only status text.
            myProgressbar.setProgressValue(45);
            myProgressbar.setAnimDuration(1000L);
            myProgressbar.setWaveColor(Color.parseColor("#FF66CFEF"));
            myProgressbar.setWaveBgColor(Color.parseColor("#303F9F"));
            myProgressbar.setCenterTitle("Please wait...");
            myProgressbar.setCenterTitleSize(20.0F);
            myProgressbar.setCenterTitleColor(Color.parseColor("#FFFFFF"));
            loadingDialog.show();
        }

    }
}
