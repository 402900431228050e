/*
 * Shows the current document's customer name and loyalty card number as the bar's text. Each of
 * the three command buttons is shown only when it applies. setDocument stores the document and
 * redraws at once, and refresh can be called again after the header changes. Button presses go to
 * the CommandListener given through setListener.
 */
package icg.android.sale.controls.infoToolbar;

import android.content.Context;

import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.sale.controls.CommandBar;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

/**
 * The customer and the loyalty card of the sale, under the sale toolbar: the customer's panel
 * (324), taking the customer off (323) and taking the card off (327).
 */
public class CustomerInfoToolbar extends CommandBar {

	public static final int REMOVE_CUSTOMER = 323;
	public static final int CUSTOMER_INFO = 324;
	public static final int REMOVE_LOYALTY_CARD = 327;

	private Document document;

	public CustomerInfoToolbar(Context context) {
		super(context, null);
		setColors(0xFFEFEFEF, 0xFF333333);
		addButton(CUSTOMER_INFO, MsgCloud.getMessage("Info"), ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_customers), false);
		addButton(REMOVE_CUSTOMER, MsgCloud.getMessage("Customer"), ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_cross), true);
		addButton(REMOVE_LOYALTY_CARD, MsgCloud.getMessage("LoyaltyCard"), ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_card), true);
	}

	public void setListener(CommandListener listener) {
		setCommandListener(listener);
	}

	public void setDocument(Document document) {
		this.document = document;
		refresh();
	}

	public void refresh() {
		// With no document only the text is cleared, and the buttons keep the visibility the last
		// refresh gave them.
		if (document == null) {
			setText("");
			return;
		}
		String customer = document.getHeader().getCustomer() != null ? document.getHeader().getCustomer().getName() : "";
		String card = document.getHeader().getLoyaltyCardNumber();
		// For example, a customer named X with card 1234 reads "X   [1234]". A null or empty card
		// adds nothing, and a null name leaves only the bracketed card.
		setText((customer == null ? "" : customer) + (card != null && !card.isEmpty() ? "   [" + card + "]" : ""));
		// The customer buttons follow hasCustomer, while the card button follows the card number
		// alone, so a card can be offered for removal with no customer set.
		setButtonVisible(REMOVE_CUSTOMER, document.getHeader().hasCustomer());
		setButtonVisible(CUSTOMER_INFO, document.getHeader().hasCustomer());
		setButtonVisible(REMOVE_LOYALTY_CARD, card != null && !card.isEmpty());
	}
}
