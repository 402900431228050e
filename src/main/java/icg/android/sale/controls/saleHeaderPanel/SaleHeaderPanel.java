/*
 * Shows one line in a command bar: the sale's customer name, then, after three spaces, the
 * localized price list label and the price list name when one is known.
 */
package icg.android.sale.controls.saleHeaderPanel;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.sale.controls.CommandBar;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

/**
 * The head of the order sheet of the distribution sale: the customer of the sale and the price
 * list its products are offered at.
 */
public class SaleHeaderPanel extends CommandBar {

	private String customerName = "";
	private String priceListName = "";

	public SaleHeaderPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColors(0xFFEFEFEF, 0xFF333333);
	}

	public void setDocument(Document document) {
		// The customer is reset on every call, but the price list is replaced only when the
		// document has one, so a null document keeps the previous price list.
		customerName = document != null && document.getHeader().getCustomer() != null ? document.getHeader().getCustomer().getName() : "";
		if (document != null && document.getHeader().priceListName != null)
			priceListName = document.getHeader().priceListName;
		updateText();
	}

	public void setPriceListName(String priceListName) {
		this.priceListName = priceListName == null ? "" : priceListName;
		updateText();
	}

	private void updateText() {
		// Example: customer A with list L gives "A   " followed by the localized label and ": L";
		// with no customer the line is just the list part.
		String list = priceListName.isEmpty() ? "" : MsgCloud.getMessage("PriceList") + ": " + priceListName;
		setText(customerName == null || customerName.isEmpty() ? list : customerName + (list.isEmpty() ? "" : "   " + list));
	}
}
