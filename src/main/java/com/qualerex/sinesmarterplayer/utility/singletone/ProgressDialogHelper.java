/*
 * Shows a blocking, indeterminate progress dialog with a text label through one lazily created
 * shared instance. showProgress closes any dialog still showing, builds a new Dialog from the
 * caller's context and keeps it in the public field. dismissProgress checks that field, so it only
 * ever closes the latest dialog.
 */
package com.qualerex.sinesmarterplayer.utility.singletone;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.R;

/**
 * Singleton utility class for displaying a simple progress dialog.
 */
public class ProgressDialogHelper {

    private static Context appContext;
    private ProgressBar progressBar;
    public Dialog dialog;
    public static ProgressDialogHelper instance;


    private ProgressDialogHelper(Context appContext) {
        ProgressDialogHelper.appContext = appContext;

    }

    /**
     * Creates the instance on first call without synchronization, so the calls are expected to
     * come from one thread, such as the UI thread.
     */
    public static ProgressDialogHelper getInstance() {
        if (instance == null)
            instance = new ProgressDialogHelper(appContext);
        return instance;
    }


    /**
     * Builds a new dialog on each call and replaces the stored reference, after dismissing an
     * earlier dialog still showing. A null context shows nothing.
     */
    public void showProgress(Context context,final String text) {
        if (context != null) {
            dismissProgress();
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.simple_progressbar);
            progressBar = dialog.findViewById(R.id.progress_bar);
            TextView textView = dialog.findViewById(R.id.progress_text);
            // Concatenating with an empty string turns a null text into the word null on screen
            // instead of throwing.
            textView.setText("" + text);
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            // These repeat the earlier settings; the later setCanceledOnTouchOutside(false)
            // overrides the true set above, so neither back nor an outside touch closes the
            // dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }




    public void dismissProgress() {

            // The isShowing check means a call does nothing when no dialog was built or it was
            // already closed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

    }
}
