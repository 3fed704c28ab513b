package com.qualerex.sinesmarterplayer.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;

/**
 * Reports network changes to the one listener that GlobalApplication.setConnectivityListener
 * stored, and answers isConnected for screens that poll on resume.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static ConnectivityListener connectivityListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = isConnected();
        Log.d("ConnectivityReceiver", "connected " + isConnected);
        if (connectivityListener != null) {
            connectivityListener.onConnectivityChanged(isConnected);
        }
    }

    /**
     * Reads the active network through the application context, so GlobalApplication must be the
     * manifest's Application.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) GlobalApplication.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }
}
