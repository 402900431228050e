/*
 * Callback that hands an error message, as text, to its implementer.
 */
package icg.devices.listeners;

public interface OnDisplayListener {

	void onException(String message);
}
