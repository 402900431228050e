package icg.android.pendingPayments;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the pending payments: Close always; Pay from the start, while paying is allowed (with
 * the second pay button, that delivers the ticket collected, when showPayButtons asks for it);
 * Print once the payment is made; nothing but Close while a card is being read.
 */
public class PendingPaymentsMenu extends MainMenu {

	public static final int PAY = 2;
	public static final int PRINT = 3;
	public static final int SECOND_PAY = 100;

	public PendingPaymentsMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeSize();
		setCloseStyle();
		addPayButton();
	}

	private void addPayButton() {
		addItemRight(PAY, MsgCloud.getMessage("Pay"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cash));
	}

	public void showPayButtons(boolean show) {
		setCloseStyle();
		if (show) {
			addPayButton();
			addItemRight(SECOND_PAY, MsgCloud.getMessage("PaymentMean"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_creditcard));
		}
		invalidate();
	}

	public void setPayEnabled(boolean enabled) {
		setItemEnabled(PAY, enabled);
		setItemEnabled(SECOND_PAY, enabled);
	}

	public void showAfterPayButtons() {
		setCloseStyle();
		addItemRight(PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
		invalidate();
	}

	public void setReadingCardMode() {
		setCloseStyle();
		invalidate();
	}
}
