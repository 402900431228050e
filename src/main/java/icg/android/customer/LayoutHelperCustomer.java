package icg.android.customer;

import android.app.Activity;

import icg.android.controls.LayoutHelper;
import icg.android.database.models.configuration.IConfiguration;

/**
 * The customer frame fills the screen under the menu; its fields are laid out for the shop's
 * country, with the button that reads the customer's data when the fiscal printer can do it.
 */
public class LayoutHelperCustomer extends LayoutHelper {

	public LayoutHelperCustomer(Activity activity) {
	}

	public void setCustomerFrame(CustomerFrame frame, String countryCode, boolean canReadCustomerData, IConfiguration configuration) {
		setFrame(frame);
		frame.updateLayout(countryCode, canReadCustomerData, configuration);
	}
}
