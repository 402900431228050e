package icg.android.sale.documentLineBuilder;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.android.purchase.logic.PurchaseProductLocator;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * Builds sale lines for products known by their ids, outside the product search: the name and
 * size, the price of the price list (or the one given), the sale taxes of the product, and the
 * service type, seller and warehouse of the sale. The document editor numbers them when added.
 */
public class DocumentLineBuilder {

	/** ProductTax type of the taxes of the sales. */
	private static final int SALE_TAXES = 1;

	private final IConfiguration configuration;
	private final PurchaseProductLocator purchaseProductLocator;
	private final PriceListGetter priceListGetter;
	private final DaoProduct daoProduct;
	private final DaoTax daoTax;
	private final DaoPrices daoPrices;
	private final ServiceTypeManager serviceTypeManager;

	@Inject
	public DocumentLineBuilder(IConfiguration configuration, PurchaseProductLocator purchaseProductLocator, PriceListGetter priceListGetter,
							   DaoProduct daoProduct, DaoTax daoTax, DaoPrices daoPrices, ServiceTypeManager serviceTypeManager) {
		this.configuration = configuration;
		this.purchaseProductLocator = purchaseProductLocator;
		this.priceListGetter = priceListGetter;
		this.daoProduct = daoProduct;
		this.daoTax = daoTax;
		this.daoPrices = daoPrices;
		this.serviceTypeManager = serviceTypeManager;
	}

	/**
	 * A sale line of the size; a null price takes the size's price in priceListId (or its
	 * alternative, 0 without one). Null when the product or the size is not in the database.
	 */
	public DocumentLine buildSaleLine(int productId, int productSizeId, double units, BigDecimal price, int priceListId,
									  int serviceTypeId, int sellerId, int warehouseId) throws ConnectionException {
		Product product = daoProduct.getProduct(productId);
		ProductSize size = daoProduct.getProductSize(productId, productSizeId);
		if (product == null || size == null)
			return null;

		if (priceListId <= 0)
			priceListId = priceListGetter.getPriceListByServiceType(serviceTypeId > 0 ? serviceTypeId : serviceTypeManager.currentServiceTypeId);
		BigDecimal linePrice = price;
		if (linePrice == null) {
			Price listPrice = daoPrices.getPrice(priceListId, productSizeId, true);
			linePrice = listPrice != null && listPrice.getPrice() != null ? listPrice.getPrice() : BigDecimal.ZERO;
		}

		DocumentLine line = new DocumentLine();
		line.productId = productId;
		line.productSizeId = productSizeId;
		line.setProductName(product.getName());
		line.setSizeName(size.getName());
		line.setUnits(units);
		line.setPrice(linePrice);
		line.priceListId = priceListId;
		line.serviceTypeId = serviceTypeId > 0 ? serviceTypeId : serviceTypeManager.currentServiceTypeId;
		line.sellerId = sellerId;
		line.warehouseId = warehouseId;
		line.getTaxes().addTaxes(daoTax.getProductTaxes(productId, SALE_TAXES));
		return line;
	}
}
