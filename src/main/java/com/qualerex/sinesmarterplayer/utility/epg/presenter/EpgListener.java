/*
 * Adds EPG load success, which carries the guide response, and failure, which carries a message,
 * to the inherited status callbacks.
 */
package com.qualerex.sinesmarterplayer.utility.epg.presenter;

import com.qualerex.sinesmarterplayer.StatusCallback;
import com.qualerex.sinesmarterplayer.utility.api.TvGuideResponse;

public interface EpgListener extends StatusCallback {

    void onEpgLoaded(TvGuideResponse tvGuideResponse);

    void onEpgError(String msg);

}
