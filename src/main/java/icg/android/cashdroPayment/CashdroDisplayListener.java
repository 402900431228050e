package icg.android.cashdroPayment;

/**
 * Screens that dock the cash machine display: they make room for it while it is shown and give
 * the room back when it is hidden.
 */
public interface CashdroDisplayListener {
	void onCashdroDisplayVisibilityChanged(boolean visible);
}
