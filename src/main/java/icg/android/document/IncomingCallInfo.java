package icg.android.document;

/**
 * A phone call the caller module announced: the number that is calling, to find the customer of a
 * delivery order.
 */
public class IncomingCallInfo {

	public String phoneNumber = "";
}
