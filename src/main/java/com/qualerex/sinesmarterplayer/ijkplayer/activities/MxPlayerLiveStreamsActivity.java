package com.qualerex.sinesmarterplayer.ijkplayer.activities;

/**
 * The live channel for the "mxplayer" setting: handed to an installed video player app.
 */
public class MxPlayerLiveStreamsActivity extends ExternalPlayerLiveStreamsActivity {
}
