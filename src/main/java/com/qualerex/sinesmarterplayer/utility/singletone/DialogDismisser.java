/*
 * Holds one shared Dialog that callers assign; dismissDialog closes it when non-null.
 */
package com.qualerex.sinesmarterplayer.utility.singletone;

import android.app.Dialog;

public class DialogDismisser
{
    public static Dialog dialog;

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
