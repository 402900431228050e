package icg.android.document.kitchenErrorPopup;

import java.util.Map;

public interface OnKitchenSituationErrorPopupListener {

	/**
	 * The answer to the failed kitchen jobs: by device id, whether it stays checked for the retry;
	 * mustRetry false when the jobs are not to be sent; isKitchenScreen for kitchen screens, false
	 * for kitchen printers.
	 */
	void onKitchenErrorResult(Map<Integer, Boolean> checkList, boolean mustRetry, boolean isKitchenScreen);
}
