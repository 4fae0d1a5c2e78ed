package com.baidu.mobads;

/** Stand-in for the Baidu ad SDK's AdService: it only keeps the channel id. */
public class AdService {
	/**
	 * Static, so one channel id is shared by every caller.
	 */
	static String channelId;

	public static void setChannelId(String id) {
		channelId = id;
	}
}
