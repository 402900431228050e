package icg.android.sale.controls.modalKeyboard;

/**
 * Answer of a ModalKeyboard: the operation it was shown for, the value typed, the flag it was shown
 * with and whether it was closed without a value (then the value is 0).
 */
public interface ModalKeyboardListener {

	void onKeyPadValueEntered(int operation, double value, boolean hasAlreadyActiveOperation, boolean isCanceled);
}
