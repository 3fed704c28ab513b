/*
 * Shows the splash layout for one second with the orientation locked by screen size, then opens
 * LoginActivity and finishes, which removes the splash from the back stack. Connectivity callbacks
 * copy the online state into GlobalApplication.
 */
package com.qualerex.sinesmarterplayer.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.utility.ConnectivityReceiver;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;

public class SplashActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityListener {

    /**
     * Delay in milliseconds before moving on to LoginActivity.
     */
    private final int delayMillis = 1000;

    private void adjustOrientation() {
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // Every screen size other than large stays in portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        GlobalApplication.getInstance().setOnline(isConnected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        adjustOrientation();

        // The no-argument Handler uses the looper of the thread that runs onCreate, the main
        // thread, so the Runnable starts LoginActivity on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();

            }
        }, delayMillis);

    }

}
