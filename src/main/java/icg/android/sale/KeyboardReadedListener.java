package icg.android.sale;

/**
 * Takes over the codes read by a keyboard wedge device (scanner, card reader) on the sale screen
 * while a process waits for one; see SaleActivity.keyboardReadedListener.
 */
public interface KeyboardReadedListener {
	void OnKeyboardReaded(byte[] data, String valueReaded);
}
