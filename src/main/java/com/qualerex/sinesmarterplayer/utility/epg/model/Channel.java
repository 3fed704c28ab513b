/*
 * Models one channel: its identifying strings, its position index, a mutable list of its
 * programmes and links to the channels before and after it in guide order.
 */
package com.qualerex.sinesmarterplayer.utility.epg.model;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Representation of a TV channel.
 */
public class Channel {

	private final String displayName;
	private final int index;
	private final String channelId;
	private final String logoUrl;
	private final String shortName;
	private final String group;
	private final String epgId;
	/**
	 * getProgrammes returns this same list, so callers and addProgramme change one shared list.
	 */
	private List<Programme> programmes = Lists.newArrayList();
	/**
	 * Both links stay null until setPrevious/setNext are called; EpgDataMap.addChannel links each
	 * new channel to the one before it.
	 */
	private Channel previous;
	private Channel next;

	public Channel(String displayName,String channelId, int index, String group, String epgId, String logoUrl, String shortName) {
		this.displayName = displayName;
		this.channelId = channelId;
		this.index = index;
		this.group = group;
		this.shortName = shortName;
		this.epgId = epgId;
		this.logoUrl = logoUrl;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Appends the programme without sorting or checking for duplicates, and returns it so calls
	 * can be chained.
	 */
	public Programme addProgramme(Programme programme) {
		programmes.add(programme);
		return programme;
	}

	public void setPrevious(Channel previous) {
		this.previous = previous;
	}

	public String getGroup() {
		return group;
	}

	public void setNext(Channel next) {
		this.next = next;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getShortName() {
		return shortName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getEpgId() {
		return epgId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public List<Programme> getProgrammes() {
		return programmes;
	}

	public Channel getPrevious() {
		return previous;
	}

	public Channel getNext() {
		return next;
	}


}
