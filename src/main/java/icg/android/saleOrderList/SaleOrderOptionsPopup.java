/*
 * Menu popup of the five actions on a selected sale order. Each item is added under one of the int
 * ids below, so a handler tells the chosen action apart by id, not by its translated text.
 */
package icg.android.saleOrderList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * What can be done with the selected sale order: invoice it, change its delivery date, cancel it,
 * take an advance payment on it or edit it.
 */
public class SaleOrderOptionsPopup extends MenuPopup {

	/**
	 * The ids run from 10 to 14, one per option, and are the values a selection handler must
	 * compare against.
	 */
	public static final int DO_INVOICE = 10;
	public static final int CHANGE_DELIVERY_DATE = 11;
	public static final int CANCEL_ORDER = 12;
	public static final int ADVANCE_PAYMENT = 13;
	public static final int EDIT = 14;

	public SaleOrderOptionsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The popup opens toward the left and upward from its anchor, with a close button, and
		// starts hidden until it is shown.
		setDirection(Direction.leftTop);
		showCloseButton();
		hide();
	}

	public void setOptions() {
		// Clears first, so calling setOptions again rebuilds the list instead of adding a second
		// copy of each item.
		clear();
		addItem(DO_INVOICE, MsgCloud.getMessage("DoInvoice"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_invoice));
		addItem(CHANGE_DELIVERY_DATE, MsgCloud.getMessage("DeliveryDate"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_list));
		addItem(CANCEL_ORDER, MsgCloud.getMessage("Nullify"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_return));
		addItem(ADVANCE_PAYMENT, MsgCloud.getMessage("AdvancedPayment"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit_product));
		addItem(EDIT, MsgCloud.getMessage("ToModify"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));
	}
}
