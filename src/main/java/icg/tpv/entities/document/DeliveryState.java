package icg.tpv.entities.document;

import icg.cloud.messages.MsgCloud;

/**
 * States of an order received from a delivery channel, 1 to 8.
 */
public class DeliveryState {

	private static final String[] NAMES = {
			"",
			"Pending",
			"Accepted",
			"Preparing",
			"Ready",
			"Canceled",
			"OnTheWay",
			"Delivered",
			"Rejected" };

	/**
	 * The name of a state, empty for an unknown state.
	 */
	public static String getStateName(Integer state) {
		if (state == null || state < 1 || state >= NAMES.length)
			return "";
		return MsgCloud.getMessage(NAMES[state]);
	}
}
