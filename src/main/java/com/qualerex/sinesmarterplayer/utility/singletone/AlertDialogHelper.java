/*
 * Shows one styled alert at a time in a new Dialog built on each call, and keeps that dialog and
 * its host activity in static fields so dismissAlert can close it from anywhere. showAlert puts
 * the title and message into the layout and makes OK dismiss the dialog. After show(), it adds a
 * key listener so that back also finishes the host activity.
 */
package com.qualerex.sinesmarterplayer.utility.singletone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.R;

/**
 * Utility class for displaying a simple alert dialog; pressing back closes the host activity.
 */
public class AlertDialogHelper {

    private static Context alertContext;
    public static Dialog alertDialog;
    static  Activity hostActivity;

    public static void dismissAlert() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

    }

    public static void showAlert(String title, String message, Context alertContext) {
        AlertDialogHelper.alertContext=alertContext;
        // The passed context must be an Activity; any other Context throws ClassCastException
        // here, before any dialog is built.
        hostActivity=(Activity)AlertDialogHelper.alertContext;
        // Replaces the stored dialog without dismissing an earlier one, so dismissAlert only
        // reaches the most recent alert.
        alertDialog=new Dialog(alertContext);

        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(R.layout.layout_alert_dialoge);

        ((TextView)alertDialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView)alertDialog.findViewById(R.id.dialog_message)).setText(message);

        ((Button)alertDialog.findViewById(R.id.ok)).setText("OK");
        ((Button) alertDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

        alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // The key action is not checked, so this branch runs for each back event the
                // dialog receives.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.cancel();
                    alertDialog.dismiss();
                    hostActivity.finish();
                }
                // Returning true consumes every key, not only back, so no key event reaches the
                // dialog's default handling.
                return true;

            }
        });

    }


}
