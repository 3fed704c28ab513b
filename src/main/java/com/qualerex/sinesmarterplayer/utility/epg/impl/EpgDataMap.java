/*
 * Holds EPG channels in an ordered list and in a map keyed by EPG ID, and answers lookups by index
 * by reading each Channel's own programme list. The constructor takes its channels from the given
 * map's keys. addChannel appends a new channel, links it to the last one and indexes it, so
 * lookups by position and by EPG ID stay in step.
 */
package com.qualerex.sinesmarterplayer.utility.epg.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.qualerex.sinesmarterplayer.utility.epg.EpgData;
import com.qualerex.sinesmarterplayer.utility.epg.model.Channel;
import com.qualerex.sinesmarterplayer.utility.epg.model.Programme;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgDataMap implements EpgData {

	private List<Channel> channels = Lists.newArrayList();
	// Mapped channels, where string is epgId
	private Map<String, Channel> channelsByEpgId = new HashMap<String, Channel>();

	public EpgDataMap(Map<Channel, List<Programme>> map) {
		channels = Lists.newArrayList(map.keySet());
		rebuildIndex();
	}

	/**
	 * Replaces the map with a fresh insertion-ordered one; if two channels share an EPG ID, the
	 * later one in the list wins.
	 */
	private void rebuildIndex() {
		channelsByEpgId = Maps.newLinkedHashMap();
		for (int i = 0; i < channels.size(); i++) {
			Channel channel = channels.get(i);
			channelsByEpgId.put(channel.getEpgId(), channel);
		}
	}
	@Override
	public int getChannelCount() {
		return channels.size();
	}

	@Override
	public Channel getChannel(int index) {
		return channels.get(index);
	}

	@Override
	public Channel getOrCreateChannel(String channelId,String displayName, String group, String epgId, String logoUrl, String shortName) {
		// Channels match by EPG ID alone, so a found channel is returned unchanged and the other
		// arguments are ignored.
		Channel channel = channelsByEpgId.get(epgId);
		if (channel != null)
			return channel;

		return addChannel(channelId, displayName, group, epgId, logoUrl, shortName);
	}

	@Override
	public Programme getProgramme(int channelIndex, int programmeIndex) {
		List<Programme> programmes = channels.get(channelIndex).getProgrammes();
		return programmes.get(programmeIndex);
	}

	public Channel addChannel(String channelId,String displayName, String group, String epgId, String logoUrl,
                              String shortName) {

		// The new channel's index is the current size: with three channels it gets 3, which is its
		// position once it is added.
		int index = channels.size();
		Channel channel = new Channel(displayName,channelId, index, group, epgId, logoUrl, shortName);
		if (index > 0) {
			Channel previous = channels.get(index - 1);
			previous.setNext(channel);
			channel.setPrevious(previous);
		}
		channels.add(channel);
		channelsByEpgId.put(channel.getEpgId(), channel);

		return channel;
	}

	@Override
	public List<Programme> getProgrammes(int channelIndex) {
		return channels.get(channelIndex).getProgrammes();
	}
	@Override
	public boolean hasChannels() {
		return !channels.isEmpty();
	}

}
