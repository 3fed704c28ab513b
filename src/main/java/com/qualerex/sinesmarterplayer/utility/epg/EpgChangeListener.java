/*
 * Callbacks that report a selected programme with its horizontal offset and channel row, a
 * selected channel with its vertical offset, or a cleared selection.
 */
package com.qualerex.sinesmarterplayer.utility.epg;

import com.qualerex.sinesmarterplayer.utility.epg.model.Channel;
import com.qualerex.sinesmarterplayer.utility.epg.model.Programme;

public interface EpgChangeListener {

     void selectProgramme(int offsetX, int channelIndex, Programme programme);

     void selectChannel(int offsetY, Channel channel);

     void clearSelection();
}
