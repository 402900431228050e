package icg.android.controls.superMarket;

import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.loyalty.LoyaltyCard;

/** The control of a sale screen that shows the customer and the loyalty card of the sale. */
public interface ICustomerControl {

	/** null clears the customer. */
	void setCustomer(Customer customer);

	/** null clears the card. */
	void setLoyaltyCard(LoyaltyCard loyaltyCard);

	void setVisible(boolean isVisible);
}
