package com.qualerex.sinesmarterplayer.ijkplayer.activities;

/**
 * The live channel for the "vlcplayer" setting: handed to an installed video player app.
 */
public class VLCPlayerLiveStreamsActivity extends ExternalPlayerLiveStreamsActivity {
}
