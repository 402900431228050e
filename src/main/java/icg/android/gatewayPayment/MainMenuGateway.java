package icg.android.gatewayPayment;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.database.models.gateway.PaymentState;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the card payment screen; its options follow the step of the payment. Before the
 * payment starts (amount, card, tip) it offers Cancel and Continue, for the choices the gateway
 * asks for Continue; while the gateway works, Cancel, enabled when the gateway can cancel or an
 * error stopped the payment; once paid, Print and Close.
 */
public class MainMenuGateway extends MainMenu {

	public static final int CANCEL = 600;
	public static final int CONTINUE = 601;
	public static final int PRINT = 602;
	public static final int CLOSE = 603;

	private boolean supportsCancel = false;

	public MainMenuGateway(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeSize();
		clear();
		addCancel();
	}

	/** Whether the gateway can cancel a payment it is processing. */
	public void setSupportsCancel(boolean supportsCancel) {
		this.supportsCancel = supportsCancel;
	}

	public void changeOptions(PaymentState paymentState) {
		clear();
		switch (paymentState) {
			case EDIT_AMOUNT:
			case PREPAYMENT_TIP:
			case CARD_NUMBER_INPUT:
			case SHOW_SPECIAL_PAYMENT_METHODS:
				addCancel();
				addContinue();
				break;
			case DCC:
			case SIGNATURE:
			case POSPAYMENT_TIP:
			case DEFER_PAYMENT:
			case TAX_FREE_COUNTRY_SELECT:
				addContinue();
				break;
			case PAYMENT:
			case ADJUST_TIPS:
				addCancel();
				setItemEnabled(CANCEL, supportsCancel);
				break;
			case SCAN_QR_CODE:
				addCancel();
				break;
			case PRINT:
				addItemRight(PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
				addItemRight(CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
				break;
			default:
				break;
		}
		invalidate();
	}

	public void disableCancelButton() {
		setItemEnabled(CANCEL, false);
	}

	public void enableCancelButton() {
		setItemEnabled(CANCEL, true);
	}

	private void addCancel() {
		addItemRight(CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
	}

	private void addContinue() {
		addItemRight(CONTINUE, MsgCloud.getMessage("Continue"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_next));
	}
}
