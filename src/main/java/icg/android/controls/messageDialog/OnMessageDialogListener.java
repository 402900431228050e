package icg.android.controls.messageDialog;

public interface OnMessageDialogListener {
	/** A button was pushed; the dialog is already closed. */
	void onMessageDialogSelected(int buttonId);

	/** The dialog was closed without a button (cancelled). */
	void onMessageDialogDismiss();
}
