package icg.android.document.customerInfoPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;

/**
 * Popup with the data of the sale's customer: fiscal id, phone, e-mail, address and the
 * observations kept on the customer, and an entry (EDIT_OBSERVATIONS) to edit them.
 */
public class CustomerInfoPopup extends MenuPopup {

	/** Opens the customer on its observations. */
	public static final int EDIT_OBSERVATIONS = 10000;

	public CustomerInfoPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the customer's data; with no customer the popup is emptied and hidden. */
	public void setCustomer(Customer customer) {
		clear();
		if (customer == null) {
			setCaption(null);
			hide();
			return;
		}
		setCaption(customer.getName());
		addLine(MsgCloud.getMessage("FiscalId"), customer.getFiscalId());
		addLine(MsgCloud.getMessage("Phone"), customer.getPhone());
		addLine(MsgCloud.getMessage("Email"), customer.getEmail());
		addLine(MsgCloud.getMessage("Address"), customer.getAddress());
		String observations = customer.getObservations();
		if (observations != null && !observations.isEmpty())
			addTextCaption(observations);
		addItem(EDIT_OBSERVATIONS, MsgCloud.getMessage("EditObservations"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));
		invalidate();
	}

	private void addLine(String caption, String value) {
		if (value != null && !value.isEmpty())
			addTextCaption(caption + ": " + value);
	}

	/** Places the popup in the middle of the screen with its present size. */
	public void centerInScreen() {
		setMargins(Math.max(0, (ScreenHelper.screenWidth - width) / 2), Math.max(0, (ScreenHelper.screenHeight - height) / 2));
	}
}
