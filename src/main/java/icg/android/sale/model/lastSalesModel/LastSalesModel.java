package icg.android.sale.model.lastSalesModel;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.sale.documentLineBuilder.DocumentLineBuilder;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.lastSale.LastSaleInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The last sales control's data: the products offered (loadLastSales) and, once the seller has
 * given units to some of them, the sale lines they become (getDocumentLines).
 */
public class LastSalesModel {

	private final LastSalesLoader lastSalesLoader;
	private final DocumentLineBuilder documentLineBuilder;
	private OnExceptionListener listener;

	@Inject
	public LastSalesModel(LastSalesLoader lastSalesLoader, DocumentLineBuilder documentLineBuilder) {
		this.lastSalesLoader = lastSalesLoader;
		this.documentLineBuilder = documentLineBuilder;
	}

	public void setOnExceptionListener(OnExceptionListener listener) {
		this.listener = listener;
	}

	/** The products of the type for the customer or the price list; empty after an error. */
	public List<LastSaleInfo> loadLastSales(LastSalesType type, int customerId, int priceListId) {
		try {
			return type == LastSalesType.BY_CUSTOMER_SALES
					? lastSalesLoader.loadCustomerLastSales(customerId)
					: lastSalesLoader.loadPriceListProducts(priceListId);
		} catch (Exception e) {
			if (listener != null)
				listener.onException(e);
			return new ArrayList<>();
		}
	}

	/** A line for each product given units, at its price, for the sale's service type, cashier and warehouse. */
	public List<DocumentLine> getDocumentLines(int serviceTypeId, int cashierId, int wareHouseId, List<LastSaleInfo> sales) {
		List<DocumentLine> lines = new ArrayList<>();
		try {
			for (LastSaleInfo sale : sales) {
				if (sale.units == null || sale.units.compareTo(BigDecimal.ZERO) == 0)
					continue;
				DocumentLine line = documentLineBuilder.buildSaleLine(sale.productId, sale.productSizeId, sale.units.doubleValue(),
						sale.price, 0, serviceTypeId, cashierId, wareHouseId);
				if (line != null)
					lines.add(line);
			}
		} catch (Exception e) {
			if (listener != null)
				listener.onException(e);
		}
		return lines;
	}
}
