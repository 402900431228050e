package icg.android.documentTracking;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

/**
 * What can be done with the document selected in the tracking tree: print it, return it, make
 * its invoice or a gift receipt (sales); purchases are only printed. Options a document can not
 * take are disabled.
 */
public class DocumentOptionsPopup extends MenuPopup {

	public static final int PRINT = 0;
	public static final int RETURN = 1;
	public static final int INVOICE = 2;
	public static final int GIFT_RECEIPT = 3;

	public DocumentOptionsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDirection(Direction.leftTop);
		showCloseButton();
		hide();
	}

	/** Sale options, as the seller's permissions allow (24: returns, 25: invoices). */
	public void setOptions(User user, IConfiguration configuration) {
		clear();
		addItem(PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_printer));
		if (user.hasPermission(24))
			addItem(RETURN, MsgCloud.getMessage("Return"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_return));
		if (user.hasPermission(25))
			addItem(INVOICE, MsgCloud.getMessage("DoInvoice"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_invoice));
		addItem(GIFT_RECEIPT, MsgCloud.getMessage("GiftReceipt"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_list));
	}

	public void setPurchaseOptions(IConfiguration configuration) {
		clear();
		addItem(PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_printer));
	}

	/** Returns and invoices only for sales (document type 1 is a ticket); nothing for no document. */
	public void enableOptions(Document document) {
		boolean exists = document != null;
		boolean isTicket = exists && document.getHeader().documentTypeId == 1;
		setItemEnabled(PRINT, exists);
		setItemEnabled(RETURN, exists && document.getHeader().getNetAmount().signum() > 0);
		setItemEnabled(INVOICE, isTicket);
		setItemEnabled(GIFT_RECEIPT, isTicket);
	}
}
