/*
 * Loads the rows of the last sales control from two sources. loadCustomerLastSales asks the cloud
 * for the customer's sales of the last twelve months and sorts them newest first. It keeps one
 * entry per product size, taken from that size's most recent line with positive units.
 * loadPriceListProducts walks the local families and the products priced in the list, making one
 * zero-unit entry per product. The cloud call is synchronous, and both methods pass their
 * exceptions to the caller.
 */
package icg.android.sale.model.lastSalesModel;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.lastSale.LastSaleInfo;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The products the last sales control offers: those a customer bought in the last year (from the
 * cloud, each with the units and price of its last purchase, newest first), or those priced in a
 * price list (local, without units).
 */
public class LastSalesLoader {

	private static final int MONTHS = 12;

	private final IConfiguration configuration;

	@Inject
	public LastSalesLoader(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public List<LastSaleInfo> loadCustomerLastSales(int customerId) throws Exception {
		DocumentFilter filter = new DocumentFilter();
		filter.setContactId(customerId);
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MONTH, -MONTHS);
		filter.setStartDate(start.getTime());
		filter.setEndDate(new Date());
		List<Document> sales = new SalesService(configuration.getLocalConfiguration()).loadSalesSync(filter);
		// Sorts newest first with undated sales last; two undated sales compare equal.
		sales.sort((a, b) -> {
			Date dateA = a.getHeader().getDate();
			Date dateB = b.getHeader().getDate();
			if (dateA == null || dateB == null)
				return dateA == dateB ? 0 : (dateA == null ? 1 : -1);
			return dateB.compareTo(dateA);
		});
		// LinkedHashMap keeps entries in the order they are first met, so the result stays newest
		// first.
		Map<Integer, LastSaleInfo> bySize = new LinkedHashMap<>();
		for (Document sale : sales) {
			for (DocumentLine line : sale.getLines()) {
				// Lines without a size, or with zero or negative units, are skipped. Because sales
				// come newest first, the first line kept for a size is its latest purchase.
				// Example: size 7 bought as 2 units in March and 5 in January gives lastUnits 2.
				if (line.productSizeId <= 0 || line.getUnits() <= 0 || bySize.containsKey(line.productSizeId))
					continue;
				LastSaleInfo info = new LastSaleInfo();
				info.productId = line.productId;
				info.productSizeId = line.productSizeId;
				info.productName = line.getProductName();
				info.sizeName = line.getSizeName();
				info.lastUnits = BigDecimal.valueOf(line.getUnits());
				info.price = line.getPrice();
				info.lastSaleDate = sale.getHeader().getDate();
				// units starts at zero, while lastUnits and price carry the last purchase.
				info.units = BigDecimal.ZERO;
				bySize.put(line.productSizeId, info);
			}
		}
		return new ArrayList<>(bySize.values());
	}

	public List<LastSaleInfo> loadPriceListProducts(int priceListId) throws Exception {
		DaoFamily daoFamily = new DaoFamily(new DaoPrices());
		List<LastSaleInfo> result = new ArrayList<>();
		for (Family family : daoFamily.getFamilies(MsgCloud.getLanguageId(), priceListId, false)) {
			for (FamilyProduct product : daoFamily.getTranslatedProducts(family.familyId, priceListId, MsgCloud.getLanguageId(), true, false, false)) {
				LastSaleInfo info = new LastSaleInfo();
				info.productId = product.getProductId();
				info.productSizeId = product.productSizeId;
				info.productName = product.getName();
				// Price-list entries have no size name and no purchase, so both unit counts are
				// zero.
				info.sizeName = "";
				info.price = product.getPrice();
				info.lastUnits = BigDecimal.ZERO;
				info.units = BigDecimal.ZERO;
				result.add(info);
			}
		}
		return result;
	}
}
