package com.qualerex.sinesmarterplayer.utility.epg;

import com.qualerex.sinesmarterplayer.utility.epg.model.Channel;
import com.qualerex.sinesmarterplayer.utility.epg.model.Programme;

import java.util.List;

/**
 * Index-based access to channels and their programmes. Channel indices run from 0 to
 * getChannelCount() - 1 and programme indices from 0 to getProgrammes(channelIndex).size() - 1.
 * getOrCreateChannel matches on epgId alone. Its parameter order (channelId, displayName, group,
 * epgId, logoUrl, shortName) differs from the Channel constructor's order.
 */
public interface EpgData {

     /**
      * @return true if data is available, false otherwise
      */
     boolean hasChannels();

     /**
      * @return the total number of channels in this EPG data
      */
     int getChannelCount();

     /**
      * @param index
      * @return the specified channel, if it exists
      * @throws IndexOutOfBoundsException if the specified index is out of range
      */
     Channel getChannel(int index);



     /**
      * If a channel exists with the specified EPG ID them it is returned, otherwise one will be created with the
      * specified details.
      * @param logoUrl
      * @param epgId
      * @param group
      * @param displayName
      * @return the EPG channel
      */
     Channel getOrCreateChannel(String channelId,String displayName, String group, String epgId, String logoUrl, String shortName);

     /**
      * Gets the programme at the specified index for the specified channel
      * @param channelIndex
      * @param programmeIndex
      * @return the programme at the specified index for the specified channel
      * @throws IndexOutOfBoundsException if the specified index is out of range
      * @see #getProgrammes(int)
      */
     Programme getProgramme(int channelIndex, int programmeIndex);

     /**
      * Gets all programmes for the specified channel
      * @param channelIndex
      * @return all programmes for the specified channel
      * @throws IndexOutOfBoundsException if the specified index is out of range
      * @see #getProgramme(int, int)
      */
     List<Programme> getProgrammes(int channelIndex);
}
