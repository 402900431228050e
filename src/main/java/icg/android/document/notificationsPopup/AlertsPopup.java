/*
 * Builds a popup menu of five notification entries from a list of alert ids, one entry per id from
 * 200 to 204. An entry is flagged and enabled only when its id is in the list and, for three of
 * the entries, when the permission helpers also pass. The helpers read both stored fields, so
 * setConfiguration and setUser must be called before showNotifications receives 200, 202 or 203.
 */
package icg.android.document.notificationsPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuItem;
import icg.android.controls.MenuPopup;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import java.util.List;

public class AlertsPopup extends MenuPopup{
    private IConfiguration configuration;
    private User user;
    /**
     * Starts with a close button and hidden; showNotifications is what makes it visible.
     */
    public AlertsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        showCloseButton();
        hide();
    }
    
    public void setConfiguration(IConfiguration configuration) {
    	this.configuration = configuration;
	}

	public void setUser(User user) {
		this.user = user;		
	}
	
	public void showNotifications(List<Integer> alertList){
		// Runs before the items are added, so each call rebuilds the menu from the current list.
		clear();
		
		MenuItem receivables = addItem(200, MsgCloud.getMessage("Receivable"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_pending_grey));
        // Short-circuit && means the helper runs only when 200 is listed; with list [200, 201] and
        // no permission, receivables is disabled while cards is flagged and enabled.
        receivables.showAlert = alertList.contains(200) && userHasReceivablesPermission();
        // Enabled state always mirrors the alert flag, so entries without a pending alert stay
        // disabled.
        receivables.isEnabled = receivables.showAlert;
		
		MenuItem cards = addItem(201, MsgCloud.getMessage("Cards"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_card_gray));
        // Cards and vouchers depend only on the list, with no permission check.
        cards.showAlert = alertList.contains(201);
        cards.isEnabled = cards.showAlert;		
		
		MenuItem saleOrders = addItem(202, MsgCloud.getMessage("SaleOrders"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_pricelist_gray));
        saleOrders.showAlert = alertList.contains(202) && userHasSalesOrdersPermission();
        saleOrders.isEnabled = saleOrders.showAlert;

		MenuItem deliveryNotes = addItem(203, MsgCloud.getMessage("DeliveryNotes"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_pending_payments_grey));
        deliveryNotes.showAlert = alertList.contains(203) && userHasDeliveryNotesPermission();
        deliveryNotes.isEnabled = deliveryNotes.showAlert;

		MenuItem vouchers = addItem(204, MsgCloud.getMessage("Vouchers"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_pending_payments_grey));
        vouchers.showAlert = alertList.contains(204);
        vouchers.isEnabled = vouchers.showAlert;

		show();
	}
	
	private boolean userHasReceivablesPermission() {
		return configuration.getPos().isModuleActive(4)
				&& user.hasPermission(54);
	}	

	/**
	 * Needs one of four license types, user permission 108, and the local configuration not in
	 * lite mode; all three must hold.
	 */
	private boolean userHasSalesOrdersPermission() {
		return (configuration.isRetailLicense() || configuration.isRestaurantLicense() || configuration.isHairDresserLicense()
				|| configuration.isDistributionLicense())
				&& user.hasPermission(108) && !configuration.getLocalConfiguration().isLiteMode;
	}

	/**
	 * Both permissions are required; holding only one hides the delivery notes alert.
	 */
	private boolean userHasDeliveryNotesPermission() {
		return user.hasPermission(70)
				&& user.hasPermission(71);
	}
}
