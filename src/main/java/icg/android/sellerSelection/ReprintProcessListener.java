package icg.android.sellerSelection;

/**
 * Hears ReprintLastSaleProcess. Every method has an empty default, so a screen overrides only what
 * it shows; the process uses a default instance when no screen listens.
 */
public interface ReprintProcessListener {

	/**
	 * The reprint ended, printed or not; the text is the printer or error message.
	 */
	default void onProcessFinished(boolean success, String result) {
		// nothing to show by default
	}

	default void showReprintMessage(String title, String message) {
		// nothing to show by default
	}

	/**
	 * The print button locked while the reprint ran can be used again.
	 */
	default void unlockPrintButton() {
		// no print button by default
	}
}
