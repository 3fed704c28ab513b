package com.qualerex.sinesmarterplayer.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qualerex.sinesmarterplayer.ijkplayer.activities.NSTIJKPlayerSeriesActivity;

/**
 * Starts the series player on one episode of the list the series screen has put into
 * SharedItemsHolder; the player finds the episode there by its id.
 */
public class PlayerLauncher {

    public static void launch(Context context, String streamId, String streamType, String seriesId, String extension, String title) {
        if (context != null) {
            Log.d("PlayerLauncher", "episode " + streamId + " of series " + seriesId);
            Intent playerIntent = new Intent(context, NSTIJKPlayerSeriesActivity.class);
            playerIntent.putExtra("OPENED_STREAM_ID", streamId.replace("\"", ""));
            playerIntent.putExtra("STREAM_TYPE", streamType);
            playerIntent.putExtra("VIDEO_TITLE", title);
            playerIntent.putExtra("CONTAINER_EXTENSION", extension);
            if (!(context instanceof Activity)) {
                playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(playerIntent);
        }
    }
}
