package icg.android.sellerSelection;

/**
 * What a passcode panel reports: a finished passcode (the sender is the passcode text) or a new
 * authentication target chosen on the panel.
 */
public enum CheckInPanelEventType {
	PasswordAvailable,
	StateChanged
}
