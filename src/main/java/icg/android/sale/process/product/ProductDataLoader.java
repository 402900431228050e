package icg.android.sale.process.product;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.Iterator;

import javax.inject.Inject;

/**
 * Loads a product with its sizes and their prices in a price list, off the UI thread, for the
 * screens that let the seller pick a size afterwards.
 */
public class ProductDataLoader {

	/** Which sizes the loaded product keeps: all of them, or only those with a sale price. */
	public enum PriceListFilter {
		all,
		sales
	}

	public interface ProductDataLoaderListener {
		/** The product, with the sizes the filter kept; its size list is empty when none remain. */
		void onProductLoaded(Product product);
	}

	private final DaoProduct daoProduct;
	private final DaoPrices daoPrices;
	private final IConfiguration configuration;
	private ProductDataLoaderListener listener;

	@Inject
	public ProductDataLoader(DaoProduct daoProduct, DaoPrices daoPrices, IConfiguration configuration) {
		this.daoProduct = daoProduct;
		this.daoPrices = daoPrices;
		this.configuration = configuration;
	}

	public void setListener(ProductDataLoaderListener listener) {
		this.listener = listener;
	}

	/**
	 * Sizes without a price in priceListId take it from the list's alternatives; with the sales
	 * filter the sizes still without a price are left out. A product that does not exist comes back
	 * as an empty product.
	 */
	public void loadProduct(int productId, int priceListId, PriceListFilter filter) {
		new Thread(() -> {
			Product product;
			try {
				daoPrices.setRetailLicense(configuration.isRetailLicense());
				product = daoProduct.getProductWithSizesAndPrices(productId, priceListId);
				if (product == null) {
					product = new Product();
					product.productId = productId;
				} else {
					Iterator<ProductSize> sizes = product.getSizes().iterator();
					while (sizes.hasNext()) {
						ProductSize size = sizes.next();
						if (size.price == null) {
							Price price = daoPrices.getPrice(priceListId, size.productSizeId, true);
							if (price != null) {
								size.price = price;
								size.priceListId = price.priceListId;
							}
						}
						if (filter == PriceListFilter.sales && size.price == null)
							sizes.remove();
					}
				}
			} catch (Exception e) {
				product = new Product();
				product.productId = productId;
			}
			if (listener != null)
				listener.onProductLoaded(product);
		}).start();
	}
}
