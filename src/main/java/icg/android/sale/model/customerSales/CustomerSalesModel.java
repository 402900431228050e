package icg.android.sale.model.customerSales;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.SalesService;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The figures and the last sales of a customer, asked to the cloud, for the customer panels of
 * the sale screens. Both calls block: run them off the UI thread.
 */
public class CustomerSalesModel {

	/** How far back the last sales are looked for. */
	private static final int LAST_SALES_MONTHS = 12;

	private final SalesService salesService;

	public CustomerSalesModel(IConfiguration configuration) {
		this.salesService = new SalesService(configuration.getLocalConfiguration());
	}

	public CustomerIndicators loadCustomerIndicators(int customerId) throws Exception {
		return salesService.loadCustomerIndicatorsSync(customerId);
	}

	/** The count most recent sales of the customer in the last year, newest first. */
	public List<Document> loadLastCustomerSales(int customerId, int count) throws Exception {
		DocumentFilter filter = new DocumentFilter();
		filter.setContactId(customerId);
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MONTH, -LAST_SALES_MONTHS);
		filter.setStartDate(start.getTime());
		filter.setEndDate(new Date());

		List<Document> sales = new ArrayList<>(salesService.loadSalesSync(filter));
		sales.sort((a, b) -> {
			Date dateA = a.getHeader().getDate();
			Date dateB = b.getHeader().getDate();
			if (dateA == null || dateB == null)
				return dateA == null ? (dateB == null ? 0 : 1) : -1;
			return dateB.compareTo(dateA);
		});
		return sales.size() > count ? new ArrayList<>(sales.subList(0, count)) : sales;
	}
}
