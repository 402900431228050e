/*
 * Sends one product's taxes of one type in one region as a single replacement request and reports
 * whether the server saved it.
 */
package icg.android.erp.classes.update;

import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;
import icg.tpv.entities.tax.Tax;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the taxes of one type (1 sale, 2 purchase, 3 take-away) of a product in a region.
 */
public class TaxUpdate {

	private int productId;
	private int regionId;
	private int typeTaxes;
	/**
	 * Defaults to an empty list, which sends an empty taxes array.
	 */
	private List<Tax> taxes = new ArrayList<>();

	public void setProductId(int productId) { this.productId = productId; }

	public void setRegionId(int regionId) { this.regionId = regionId; }

	public void setTypeTaxes(int typeTaxes) { this.typeTaxes = typeTaxes; }

	public void setTaxes(List<Tax> taxes) { this.taxes = taxes; }

	/**
	 * Blocks until the server answers; false when the change could not be saved.
	 */
	public boolean send() {
		// Puts commas only between items. For example, taxes (3, 1) and (5, 2) give
		// {"taxId":3,"position":1},{"taxId":5,"position":2}.
		StringBuilder taxIds = new StringBuilder();
		for (Tax tax : taxes) {
			if (taxIds.length() > 0)
				taxIds.append(",");
			taxIds.append("{\"taxId\":").append(tax.taxId).append(",\"position\":").append(tax.position).append("}");
		}

		String body = "{\"productId\":" + productId
				+ ",\"regionId\":" + regionId
				+ ",\"type\":" + typeTaxes
				+ ",\"taxes\":[" + taxIds + "]}";
		try {
			String answer = WebServiceController.doQuery(Utils.URL + "/ErpCloud/product/updateTaxes", SessionController.CURRENT_TOKEN, body, "POST");
			// Any answer except "false", ignoring case and surrounding spaces, counts as saved; a
			// network failure returns false.
			return !answer.trim().equalsIgnoreCase("false");
		} catch (IOException e) {
			return false;
		}
	}
}
