package icg.devices.scale;

public interface OnScaleEventListener {

	/**
	 * The scale's reply to a weight request, as it arrived.
	 */
	void onScaleDataReceived(byte[] data);

	void onException(Exception e);
}
