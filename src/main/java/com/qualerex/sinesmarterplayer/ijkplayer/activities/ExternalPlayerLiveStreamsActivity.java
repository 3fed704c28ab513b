package com.qualerex.sinesmarterplayer.ijkplayer.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.utility.AppUtils;

/**
 * Hands a live channel to an installed video player app: builds the channel's stream URL as the
 * live player does, opens it with an ACTION_VIEW intent and finishes.
 */
public abstract class ExternalPlayerLiveStreamsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        String username = loginPrefs.getString("username", "");
        String password = loginPrefs.getString("password", "");
        String serverUrl = loginPrefs.getString("serverUrl", "");
        String serverPort = loginPrefs.getString("serverPort", "");
        if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
            serverUrl = "http://" + serverUrl + ":" + serverPort;
        }
        // The format that LoginActivity picks at login; when none is stored, "ts" is used.
        String extension = getSharedPreferences("allowedFormat", MODE_PRIVATE).getString("allowedFormat", "");
        if (extension.equalsIgnoreCase("")) {
            extension = "ts";
        }
        // Falls back to 0 when the intent carries no stream id.
        int streamId = getIntent().getIntExtra("OPENED_STREAM_ID", 0);
        // Adds a slash before "live/" only when the server URL does not already end with one.
        String streamUrl = AppUtils.encodeSpaces((serverUrl.endsWith("/") ? serverUrl + "live/" : serverUrl + "/live/")
                + username + "/" + password + "/" + streamId + "." + extension);

        Intent playerIntent = new Intent(Intent.ACTION_VIEW);
        playerIntent.setDataAndType(Uri.parse(streamUrl), "video/*");
        try {
            startActivity(playerIntent);
        } catch (ActivityNotFoundException e) {
            Log.e("ExternalPlayerLive", "no app plays the stream: " + e.getMessage());
            Toast.makeText(this, getResources().getString(R.string.no_channel_found), Toast.LENGTH_SHORT).show();
        }
        // Runs in both cases, so this screen never stays open after handing the stream over.
        finish();
    }
}
