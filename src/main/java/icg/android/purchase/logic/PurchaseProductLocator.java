/*
 * Looks up the product for a purchase line and fills a ProductLocatorResult with it. Both public
 * methods load a ProductInfo through a PurchaseService and then pass it to fillResult, which
 * decides whether the product was found and adds the units, the size and the provider's price. The
 * lookup by reference tries each way of reading the code in turn, and it stops at the first one
 * that returns a product with a positive id.
 */
package icg.android.purchase.logic;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.services.product.DaoPrices;
import icg.android.document.EAN128Decoder;
import icg.android.purchase.PurchaseException;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.SerialNumberData;

import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * Finds the products of a purchase on the shop server, with the price and discount the provider
 * applies to them. A read code may be an EAN-128 (its batch, serial number and units are kept), a
 * provider reference, a barcode or reference, or the tag of a serial number.
 */
public class PurchaseProductLocator {

	private final IConfiguration configuration;
	private final PurchaseService service;

	@Inject
	public PurchaseProductLocator(IConfiguration configuration, DaoPrices daoPrices) {
		this.configuration = configuration;
		// The service is created here rather than injected. Its connection parameters come from
		// the local configuration before any lookup can run.
		this.service = new PurchaseService();
		this.service.setConnectionParams(configuration.getLocalConfiguration());
	}

	/**
	 * A missing product still gives a non-null result, with isProductFound false.
	 */
	public ProductLocatorResult locateProductById(int productId, int warehouseId, int providerId, int priceListId) throws PurchaseException {
		ProductInfo productInfo = service.loadProductByIdPriceListId(productId, priceListId, providerId);
		ProductLocatorResult result = new ProductLocatorResult();
		fillResult(result, productInfo, warehouseId, providerId, priceListId);
		return result;
	}

	public ProductLocatorResult locateProductByReference(String reference, int warehouseId, int providerId, int priceListId) throws PurchaseException {
		// If the decoded result carries a non-empty ean, the decoded batch, serial number and
		// units are kept and the ean is what gets searched. Otherwise a fresh result is used and
		// the whole read text becomes the code.
		ProductLocatorResult result = EAN128Decoder.decodeEAN128(reference, configuration.getShopConfiguration().ean128Separator);
		String code = reference;
		if (result != null && result.ean != null && !result.ean.isEmpty())
			code = result.ean;
		else
			result = new ProductLocatorResult();
		// The raw read text is stored even when the search used the decoded ean instead.
		result.reference = reference;

		ProductInfo productInfo = service.loadProductByReference(code, providerId);
		if (!isFound(productInfo))
			productInfo = service.loadProductByBarCodeOrReference(code);

		if (!isFound(productInfo)) {
			// The tag lookup uses the raw reference, not the decoded ean. A serial number only
			// counts when its productId is positive, and its product size and the given price list
			// then choose which ProductInfo is loaded.
			SerialNumberData serialNumber = service.getSerialNumberByRFIDTag(reference);
			if (serialNumber != null && serialNumber.productId > 0) {
				productInfo = service.loadProductById(serialNumber.productId, serialNumber.productSizeId, priceListId);
				result.tag = reference;
				result.serialNumber = reference;
				result.serialNumberId = serialNumber.serialNumberId;
				result.useStock = serialNumber.useStock;
			}
		}

		fillResult(result, productInfo, warehouseId, providerId, priceListId);
		return result;
	}

	private static boolean isFound(ProductInfo productInfo) {
		return productInfo != null && productInfo.product != null && productInfo.product.productId > 0;
	}

	/**
	 * A found size also gets the provider's purchase price and discount for it. Without read units
	 * the product's default units, or 1, are used.
	 */
	private void fillResult(ProductLocatorResult result, ProductInfo productInfo, int warehouseId, int providerId, int priceListId) throws PurchaseException {
		// Example: a ProductInfo whose product has productId 0 counts as not found. In that case
		// nothing else is filled, and any units decoded from the EAN-128 stay as they were.
		result.isProductFound = isFound(productInfo);
		if (!result.isProductFound)
			return;

		result.productInfo = productInfo;
		result.productFound = productInfo.product;
		result.productId = productInfo.product.productId;
		result.warehouseId = warehouseId;
		// Missing or zero units become the product's defaultUnits when those are positive.
		// Example: a code with no quantity and defaultUnits 6 gives 6 units, and with defaultUnits
		// 0 it gives 1.
		if (result.units == null || result.units.signum() == 0)
			result.units = BigDecimal.valueOf(productInfo.defaultUnits > 0 ? productInfo.defaultUnits : 1);

		if (productInfo.productSize != null && productInfo.productSize.productSizeId > 0) {
			result.isProductSizeFound = true;
			result.productSizeId = productInfo.productSize.productSizeId;
			result.productSizeName = productInfo.productSize.getFullSizeName();

			// The price is only asked for when a size with a positive id came back. A null
			// OrderPrice leaves the price, discount and tax flag unset.
			OrderPrice orderPrice = service.getPurchasePrice(providerId, result.productId, result.productSizeId, warehouseId, priceListId);
			if (orderPrice != null) {
				result.price = orderPrice.getPrice();
				result.discountPercentage = orderPrice.getDiscount();
				result.priceIsTaxIncluded = orderPrice.isTaxIncluded;
			}
		}
	}
}
