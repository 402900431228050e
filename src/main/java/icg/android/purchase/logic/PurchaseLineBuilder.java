package icg.android.purchase.logic;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.FormatStockCalculator;
import icg.android.database.models.document.documentEditor.OnInventoryEditorListener;
import icg.android.database.models.stock.StockLoader;
import icg.android.database.models.user.User;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.android.purchase.PurchaseException;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.util.Date;

import javax.inject.Inject;

/**
 * Builds the next line of a purchase: the product and size found, its price, discount, units and
 * any serial or batch number read with it. The line takes the document's warehouse and price list
 * and the current seller. When a size is set, its last cost is loaded from the shop server and
 * reported to the listener.
 */
public class PurchaseLineBuilder {

	private final IConfiguration configuration;
	private final User user;
	private final PurchaseService service;

	private OnInventoryEditorListener listener;
	private Document document;
	private Product currentProduct;
	private DocumentLine currentLine;

	/**
	 * The tax, stock and product sources are the ones the component hands every line builder; a
	 * purchase line takes its cost from the shop server instead.
	 */
	@Inject
	public PurchaseLineBuilder(IConfiguration configuration, DaoTax daoTax, StockLoader stockLoader,
			FormatStockCalculator formatStockCalculator, User user, DaoProduct daoProduct) {
		this.configuration = configuration;
		this.user = user;
		this.service = new PurchaseService();
		this.service.setConnectionParams(configuration.getLocalConfiguration());
	}

	public void setOnInventoryListener(OnInventoryEditorListener listener) {
		this.listener = listener;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public Product getCurrentProduct() {
		return currentProduct;
	}

	/**
	 * The line being built; a new empty one when no product was set.
	 */
	public DocumentLine getCurrentLine() {
		if (currentLine == null)
			currentLine = newLine();
		return currentLine;
	}

	public void clearCurrentLine() {
		currentProduct = null;
		currentLine = null;
	}

	private DocumentLine newLine() {
		DocumentLine line = new DocumentLine();
		line.setNew(true);
		line.sellerId = user.getSellerId();
		if (document != null) {
			line.setDocumentId(document.getHeader().getDocumentId());
			line.warehouseId = document.getHeader().wareHouseId;
			line.priceListId = document.getHeader().priceListId;
		}
		line.setUnits(1);
		return line;
	}

	/**
	 * Starts a new line for the product, with its size when the product info has one.
	 */
	public void setProduct(ProductInfo productInfo, String productSizeName) {
		currentProduct = productInfo.product;
		currentLine = newLine();
		currentLine.productId = currentProduct.productId;
		currentLine.productReference = currentProduct.getReferenceAsString();
		currentLine.setProductName(currentProduct.getName());
		currentLine.setDescription(currentProduct.getName());
		if (productInfo.defaultUnits > 0)
			currentLine.setUnits(productInfo.defaultUnits);

		if (productInfo.productSize != null && productInfo.productSize.productSizeId > 0) {
			currentLine.productSizeId = productInfo.productSize.productSizeId;
			currentLine.setSizeName(productSizeName == null ? "" : productSizeName);
			loadCost(currentLine.productSizeId);
		}
	}

	/**
	 * The size chosen for the product set before.
	 */
	public void setSize(ProductSize size) {
		DocumentLine line = getCurrentLine();
		line.productSizeId = size.productSizeId;
		line.setSizeName(size.getFullSizeName());
		loadCost(size.productSizeId);
	}

	private void loadCost(int productSizeId) {
		if (listener == null || document == null)
			return;
		try {
			Cost cost = service.getProductSizeCost(productSizeId, document.getHeader().wareHouseId);
			if (cost != null && cost.maxLastCost != null)
				listener.onCostLoaded(cost.maxLastCost);
		} catch (PurchaseException e) {
			listener.onException(e);
		}
	}

	public void setPrice(BigDecimal price) {
		getCurrentLine().setPrice(price);
	}

	public void setDiscount(BigDecimal discountPercentage) {
		getCurrentLine().discount = discountPercentage == null ? 0 : discountPercentage.doubleValue();
	}

	public void setUnits(double units) {
		getCurrentLine().setUnits(units);
	}

	/**
	 * A read serial number is one unit of the line.
	 */
	public void setSerialNumber(Document document, String serialNumber, int serialNumberId) {
		DocumentLine line = getCurrentLine();
		line.getLineSerialNumbers().clear();

		DocumentLineSerialNumber lineSerialNumber = new DocumentLineSerialNumber();
		lineSerialNumber.setNew(true);
		lineSerialNumber.saleId = document.getHeader().getDocumentId();
		lineSerialNumber.setSerialNumber(serialNumber);
		lineSerialNumber.serialNumberId = serialNumberId;
		lineSerialNumber.units = 1d;
		lineSerialNumber.position = 1;
		line.getLineSerialNumbers().add(lineSerialNumber);
	}

	/**
	 * A read batch takes the read units, or 1 without them.
	 */
	public void setBatch(Document document, String batchNumber, Date expirationDate, BigDecimal units) {
		DocumentLine line = getCurrentLine();
		line.getLineSerialNumbers().clear();

		DocumentLineSerialNumber lineSerialNumber = new DocumentLineSerialNumber();
		lineSerialNumber.setNew(true);
		lineSerialNumber.saleId = document.getHeader().getDocumentId();
		lineSerialNumber.setBatchNumber(batchNumber);
		lineSerialNumber.setExpirationDate(expirationDate);
		lineSerialNumber.units = units == null || units.signum() == 0 ? 1d : units.doubleValue();
		lineSerialNumber.position = 1;
		line.getLineSerialNumbers().add(lineSerialNumber);
	}
}
