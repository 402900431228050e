package icg.android.saleOrderProcessor;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.warehouse.WarehouseLoader;
import icg.android.sale.DocumentBuilder;

import javax.inject.Inject;

/**
 * Processes the sale orders: the order of the cloud, its products found by bar code and the
 * document built from it for a warehouse.
 */
public class SaleOrderProcessorController {

	private final IConfiguration configuration;
	private final CloudDocumentLoader cloudDocumentLoader;
	private final BarCodeLocator barCodeLocator;
	private final DocumentBuilder documentBuilder;
	private final WarehouseLoader warehouseLoader;

	@Inject
	public SaleOrderProcessorController(IConfiguration configuration, CloudDocumentLoader cloudDocumentLoader, BarCodeLocator barCodeLocator, DocumentBuilder documentBuilder, WarehouseLoader warehouseLoader) {
		this.configuration = configuration;
		this.cloudDocumentLoader = cloudDocumentLoader;
		this.barCodeLocator = barCodeLocator;
		this.documentBuilder = documentBuilder;
		this.warehouseLoader = warehouseLoader;
	}
}
