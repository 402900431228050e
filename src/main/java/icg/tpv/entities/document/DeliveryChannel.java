package icg.tpv.entities.document;

import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The channels orders come from: 0 is the shop itself (phone or counter), other ids are the
 * external channels (online ordering, delivery platforms), whose names are loaded from the
 * channel service.
 */
public class DeliveryChannel {

	private static final Map<Integer, String> channelNames = new HashMap<>();

	/**
	 * The name of a channel: the loaded name of an external channel, or the word for phone orders
	 * for channel 0 and unknown channels.
	 */
	public static String getChannelName(int channelId) {
		synchronized (channelNames) {
			String name = channelNames.get(channelId);
			if (name != null && !name.isEmpty())
				return name;
		}
		return channelId == 0 ? MsgCloud.getMessage("Phone") : MsgCloud.getMessage("Channel") + " " + channelId;
	}

	/**
	 * Channels other than 0 are external.
	 */
	public static boolean isExternalChannel(int channelId) {
		return channelId > 0;
	}

	/**
	 * Keeps the names of the channels the shop has.
	 */
	public static void setChannelsMap(ArrayList<ChannelInfo> channels) {
		synchronized (channelNames) {
			channelNames.clear();
			if (channels != null)
				for (ChannelInfo channel : channels)
					channelNames.put(channel.channelId, channel.name);
		}
	}
}
