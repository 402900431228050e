package icg.android.controls.messageBox;

public interface OnMessageBoxEventListener {
	/**
	 * messageId is the id given when the box was shown (or the option id for queries); cancelled
	 * is true when the box was closed with its close button; optionId is the button pushed.
	 */
	void onMessageBoxResult(int messageId, boolean cancelled, int optionId);
}
