package icg.android.kit;

import javax.inject.Inject;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnComponentsListener;
import icg.android.database.services.product.DaoProduct;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductComponentList;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;

/**
 * The kit of a product, kept in the cloud: loads it with its components (of the product's first
 * size, priced in the default price list), has the components added validated there, and saves
 * the kit with its components. A component added is read from the products of the database, with
 * the size chosen and one unit. The answers reach the listener on the service's threads. The
 * activity component builds it.
 */
public class KitController {

	private final IConfiguration configuration;
	private final DaoProduct daoProduct;
	private final ProductsService service;
	private int productId, sizeId;

	@Inject
	public KitController(IConfiguration configuration, DaoProduct daoProduct) {
		this.configuration = configuration;
		this.daoProduct = daoProduct;
		service = new ProductsService(configuration.getLocalConfiguration());
	}

	public void setOnComponentsListener(OnComponentsListener listener) {
		service.setOnComponentsListener(listener);
	}

	/** Answers onProductFound with the kit, or onError. */
	public void loadKit(int productId) throws ConnectionException {
		this.productId = productId;
		ProductSize firstSize = getSize(productId, 0);
		sizeId = firstSize == null ? 0 : firstSize.productSizeId;
		int priceListId = configuration.getDefaultPriceList() == null ? 0 : configuration.getDefaultPriceList().priceListId;
		service.loadKitProduct(productId, sizeId, priceListId);
	}

	/**
	 * Answers onComponentsValidated with the component as the cloud accepts it for the kit, or
	 * onError. A size id of 0 or less takes the product's first size.
	 */
	public void addComponent(int componentId, int componentSizeId) throws ConnectionException {
		Product component = daoProduct.getProduct(componentId);
		ProductSize size = getSize(componentId, componentSizeId);
		if (size != null)
			component.getSizes().add(size);
		component.setSelectedUnits(1);
		ProductComponentList components = new ProductComponentList();
		components.getList().add(component);
		service.validateAddedComponents(components, productId, sizeId);
	}

	/** Answers onProductSaved, or onError. */
	public void saveKit(ProductInfo kit) {
		service.saveProductAndComponents(kit);
	}

	private ProductSize getSize(int productId, int productSizeId) throws ConnectionException {
		for (ProductSize size : daoProduct.getProductSizes(productId))
			if (productSizeId <= 0 || size.productSizeId == productSizeId)
				return size;
		return null;
	}
}
