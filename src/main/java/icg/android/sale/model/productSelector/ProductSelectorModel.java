package icg.android.sale.model.productSelector;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoFamily;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The families and products the sale screen offers for the current price list, read from the
 * local database and kept until the caches are cleared (after a synchronization or a product
 * change).
 */
public class ProductSelectorModel {

	private final DaoFamily daoFamily;
	private final IConfiguration configuration;
	private final Map<Integer, List<Family>> familyCache = new HashMap<>();
	private final Map<String, List<FamilyProduct>> productCache = new HashMap<>();

	/** The price list the families were last loaded for. */
	public int currentPriceListId = 0;

	@Inject
	public ProductSelectorModel(DaoFamily daoFamily, IConfiguration configuration) {
		this.daoFamily = daoFamily;
		this.configuration = configuration;
	}

	/** The visible families that have products priced in the price list. */
	public synchronized List<Family> getFamilies(int priceListId) throws ConnectionException {
		currentPriceListId = priceListId;
		List<Family> families = familyCache.get(priceListId);
		if (families == null) {
			daoFamily.setRetailLicense(configuration.isRetailLicense());
			families = new ArrayList<>(daoFamily.getFamilies(MsgCloud.getLanguageId(), priceListId, false));
			familyCache.put(priceListId, families);
		}
		return families;
	}

	/** The products of the family with their prices in the price list. */
	public synchronized List<FamilyProduct> getProducts(int familyId, int priceListId) throws ConnectionException {
		String key = familyId + "/" + priceListId;
		List<FamilyProduct> products = productCache.get(key);
		if (products == null) {
			products = new ArrayList<>(daoFamily.getTranslatedProducts(familyId, priceListId, MsgCloud.getLanguageId(), true, false, false));
			productCache.put(key, products);
		}
		return products;
	}

	public synchronized void clearFamilyCache() {
		familyCache.clear();
	}

	public synchronized void clearProductCache() {
		productCache.clear();
		daoFamily.clearPricelistProducts();
	}
}
