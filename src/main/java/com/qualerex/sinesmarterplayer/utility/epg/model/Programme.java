package com.qualerex.sinesmarterplayer.utility.epg.model;

/**
 * Representation of a programme.
 */
public class Programme {

	private final Channel channel;
	private final long startTime;
	private final long endTime;
	private final String title;
	private final String description;
	private final String genre;
	private Programme previous;
	private Programme next;
	/**
	 * Public and read back by isFlagged; nothing in this class sets it.
	 */
	public boolean flagged;

	/**
	 * previous and next stay null until set from outside.
	 */
	public Programme(Channel channel, long startTime, long endTime, String title,String genre, String description) {
		this.channel = channel;
		this.startTime = startTime;
		this.endTime = endTime;
		this.title = title;
		this.genre = genre;
		this.description = description;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setNext(Programme next) {
		this.next = next;
	}

	/**
	 * Determines whether this programme is currently airing, based on the specified time.
	 * @param time should be offset from the current time
	 * @return true if airing, false otherwise
	 */
	public boolean isAiring(final int time) {
		// time is a millisecond offset added to the clock. For example, 3600000 tests one hour
		// ahead. As an int it spans about ±24.8 days. Both ends are inclusive, so a programme
		// counts as airing at its exact start and end times.
		long now = System.currentTimeMillis() + time;
		return now >= startTime && now <= endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setPrevious(Programme previous) {
		this.previous = previous;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getGenre() {
		return genre;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public Programme getNext() {
		return next;
	}

	public Programme getPrevious() {
		return previous;
	}
}
