package icg.android.paymentMean;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * Menu of the payment mean file: Close and Delete while nothing is changed, Accept (save) and
 * Cancel once the payment mean is modified.
 */
public class MainMenuPaymentMean extends MainMenuBase {

	private boolean showDelete = true;
	private boolean isCancelSaveMode = false;

	public MainMenuPaymentMean(Context context, AttributeSet attrs) {
		super(context, attrs);
		activateDefaultBehavior();
	}

	public void activateDefaultBehavior() {
		isCancelSaveMode = false;
		setCloseStyle();
		if (showDelete)
			addDeleteToRight();
		invalidate();
	}

	public void activateCancelSaveMode() {
		isCancelSaveMode = true;
		setAcceptCancelStyle();
		invalidate();
	}

	/** Whether the Delete button is offered while nothing is changed. */
	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
		if (!isCancelSaveMode)
			activateDefaultBehavior();
	}
}
