/*
 * Builds DocumentLine objects for a document from product, size, price and tax data read through
 * the injected DAOs, and reports each outcome through listener callbacks instead of return codes.
 * One in-progress line, the newLine field, is created lazily by getCurrentLine, filled by one of
 * the setProduct overloads or generateLineFromHioScaleQR, and released by clearCurrentLine;
 * several getNewLineFrom... methods build separate lines instead. Shared fields such as mode,
 * priceListId, serviceType, the tax flags and kitchenOrder decide which taxes, prices, checks and
 * callbacks apply, so initialize or the matching setters must run before a line is built. Prices
 * pass through extractValueFromPrice, which picks an active offer and converts between
 * tax-included and tax-excluded pricing. Taxes pass through setTaxes, which prefers billing
 * without taxes, then customer taxes, then the price's tax, then product or default taxes.
 */
package icg.android.database.models.document.lineBuilder;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TaxesCalculator;
import icg.android.database.models.document.priceValuation.PriceValuationService;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.bonus.DaoBonus;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.product.DaoDeposit;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.product.DaoTimeBilling;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.ContactTax;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.InputPriceTarget;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.priceValuation.PriceValuationInfo;
import icg.tpv.entities.product.DepositItem;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeDeposit;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * All state lives in instance fields with no synchronization, and each line-building call
 * overwrites currentProduct, currentProductSize and newLine, so one instance builds one line at a
 * time.
 */
public class LineBuilder {
	//local
	private PriceList priceList;
	/**
	 * priceListId drives price lookups and is stamped on new lines, mode selects the branches in
	 * setProduct and getTaxes, serviceType decides between take-away and sale taxes, and
	 * kitchenOrder is the fallback kitchen order for mode 1 hospitality lines.
	 */
	private int priceListId, serviceType, mode, kitchenOrder;

	/**
	 * Set by both setProduct overloads and by generateLineFromHioScaleQR, then read by the weight,
	 * dosage, free-price and confirmation logic and passed to onPriceEnterRequired.
	 */
	public Product currentProduct;
	private ProductSize currentProductSize;
	/**
	 * Only reassigned when the newly loaded product is sold by dosage; every reader first checks
	 * currentProduct.isSoldByDosage together with a non-null value.
	 */
	private ProductSize currentReferenceProductSize;
	/**
	 * Copied onto the line by both setProduct overloads and getNewLineFromCombinable; null unless
	 * setDeliveryDate was called.
	 */
	private Date deliveryDate;

	/**
	 * billWithoutTaxes empties or replaces line taxes in setTaxes, isTaxIncluded is the document
	 * flag that extractValueFromPrice compares with the price list's own flag, and
	 * isMenuModifiable decides whether a menu line is marked modifiable.
	 */
	private boolean billWithoutTaxes, isTaxIncluded, isMenuModifiable;
	/**
	 * Together with a kiosk-type license, a loaded loyalty card lets a product be sold at price
	 * zero.
	 */
	public boolean isLoyaltyCardLoaded;
	/**
	 * Only used in Portugal or Angola while billing without taxes, and only when greater than
	 * zero; setBillWithoutTaxes(false) resets it to 0.
	 */
	private int exemptTaxId;
	/**
	 * Percentage reduction applied to every tax rate by getTaxesWithExemption; null or a value of
	 * zero or less means no exemption.
	 */
	private BigDecimal taxExemption;

	/**
	 * Subtracted from the projected document amount in commonCheckTableMaximum before the maximum
	 * is enforced; null counts as zero.
	 */
	public BigDecimal advancedPayments;
	/**
	 * Fallback price source used by setProduct(LineBuilderData) only when the price list has no
	 * price for the size.
	 */
	private PriceValuationInfo priceValuationInfo;
	/**
	 * One-shot name override: the next setProduct(LineBuilderData) uses it as the product name and
	 * then sets it back to null.
	 */
	private String fixedDescription;

	/**
	 * Receives every event; exceptions go here first and reach exceptionListener only while this
	 * is null.
	 */
	private OnLineBuilderListener listener;
	private OnExceptionListener exceptionListener;
	/**
	 * The line being built; null means none is in progress, and getCurrentLine then creates a
	 * fresh one with 1 unit.
	 */
	private DocumentLine newLine;

	// DAOs
	private final DaoProduct daoProduct;
	private final DaoDeposit daoDeposit;
	private final DaoTimeBilling daoTimeBilling;
	private final DaoModifier daoModifier;
	private final DaoPrices daoPrices;
	private final DaoTax daoTax;
	private final DaoBonus daoBonus;
	private final DaoDocType daoDocType;
	private final DaoDiscountReasons daoDiscountReasons;
	private final IConfiguration configuration;
	private final PriceListGetter priceListGetter;
	private final PriceValuationService priceValuationService;
	private final ServiceTypeManager serviceTypeManager;
	/**
	 * Used by extractValueFromPrice to strip taxes from prices of a tax-included price list when
	 * the document is not tax-included.
	 */
	public LineCalculator lineCalculator;
	/**
	 * Created here rather than injected; computes the tax share of a price in
	 * extractValueFromPrice.
	 */
	private final TaxesCalculator taxesCalculator;
	private final User user;


	/**
	 * Defaults are mode 1, service type 1, no exemption, taxes excluded and menus modifiable. The
	 * retail-license flag on daoPrices and the connection parameters on priceValuationService are
	 * set from the configuration here, before any lookup uses them.
	 */
	@Inject
	public LineBuilder(DaoProduct daoProduct, DaoDeposit daoDeposit, DaoTimeBilling daoTimeBilling,
					   DaoModifier daoModifier, DaoPrices daoPrices, DaoTax daoTax, DaoBonus daoBonus,
					   DaoDocType daoDocType, IConfiguration configuration, PriceListGetter priceListGetter,
					   LineCalculator lineCalculator, DaoDiscountReasons daoDiscountReasons, ServiceTypeManager serviceTypeManager, User user){
		mode = 1;
		serviceType = 1;
		billWithoutTaxes = false;
		exemptTaxId = 0;
		taxExemption = null;
		isTaxIncluded = false;
		isMenuModifiable = true;
		isLoyaltyCardLoaded = false;

		this.daoProduct = daoProduct;
		this.daoDeposit = daoDeposit;
		this.daoTimeBilling = daoTimeBilling;
		this.daoModifier = daoModifier;
		this.daoPrices = daoPrices;
		this.daoTax = daoTax;
		this.daoBonus = daoBonus;
		this.daoDocType = daoDocType;
		this.configuration = configuration;
		this.priceListGetter = priceListGetter;
		this.daoDiscountReasons = daoDiscountReasons;
		this.lineCalculator = lineCalculator;
		taxesCalculator = new TaxesCalculator();

		daoPrices.setRetailLicense(configuration.isRetailLicense());

		priceValuationService = new PriceValuationService();
		priceValuationService.setConnectionParams(configuration.getLocalConfiguration());
		
		this.serviceTypeManager = serviceTypeManager;
		this.user = user;
	}

	public void setOnLineBuilderListener(OnLineBuilderListener listener) {
		this.listener = listener;
	}

	public void setOnExceptionListener(OnExceptionListener exceptionListener){
		this.exceptionListener = exceptionListener;
	}

	public void setMenuModifiable(boolean isMenuModifiable){
		this.isMenuModifiable = isMenuModifiable;
	}
	
	/**
	 * Copies the header's price list (which also loads the PriceList), tax-included flag and
	 * service type. The kitchen order is 0 unless module 3 or module 8 is active; otherwise it is
	 * the document's highest kitchen order, raised to at least 1, so a maximum of 0 gives 1 and a
	 * maximum of 3 gives 3.
	 */
	public void initialize(Document document){
		setPriceListId(document.getHeader().priceListId);
		setTaxIncluded(document.getHeader().isTaxIncluded);
		setServiceType(document.getHeader().serviceTypeId);
		if (!configuration.getPos().isModuleActive(3) && !configuration.getPos().isModuleActive(8))
			setKitchenOrder(0);
		else
			setKitchenOrder(Math.max(document.getMaxKitchenOrder(), 1));
	}

	public void setDocumentMode(int mode) {
		this.mode = mode;
	}
	
	public void setServiceType(int serviceType){
		this.serviceType = serviceType;
	}
	
	/**
	 * Turning billing without taxes off also clears exemptTaxId; turning it on keeps the current
	 * id, so setExemptTaxId may run before or after this.
	 */
	public void setBillWithoutTaxes(boolean billWithoutTaxes){
		this.billWithoutTaxes = billWithoutTaxes;
		if (!billWithoutTaxes)
			exemptTaxId = 0;
	}
	
	public void setExemptTaxId(int exemptTaxId){
		this.exemptTaxId = exemptTaxId;
	}
	
	public void setTaxExemption(BigDecimal taxExemption){
		this.taxExemption = taxExemption;
	}
	
	public void clearTaxExemption(){
		this.taxExemption = null;
	}
	
	/**
	 * Only a strictly positive exemption counts, which gates the exemption branch of
	 * extractValueFromPrice.
	 */
	private boolean existsTaxExemption(){
		return (taxExemption != null && taxExemption.compareTo(BigDecimal.ZERO) > 0);
	}
	
	/**
	 * Only modes 7, 8 and 9 can be valorated, each mapped to its own document type in the DAO; a
	 * true result enables the pricing block of setProduct just as mode 1 does.
	 */
	public boolean isPriceListValorated(){
		if (mode == 9)
			return daoDocType.isPriceListValorated(30);
		else if (mode == 8)
			return daoDocType.isPriceListValorated(31);
		else if (mode == 7)
			return daoDocType.isPriceListValorated(19);
		else 
			return false;
	}
	
	public void setTaxIncluded(boolean isTaxIncluded){
		this.isTaxIncluded = isTaxIncluded;
	}
	
	/**
	 * priceListId is updated before the lookup, so if getPriceList throws, the error is reported
	 * and priceList keeps its previous value while the id already points to the new list.
	 */
	public void setPriceListId(int priceListId){
		this.priceListId = priceListId;
		try {
			priceList = daoPrices.getPriceList(priceListId);
		} catch (Exception e) {
			sendException(e);
		}
	}

	public int getPriceListId() {
		return priceListId;
	}

	public void setPriceValuationInfo(PriceValuationInfo priceValuationInfo) {
		this.priceValuationInfo = priceValuationInfo;
	}

	public PriceValuationInfo getPriceValuationInfo() {
		return priceValuationInfo;
	}

	/**
	 * getCurrentLine creates a line when none exists, so calling this with no line in progress
	 * leaves an empty one-unit line behind.
	 */
	public void setKitchenOrder(int kitchenOrder){
		this.kitchenOrder = kitchenOrder;

		if (getCurrentLine() != null)
			getCurrentLine().kitchenOrder = kitchenOrder;
	}

	/**
	 * Builds the current line from a ProductInfo whose product, size and price are already loaded,
	 * so no product lookup happens. Taxes come from the product's own tax lists; then linked
	 * taxes, the tax check, kitchen order and, in mode 1 or valorated modes, pricing follow. The
	 * method ends with onLineReady, or returns early after an exception, a price-entry request or
	 * a weight-capture request.
	 */
	public void setProduct(Document document, ProductInfo productInfo){
		currentProduct = productInfo.product;
		currentProductSize = productInfo.productSize;
		newLine = getCurrentLine();

		newLine.serviceTypeId = document.getHeader().serviceTypeId;
		newLine.setDeliveryDate(deliveryDate);
		setServiceType(newLine.serviceTypeId);
		newLine.productId = currentProduct.productId;
		newLine.productSizeId = currentProductSize.productSizeId;
		newLine.consumableCategoryId = currentProduct.consumableCategoryId;
		newLine.setProductName(currentProduct.getName());
		newLine.setSizeName(currentProductSize.getFullSizeName());
		newLine.duration = currentProduct.duration;
		newLine.priceListId = priceListId;
		// Units multiply rather than replace: a fresh line has 1 unit, so defaultUnits 3 gives 3,
		// while a line already at 2 units gives 6.
		newLine.setUnits(newLine.getUnits() * productInfo.defaultUnits);
		newLine.isNotReturnable = currentProduct.isNotReturnable;
		newLine.productReference = currentProduct.productReference;
		newLine.productConfirmationMessage = currentProduct.getProductConfirmationMessage();

		newLine.isMenu = false;
		newLine.isModifiable = false;

		// A non-empty RFID tag is numbered after the tags already on the line and linked to the
		// document id and the line's current line number.
		if (productInfo.tagRFID != null && !productInfo.tagRFID.isEmpty()) {
			DocumentLineTag tag = new DocumentLineTag();
			tag.setNew(true);
			tag.saleId = document.getHeader().getDocumentId();
			tag.saleLineNumber = newLine.lineNumber;
			tag.lineNumber = newLine.getTags().size() + 1;
			tag.tag = productInfo.tagRFID;
			newLine.getTags().add(tag);
		}

		Customer customer = document.getHeader().getCustomer();

		// Passing true makes getTaxes read the product's own take-away, sale or purchase tax lists
		// instead of querying the DAO by product id.
		setTaxes(newLine, customer, productInfo.product, productInfo.price, true);

		// Linked taxes are added when the customer asks for them, or in modes 2 and 10 when the
		// series for document type 5 asks for them.
		Serie serie = configuration.getPos().getSerieByDocumentType(5);
		if (((customer != null && customer.applyLinkedTax) || ((mode == 2 || mode == 10)
				&& serie != null && serie.applyLinkedTax))){
			// A failure while adding linked taxes is reported but does not stop the line from
			// being built.
			try {
				applyLinkedTax(newLine);
			}
			catch (Exception e) {
				sendException(e);
			}
		}

		// In Portugal and Angola a line must carry at least one tax except in modes 3, 4, 8, 9 and
		// 11; otherwise the error is reported and onLineReady is not sent.
		if ((configuration.isPortugal() || configuration.isAngola()) && newLine.getTaxes().isEmpty() && (mode != 3
				&& mode != 11 && mode != 8 && mode != 9
				&& mode != 4)){
			sendException(new Exception(MsgCloud.getMessage("CantSaleProductWithoutTaxes")));
			return;
		}

		newLine.measuringUnitId = currentProductSize.measuringUnitId;
		newLine.measuringFormatId = currentProductSize.measuringFormatId;
		newLine.measure = currentProductSize.getFormatMeasure();
		
		// Outside mode 1 with a hospitality license the kitchen order is 0; inside it, the
		// product's own order wins when positive, else the builder's current kitchenOrder is used.
		if (mode == 1 && configuration.isHospitalityLicense()){
			if (currentProduct.kitchenOrder > 0)
				newLine.kitchenOrder = currentProduct.kitchenOrder;
			else
				newLine.kitchenOrder = this.kitchenOrder;
		} else
			newLine.kitchenOrder = 0;

		newLine.useBatches = currentProduct.useBatches;
		newLine.useSerialNumbers = currentProduct.useSerialNumbers;
		newLine.timeBillingType = currentProductSize.timeBillingType;

		// Prices are only resolved in mode 1 or when the document type values stock at price-list
		// prices.
		if (mode == 1 || isPriceListValorated()) {
			BigDecimal enteredPrice = newLine.getPrice();
			// A nonzero price already on the line, for example one entered by the user, is kept
			// instead of the catalog price.
			boolean hasPrice = (enteredPrice.compareTo(BigDecimal.ZERO) != 0);

			newLine.isProductByWeight = currentProduct.isSoldByWeight;

			// Check price info to see if the price is for now
			if ((!hasPrice && productInfo.price != null) || newLine.isWaitingForWeightCapture) {
				BigDecimal discountRate = extractOfferDiscountPercentage(productInfo.price);
				BigDecimal discountAmount = extractOfferDiscountByAmount(productInfo.price);

				BigDecimal unitPrice;

				// A percentage discount takes precedence over an amount discount; both keep the
				// plain list price as unit price. Example: list price 10 with an active offer
				// price 8 gives a per-line discount amount of 2 on a unit price of 10. With
				// neither, extractValueFromPrice folds any offer into the unit price.
				if (discountRate.compareTo(BigDecimal.ZERO) != 0) {
					unitPrice = productInfo.price.getPrice();
					newLine.isDiscountByAmount = false;
					newLine.discount = discountRate.doubleValue();
				} else if (discountAmount.compareTo(BigDecimal.ZERO) != 0) {
					unitPrice = productInfo.price.getPrice();
					newLine.isDiscountByAmount = true;
					newLine.setDiscountAmountWithTaxes(discountAmount);
					newLine.setDiscountAmount(discountAmount);
				} else {
					unitPrice = extractValueFromPrice(productInfo.price);
				}

				// In mode 1 a free-price product requests price entry even when it has a catalog
				// price, unless admitPriceZero allows it.
				if (mode == 1 && currentProduct.freePrice && !admitPriceZero(productInfo)) {
					sendPriceEnterRequired(InputPriceTarget.priceIsFree);
					return;
				} else if (unitPrice.compareTo(BigDecimal.ZERO) == 0 && !admitPriceZero(productInfo)) {
					sendPriceEnterRequired(InputPriceTarget.priceIsZero);
					return;
				} else {
					newLine.setPrice(unitPrice);
					newLine.setDefaultPrice(unitPrice);
				}
			} else {
				// For sold by weight
				newLine.setPrice(enteredPrice);

				// With an entered price the default price still records the catalog price, so the
				// two can later be compared.
				if (productInfo.price != null)
					newLine.setDefaultPrice(productInfo.price.getPrice());
			}

			// Weight-sold products stop here and wait for a weight; sendWeightCaptureRequired
			// flags the line so the next call takes the catalog-price branch again.
			if (currentProduct.isSoldByWeight) {
				sendWeightCaptureRequired();
				return;
			} else {
				sendHideScaleIfVisible();
			}
		}

		// Associated products are attached only when the line is about to be reported ready.
		newLine.setAssociatedProducts(productInfo.getAssociatedProducts());
		
		sendLineReady();
	}
	
	/**
	 * Recomputes taxes for any given line using the price of the size in the builder's price list
	 * and DAO product taxes; a lookup failure propagates as ConnectionException.
	 */
	public void setTaxesCalculator(DocumentLine line, Customer customer, int productId, int productSizeId) throws ConnectionException{
		Price price = getPriceInfo(productSizeId);
		setTaxes(line, customer, new Product(productId), price, false);
	}

	/**
	 * Precedence: billing without taxes first; in Portugal or Angola that uses exemptTaxId when it
	 * is positive and otherwise leaves the line's taxes untouched, elsewhere it sets an empty tax
	 * set. Then non-empty customer taxes, then the price's own tax id, then mode-based product or
	 * default taxes with the exemption applied.
	 */
	private void setTaxes(DocumentLine line, Customer customer, Product product, Price priceInfo, boolean onlyTakeProductTaxes){
		if (billWithoutTaxes){
			if (configuration.isAngola() || configuration.isPortugal()){
				if(exemptTaxId > 0){
					DocumentLineTaxes taxes = getTaxesByTaxId(exemptTaxId);
					line.setTaxes(taxes);
				}
			}
			else
				line.setTaxes(new DocumentLineTaxes());
		}
		else
		if (customer != null && !customer.getTaxes().isEmpty()){
			line.setTaxes(getCustomerTaxes(customer.getTaxes()));
		}
		else if (priceInfo != null && priceInfo.taxId > 0) {
			DocumentLineTaxes taxes = getTaxesByTaxId(priceInfo.taxId);
			line.setTaxes(taxes);
		}
		else
			line.setTaxes(getTaxes(product, onlyTakeProductTaxes, true));
	}

	/**
	 * Zero price is accepted for kiosk-type licenses with a loyalty card, for menus, and for timed
	 * products with a positive duration.
	 */
	private boolean admitPriceZero(ProductInfo productInfo){
		return (((configuration.isKioskLicense() || configuration.isRKioskLicense() ||
				configuration.isKioskTabletLicense()) && isLoyaltyCardLoaded)
				|| productInfo.product.isMenu || productInfo.product.duration > 0);
	}
	
	/**
	 * Creates the current line if none exists before storing the barcode.
	 */
	public void setReadBarcode(String barcode){
		newLine = getCurrentLine();
		newLine.setReadBarCode(barcode);
	}

	/**
	 * Clears previous serial and batch entries, so a line keeps exactly one serial number entry
	 * with 1 unit.
	 */
	public void setSerialNumber(Document document, String serialNumber, int serialNumberId){
		newLine = getCurrentLine();
		newLine.getLineSerialNumbers().clear();

		DocumentLineSerialNumber lineSerialNumber = new DocumentLineSerialNumber();
		lineSerialNumber.setNew(true);
		lineSerialNumber.saleId = document.getHeader().getDocumentId();
		lineSerialNumber.setSerialNumber(serialNumber);
		lineSerialNumber.serialNumberId = serialNumberId;
		lineSerialNumber.units = 1d;
		newLine.getLineSerialNumbers().add(lineSerialNumber);
	}

	/**
	 * Like setSerialNumber, this replaces all previous entries, leaving one batch entry carrying
	 * the given units and expiration date.
	 */
	public void setBatch(Document document, String batchNumber, Date expirationDate, double units){
		newLine = getCurrentLine();
		newLine.getLineSerialNumbers().clear();

		DocumentLineSerialNumber lineSerialNumber = new DocumentLineSerialNumber();
		lineSerialNumber.setNew(true);
		lineSerialNumber.saleId = document.getHeader().getDocumentId();
		lineSerialNumber.setBatchNumber(batchNumber);
		lineSerialNumber.setExpirationDate(expirationDate);
		lineSerialNumber.units = units;
		newLine.getLineSerialNumbers().add(lineSerialNumber);
	}
	
	public void setDeliveryDate(Date deliveryDate){
		this.deliveryDate = deliveryDate;
	}

	public Date getDeliveryDate(){
		return this.deliveryDate;
	}

	/**
	 * Packs the arguments into a LineBuilderData for setProduct(LineBuilderData); no value is
	 * validated here.
	 */
	public static LineBuilderData buildLineBuilderData(Document document, int productId, int productSizeId, String productName,
													   BigDecimal units, BigDecimal productPrice, boolean isBarcodeInput, String tag,
													   boolean isOrderTemplate, String reference, int crossSellingId, int upSellingProductSizeId) {

		LineBuilderData lineBuilderData = new LineBuilderData();
		lineBuilderData.setDocument(document);
		lineBuilderData.setProductId(productId);
		lineBuilderData.setProductSizeId(productSizeId);
		lineBuilderData.setProductName(productName);
		lineBuilderData.setUnits(units);
		lineBuilderData.setProductPrice(productPrice);
		lineBuilderData.setBarcodeInput(isBarcodeInput);
		lineBuilderData.setTag(tag);
		lineBuilderData.setOrderTemplate(isOrderTemplate);
		lineBuilderData.setReference(reference);
		lineBuilderData.setCrossSellingId(crossSellingId);
		lineBuilderData.setUpSellingProductSizeId(upSellingProductSizeId);

		return lineBuilderData;
	}

	/**
	 * Main entry for adding a product by id. It loads flags and product data, fills the line,
	 * resolves taxes and, in priced modes, the price, then dispatches on mode. It returns false
	 * when stopped by a check, a price-entry or weight request, or the table maximum; it returns
	 * true otherwise, including when the mode switch reports an error or an exception is caught
	 * and reported.
	 */
	public boolean setProduct(LineBuilderData lineBuilderData){
		try {
			boolean hasAutoModifiers;

			// Mode 8 asks the DAO a different auto-modifier question than the other modes.
			if (mode == 8)
				hasAutoModifiers = daoModifier.hasAutoModifiersForShrinkage(lineBuilderData.getProductSizeId());
			else
				hasAutoModifiers = daoModifier.hasAutoModifiers(lineBuilderData.getProductSizeId());

			boolean isMenu = daoModifier.isMenu(lineBuilderData.getProductId());

			boolean isBonus = false;

			// Bonus status is only looked up for products that are not menus.
			if (!isMenu) {
				isBonus = daoBonus.isBonus(lineBuilderData.getProductId());
			}

			// Lite mode rejects any product that would need modifiers, a menu or a bonus.
			if (configuration.getLocalConfiguration().isLiteMode && (hasAutoModifiers || isMenu || isBonus)) {

				sendException(new Exception(MsgCloud.getMessage("UnavailableProduct")));
				return false;
			}

			// Without cloud products the product and size are loaded from the local DAO; with
			// cloud products on, currentProduct and currentProductSize keep what an earlier call
			// stored. The dosage reference size is not loaded in modes 3 and 11.
			if (!configuration.getPosTypeConfiguration().useCloudProducts){
				currentProduct = daoProduct.getProduct(lineBuilderData.getProductId(), MsgCloud.getLanguageId());
				currentProductSize = daoProduct.getProductSize(lineBuilderData.getProductId(), lineBuilderData.getProductSizeId());
				if (mode != 3 && mode != 11 && currentProduct.isSoldByDosage)
					currentReferenceProductSize = daoProduct.getReferenceProductSize(lineBuilderData.getProductId());
			}
			// A next-line price list on the header overrides the builder's price list for this
			// line's price lookup, price list id and modifier request.
			int productPriceListId = 0;

			if (lineBuilderData.document != null && lineBuilderData.document.getHeader().nextLinePriceList != null)
				productPriceListId = lineBuilderData.document.getHeader().nextLinePriceList.priceListId;

			newLine = getCurrentLine();
			newLine.serviceTypeId = lineBuilderData.getDocument().getHeader().serviceTypeId;
			newLine.setDeliveryDate(deliveryDate);
			setServiceType(newLine.serviceTypeId);
			newLine.productId = lineBuilderData.getProductId();
			newLine.productSizeId = lineBuilderData.getProductSizeId();
			newLine.consumableCategoryId = currentProduct.consumableCategoryId;

			if (lineBuilderData.getReference()!= null)
				newLine.productReference = lineBuilderData.getReference();

			// The fixed description is consumed by this call and then reset.
			if (fixedDescription!= null && !fixedDescription.isEmpty()) {
				newLine.setProductName(fixedDescription);
				fixedDescription = null;
			}
			else
				newLine.setProductName(currentProduct.getName());

			// The caller's name is a fallback used only when the product has no name.
			if (newLine.getProductName().isEmpty() && lineBuilderData.getProductName() != null)
				newLine.setProductName(lineBuilderData.getProductName());

			newLine.duration = currentProduct.duration;
			newLine.priceListId = productPriceListId > 0 ? productPriceListId : priceListId;
			// A nonzero time billing type disables the non-barcode units handling below.
			newLine.timeBillingType = daoTimeBilling.getTimeBillingType(newLine.productId);

			// Barcode input replaces the units instead of multiplying them, and zero units are
			// refused.
			if (lineBuilderData.isBarcodeInput()) {
				if (lineBuilderData.getUnits().doubleValue() == 0){
					sendException(new Exception(MsgCloud.getMessage("CantSetZeroUnits"))); // Can't set 0 units
					return false;
				}

				newLine.setUnits(lineBuilderData.getUnits().doubleValue());
			}
			else if (lineBuilderData.getUnits() != null && (lineBuilderData.getUnits().compareTo(BigDecimal.ZERO) != 0) && newLine.timeBillingType == 0){
				if (newLine.getUnits() == 0)
					newLine.setUnits(lineBuilderData.getUnits().doubleValue());
				else if (lineBuilderData.getUnits().doubleValue() >= 0)
					newLine.setUnits(newLine.getUnits() * lineBuilderData.getUnits().doubleValue());
				else {
					if (user.hasPermission(262))
						newLine.setUnits(newLine.getUnits() * lineBuilderData.getUnits().doubleValue());
					else {
						sendException(new Exception(MsgCloud.getMessage("NoHavePermission"))); // You don't have permission
						return false;
					}
				}
			}
			else if (mode == 3 && (lineBuilderData.getUnits() != null && (lineBuilderData.getUnits().compareTo(BigDecimal.ZERO) == 0) && newLine.timeBillingType == 0))
				newLine.setUnits(lineBuilderData.getUnits().doubleValue());

			if (lineBuilderData.isOrderTemplate()){
				newLine.isOrderTemplate = true;
				newLine.provider = lineBuilderData.getDocument().getHeader().provider;
			}

			newLine.isMenu = isMenu;
			// A menu counts as modifiable only while isMenuModifiable is true; auto modifiers make
			// any line modifiable.
			newLine.isModifiable = (hasAutoModifiers || (isMenu && isMenuModifiable));
			newLine.setBonus(isBonus);

			if (lineBuilderData.getTag() != null && !lineBuilderData.getTag().isEmpty()) {
				DocumentLineTag tag = new DocumentLineTag();
				tag.setNew(true);
				tag.lineNumber = newLine.getTags().size() + 1;
				tag.saleId = lineBuilderData.getDocument().getHeader().getDocumentId();
				tag.saleLineNumber = newLine.lineNumber;
				tag.tag = lineBuilderData.getTag();
				newLine.getTags().add(tag);
			}

			Customer customer = lineBuilderData.getDocument().getHeader().getCustomer();

			// The same price record feeds the tax selection below and the price resolution later.
			Price currentPriceInfo = daoPrices.getPrice(productPriceListId > 0 ? productPriceListId :
					priceListId, lineBuilderData.getProductSizeId());

			// With cloud products the loaded product's own tax lists are used; otherwise taxes are
			// queried by product id.
			boolean useCloudProducts = configuration.getPosType().getPosTypeConfiguration().useCloudProducts;

			setTaxes(newLine, customer, useCloudProducts ? currentProduct : new Product(lineBuilderData.getProductId()),
					currentPriceInfo, useCloudProducts);

			Serie serie = configuration.getPos().getSerieByDocumentType(5);

			if ((customer != null && customer.applyLinkedTax) || ((mode == 2 || mode == 10)
					&& serie != null && serie.applyLinkedTax))
				applyLinkedTax(newLine);

			if ((configuration.isPortugal() || configuration.isAngola()) && newLine.getTaxes().isEmpty() && (mode != 3 && mode != 11 &&
					mode != 8 && mode != 9 && mode != 4)){
				sendException(new Exception(MsgCloud.getMessage("CantSaleProductWithoutTaxes")));
				return false;
			}

			// Sized products always show their size name; an unsized product shows it only when
			// the loaded size is the one requested, else the name is blank.
			if (currentProductSize != null) {
				if (currentProduct.isSized)
					newLine.setSizeName(currentProductSize.getFullSizeName());
				else if (currentProductSize.productSizeId == lineBuilderData.getProductSizeId())
					newLine.setSizeName(currentProductSize.getFullSizeName());
				else
					newLine.setSizeName("");

				newLine.measuringUnitId = currentProductSize.measuringUnitId;
				newLine.measuringFormatId = currentProductSize.measuringFormatId;
				newLine.measureInitials = currentProductSize.measuringUnitName;
				newLine.measure = currentProductSize.getFormatMeasure();
			}

			if (mode == 1 && configuration.isHospitalityLicense()) {
				if (currentProduct.kitchenOrder > 0)
					newLine.kitchenOrder = currentProduct.kitchenOrder;
				else
					newLine.kitchenOrder = kitchenOrder;
			}
			else
				newLine.kitchenOrder = 0;

			// These lookups run in every mode; productReference is assigned again here from the
			// product, after the earlier assignment from the request data.
			newLine.productBarcode = daoProduct.getBarCode(newLine.productSizeId);
			newLine.productReference = daoProduct.getProductReferenceFromProduct(newLine.productId);
			newLine.colorName = daoProduct.getColorName(newLine.productSizeId);
			newLine.useBatches = daoProduct.useBatches(newLine.productId);
			newLine.useSerialNumbers = daoProduct.useSerialNumbers(newLine.productId);
			newLine.creationTime = new Timestamp(DateUtils.getCurrentDateTime().getTime());

			if (mode == 1 || isPriceListValorated()){
				BigDecimal price = newLine.getPrice();
				// The catalog price is resolved only when the line has no price yet or is
				// returning from a weight capture.
				if (price.compareTo(BigDecimal.ZERO) == 0 || newLine.isWaitingForWeightCapture) {
					// The price valuation service is asked only when the price list has no price
					// for the size.
					if (currentPriceInfo == null && priceValuationInfo != null)
						currentPriceInfo = priceValuationService.getPriceValuation(priceValuationInfo, lineBuilderData.getProductSizeId());

					if (currentPriceInfo != null) {
						// Follows the chain of valid price lists until the next id is 0, equals
						// the current one or has no price for the size. Example: list 5 maps to 7,
						// which has a price, so the price from 7 is taken; if 7 maps to itself the
						// loop stops there.
						int nextPriceListId = priceListGetter.getValidPriceList(currentPriceInfo.priceListId);

						while (nextPriceListId != 0 && nextPriceListId != currentPriceInfo.priceListId) {
							Price nextPriceInfo = daoPrices.getPrice(nextPriceListId, lineBuilderData.getProductSizeId(), false);

							if (nextPriceInfo == null)
								break;

							currentPriceInfo = nextPriceInfo;
							nextPriceListId = priceListGetter.getValidPriceList(currentPriceInfo.priceListId);
						}

						// With discounts allowed, a discount reason from the customer is tried
						// first, and offer discounts are only applied when setCustomerDiscount
						// returns false; the unit price starts as the plain list price.
						if (currentProduct.allowDiscounts) {
							DiscountReason discountReason = null;

							if (customer != null)
								discountReason = daoDiscountReasons.getDiscountReason(customer.discountReasonId, configuration.getShop().shopId);

							price = currentPriceInfo.getPrice();

							if (!newLine.setCustomerDiscount(discountReason, BigDecimal.ZERO, BigDecimal.ZERO, null)) {
								BigDecimal discountRate = extractOfferDiscountPercentage(currentPriceInfo);
								BigDecimal discountAmount = extractOfferDiscountByAmount(currentPriceInfo);

								if (discountRate.compareTo(BigDecimal.ZERO) != 0) {
									price = currentPriceInfo.getPrice();
									newLine.isDiscountByAmount = false;
									newLine.discount = discountRate.doubleValue();
								} else if (discountAmount.compareTo(BigDecimal.ZERO) != 0) {
									price = currentPriceInfo.getPrice();
									newLine.isDiscountByAmount = true;
									// The per-unit offer reduction is scaled by the line's units:
									// 2 off per unit on 3 units gives a discount amount of 6.
									BigDecimal lineDiscountAmount = BigDecimal.valueOf(discountAmount.doubleValue() * newLine.getUnits());
									newLine.setDiscountAmount(lineDiscountAmount);
									newLine.setDiscountAmountWithTaxes(lineDiscountAmount);
								} else {
									price=extractValueFromPrice(currentPriceInfo);
								}
							}
						} else {
							// Without discounts, any active offer is folded into the unit price
							// instead of being shown as a discount.
							price = extractValueFromPrice(currentPriceInfo);
						}

						// The line records the list the price finally came from, which can differ
						// from the one first queried.
						newLine.priceListId = currentPriceInfo.priceListId;
					}
				}

				newLine.isProductByWeight = currentProduct.isSoldByWeight;

				// Weight-sold lines carry the size's tare.
				if (newLine.isProductByWeight && currentProductSize != null)
					newLine.tare = currentProductSize.tare;

				// Timed products and products needing auto modifiers are exempt from the
				// free-price and zero-price stops because their price is settled later.
				boolean isTimed = currentProduct.duration > 0;
				boolean needAutoModifiers = (hasAutoModifiers && !currentProduct.isSoldByWeight);

				if (mode == 1 && currentProduct.freePrice && !isMenu && !isTimed && !needAutoModifiers) {
					sendPriceEnterRequired(InputPriceTarget.priceIsFree);
					return false;					
				}

				// Zero prices are allowed for kiosk-type licenses with a loyalty card or when the
				// POS type allows free products; modes 7, 8 and 9 allow them too.
				boolean allowed2SellZeroPriceProducts = (((configuration.isKioskLicense() || configuration.isRKioskLicense() ||
						configuration.isKioskTabletLicense()) && isLoyaltyCardLoaded) || configuration.getPosTypeConfiguration().allowFreeProducts);

				if (mode == 8 || mode == 9 || mode == 7)
					allowed2SellZeroPriceProducts = true;

				// A reference with barcode input, or with free products allowed, also accepts
				// zero, and a caller-supplied price then replaces the resolved one.
				if (lineBuilderData.getReference()!= null && (lineBuilderData.isBarcodeInput() || configuration.getPosTypeConfiguration().allowFreeProducts)) {
					allowed2SellZeroPriceProducts = true;
					if (lineBuilderData.getProductPrice()!= null)
						price = lineBuilderData.getProductPrice();
				}

				if (!allowed2SellZeroPriceProducts && (price.compareTo(BigDecimal.ZERO) == 0) && (!isMenu && !isTimed && !needAutoModifiers)) {
					sendPriceEnterRequired(InputPriceTarget.priceIsZero);
					return false;
				}

				// Barcode input is priced directly even for weight-sold products, so the scale is
				// hidden instead of requesting a weight.
				if (lineBuilderData.isBarcodeInput() || !currentProduct.isSoldByWeight) {
					// For sold by unit or for barcode set price
					sendHideScaleIfVisible();

					// Dosage products derive their reference price from the unit price and the
					// reference size; other products use the unit price itself.
					if (currentProduct.isSoldByDosage && currentReferenceProductSize != null)
						newLine.referencePrice = currentProduct.getReferencePrice(currentProductSize, currentReferenceProductSize, price);
					else
						newLine.referencePrice = price;

					// Portugal and Angola refuse negative prices.
					if ((configuration.isPortugal() || configuration.isAngola()) && price.compareTo(BigDecimal.ZERO) < 0){
						sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
						return false;
					}

					newLine.setPrice(price);
					newLine.setDefaultPrice(price);
				}
				else {
					// For weight sold products
					newLine.setPrice(price);
					// The price is stored before the weight request, so confirmCurrentLine can
					// complete the line once the weight arrives.
					newLine.setDefaultPrice(price);
					sendWeightCaptureRequired();
					return false;
				}
			}

			// Each mode finishes the line differently; mode 3 and 11 lines go to
			// onInventoryLineReady and mode 7 lines to onTransferLineReady instead of onLineReady.
			switch (mode) {
				case 1:
					BigDecimal newLineUnits = BigDecimal.valueOf(newLine.getUnits());
					// The line amount is price times units rounded to 4 decimals HALF_UP: 2.5
					// times 3 gives 7.5000. It is checked together with the document's net amount,
					// and on failure the line is discarded with an editing-changed event.
					BigDecimal amount = newLine.getPrice().multiply(newLineUnits).setScale(4, RoundingMode.HALF_UP);

					newLine.setCrossSellingId(lineBuilderData.getCrossSellingId());
					newLine.setUpSellingProductSizeId(lineBuilderData.getUpSellingProductSizeId());
					// The header's warehouse wins when positive; otherwise the configured sale
					// warehouse is used.
					newLine.warehouseId = lineBuilderData.getDocument().getHeader().wareHouseId > 0 ? lineBuilderData.getDocument().getHeader().wareHouseId :
							configuration.getSaleWarehouseId();

					if (!checkTableMaximum(lineBuilderData.getDocument(), amount)) {
						clearCurrentLine();
						return false;
					}
					// Lines with auto modifiers or menus open modifier selection with the
					// effective price list, except timed auto-modifier lines under a hairdresser
					// license and any line under the RKiosk license, which are reported ready at
					// once.
					if (!hasAutoModifiers && !isMenu)
						sendLineReady();
					else { // Open the product dialog
						if ((hasAutoModifiers && configuration.isHairDresserLicense() && newLine.duration > 0)
								|| configuration.isRKioskLicense())
							sendLineReady();
						else
							sendModifiersSelectionRequired(newLine.getUnits(), lineBuilderData.getProductSizeId(),
									productPriceListId>0? productPriceListId: priceListId, newLine.getPrice(), newLine.discount);
					}
					break;
					
				// Modes 2, 5 and 10 refuse menus and otherwise report the line ready.
				case 2:
				case 5:
				case 10:
					if (isMenu)
						sendException(new Exception(MsgCloud.getMessage("CannotPurchaseMenuProducts")));
					else
						sendLineReady();
					break;					
					
				// Mode 3 accepts only non-menu products that use stock.
				case 3:
					if (!isMenu && currentProduct.useStock) {
						if (listener != null)
							listener.onInventoryLineReady(newLine);
					}
					else
						sendException(new Exception(MsgCloud.getMessage("CannotInventoryProductsWithoutStock")));
					break;
					
				// Mode 4 fills a missing price from the builder's price list, not from the
				// overridden one.
				case 4:
					if (newLine.getPrice().compareTo(BigDecimal.ZERO) == 0) {
						newLine.setPrice(getPrice(lineBuilderData.getProductSizeId()));
						newLine.setDefaultPrice(newLine.getPrice());
					}
					sendLineReady();
					break;

				// Mode 7 accepts only non-menu products that use stock.
				case 7:
					if (!isMenu && currentProduct.useStock) {
						if (listener != null)
							listener.onTransferLineReady(newLine);
					}
					else
						sendException(new Exception(MsgCloud.getMessage("CannotTransferProductsWithoutStock")));
					break;
											
				// Mode 8 also accepts kits; auto modifiers open selection with the builder's price
				// list and no price, otherwise the line is confirmed at its current price.
				case 8:
					if ((!isMenu && currentProduct.useStock) || currentProduct.isKit) {
						if (hasAutoModifiers)
							sendModifiersSelectionRequired(newLine.getUnits(), lineBuilderData.getProductSizeId(), priceListId, null, newLine.discount);
						else
							confirmCurrentLine(newLine.getPrice());
					}
					else
						sendException(new Exception(MsgCloud.getMessage("CannotShrinkageProductsWithoutStock")));
					break;
					
				// Mode 9 refuses products that use no stock and are neither kits nor menus; the
				// rest are confirmed directly or sent to modifier selection.
				case 9:
					if (!currentProduct.useStock && !currentProduct.isKit && !currentProduct.isMenu)
						sendException(new Exception(MsgCloud.getMessage("CannotSelfConsumptionProductsWithoutStock")));
					else if (!hasAutoModifiers && !isMenu) {						
						confirmCurrentLine(newLine.getPrice());
					}
					else
						sendModifiersSelectionRequired(newLine.getUnits(), lineBuilderData.getProductSizeId(), priceListId, null, newLine.discount);
					break;
					
				// Mode 11 additionally refuses products tracked by batch or serial number.
				case 11:
					if (!isMenu && currentProduct.useStock) {
						if (currentProduct.useBatches)
							sendException(new Exception(MsgCloud.getMessage("CannotAdjustProductStockWithBatch")));
						else if (currentProduct.useSerialNumbers)
							sendException(new Exception(MsgCloud.getMessage("CannotAdjustProductStockWithSerialNumber")));
						else if (listener != null)
							listener.onInventoryLineReady(newLine);
					}
					else {
						sendException(new Exception(MsgCloud.getMessage("CannotAdjustProductStockWithoutStock")));
					}
					break;

				// Mode 12 drops any serial entries, records tare for weight-sold products and
				// prices the line from the builder's price list.
				case 12: {
					newLine.isProductByWeight = currentProduct.isSoldByWeight;

					newLine.getLineSerialNumbers().clear();

					if (newLine.isProductByWeight && currentProductSize != null) {
						newLine.tare = currentProductSize.tare;
					}

					newLine.setPrice(getPrice(lineBuilderData.getProductSizeId()));
					newLine.setDefaultPrice(newLine.getPrice());

					sendLineReady();
					break;
				}
			}
			
		} catch (Exception e) {
			// Any exception from the DAOs or listeners ends here and is only reported; the method
			// still returns true.
			sendException(e);
		}
		return true;
	}

	/**
	 * A maximum of zero or less means no limit. Above the maximum the total is still accepted when
	 * the total minus advancedPayments fits. Example: maximum 100, total 120, advances 30 gives
	 * 90, accepted; advances 10 gives 110, refused with the maximum formatted in the document's
	 * currency.
	 */
	private boolean commonCheckTableMaximum(Document document, BigDecimal amount){
		// If there is no maximum amount or if sum of given amount is lower than
		// maximum
		boolean ok = true;

		if (document.getHeader().getMaxAmount().compareTo(BigDecimal.ZERO) > 0) {
			if (!(document.getHeader().getMaxAmount().compareTo(amount) >= 0)) {
				// If advance is set
				boolean paySuccess = false;
				BigDecimal maxAmount = document.getHeader().getMaxAmount();
				BigDecimal advanced = this.advancedPayments == null ? BigDecimal.ZERO : this.advancedPayments;
				if (maxAmount.compareTo(amount.subtract(advanced)) >= 0) {
					paySuccess = true;
				}

				if (!paySuccess) {
					String strMsg = "";
					Currency currency = document.getHeader().getCurrency();
					strMsg = MsgCloud.getMessage("MaxCreditReached");
					strMsg += ": " + DecimalUtils.getAmountAsString(maxAmount, currency);

					sendException(new Exception(strMsg));
					ok = false;
				}
			}
		}
		return ok;
	}

	/**
	 * The projected total is the document's net amount plus the new line's amount.
	 */
	private boolean checkTableMaximum(Document document, BigDecimal amount) {
		return commonCheckTableMaximum(document, document.getHeader().getNetAmount().add(amount));
	}

	/**
	 * Each listed line's net amount is replaced by units times its price. Example: document net
	 * 50, a line with net 10 and price 5 set to 4 units gives 50 - 10 + 20 = 60.
	 */
	public boolean checkTableMaximumByUnits(Document document, List<DocumentLine> lines, double units){
		BigDecimal documentNetAmount = document.getHeader().getNetAmount();

		BigDecimal newDocumentNetAmount = documentNetAmount;

		for (DocumentLine line : lines){
			BigDecimal lineNetAmount = line.getNetAmount();

			BigDecimal newAmount = BigDecimal.valueOf(units).multiply(line.getPrice());

			newDocumentNetAmount = newDocumentNetAmount.subtract(lineNetAmount).add(newAmount);
		}

		return commonCheckTableMaximum(document, newDocumentNetAmount);
	}

	/**
	 * Single-line form of the check above.
	 */
	public boolean checkTableMaximumByUnits(Document document, DocumentLine line, double units){
		List<DocumentLine> lines = new ArrayList<>();
		lines.add(line);

		return checkTableMaximumByUnits(document, lines, units);
	}

	/**
	 * Each listed line's net amount is replaced by its units times the new price.
	 */
	public boolean checkTableMaximumByPrice(Document document, List<DocumentLine> lines, BigDecimal price){
		BigDecimal documentNetAmount = document.getHeader().getNetAmount();

		BigDecimal newDocumentNetAmount = documentNetAmount;

		for (DocumentLine line : lines){
			BigDecimal lineNetAmount = line.getNetAmount();

			BigDecimal newAmount = BigDecimal.valueOf(line.getUnits()).multiply(price);

			newDocumentNetAmount = newDocumentNetAmount.subtract(lineNetAmount).add(newAmount);
		}

		return commonCheckTableMaximum(document, newDocumentNetAmount);
	}

	public boolean checkTableMaximumByPrice(Document document, DocumentLine line, BigDecimal price){
		List<DocumentLine> lines = new ArrayList<>();
		lines.add(line);

		return checkTableMaximumByPrice(document, lines, price);
	}

	public boolean checkTableMaximumByModifier(Document document, DocumentLine line, ModifierPacket newModifier){
		BigDecimal documentNetAmount = document.getHeader().getNetAmount();

		if(line != null) {
			BigDecimal lineNetAmount = line.getNetAmount();
			documentNetAmount = documentNetAmount.subtract(lineNetAmount);
		}

		BigDecimal newDocumentNetAmount = documentNetAmount.add(newModifier.price);

		for (ModifierPacket modifier : newModifier.getModifiers()){
			newDocumentNetAmount = newDocumentNetAmount.add(BigDecimal.valueOf(modifier.units).multiply(modifier.price));
		}

		return commonCheckTableMaximum(document, newDocumentNetAmount);
	}

	/**
	 * The edited line's net amount, if given, is replaced by the selected units times price of
	 * each deposit item; items with zero selected units add nothing.
	 */
	public boolean checkTableMaximumByProduct(Document document, DocumentLine line, List<DepositItem> newProduct){
		BigDecimal documentNetAmount = document.getHeader().getNetAmount();

		if(line != null) {
			BigDecimal lineNetAmount = line.getNetAmount();
			documentNetAmount = documentNetAmount.subtract(lineNetAmount);
		}

		BigDecimal newDocumentNetAmount = documentNetAmount;

		for (DepositItem depositProduct : newProduct){

			if(depositProduct.product.getSelectedUnits() != 0) {
				newDocumentNetAmount = newDocumentNetAmount.add(BigDecimal.valueOf(depositProduct.product.getSelectedUnits()).multiply
						(depositProduct.product.getPriceAmount()));
			}
		}

		return commonCheckTableMaximum(document, newDocumentNetAmount);
	}
	
	/**
	 * Discards the returned line; failures are reported through sendException.
	 */
	public void setLineFromHioScaleQR(Document document, int productId, int productSizeId, BigDecimal referencePrice, BigDecimal weight){
		try {
			generateLineFromHioScaleQR(document, productId, productSizeId, referencePrice, weight, false);
		}
		catch (Exception exception) {
			sendException(exception);
		}
	}

	/**
	 * Builds a line from scale QR data: the units become the current units times the weight,
	 * rounded to 3 decimals HALF_UP, so 1 unit and a weight of 0.4567 give 0.457. The price is the
	 * QR reference price as given, with no price-list lookup. Returns the line, or null after
	 * reporting an error.
	 */
	public DocumentLine generateLineFromHioScaleQR(Document document, int productId, int productSizeId, BigDecimal referencePrice, BigDecimal weight, boolean getImage){
		try {
			currentProduct = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
			currentProductSize = daoProduct.getProductSize(productId, productSizeId);

			if (currentProduct.isSoldByDosage)
				currentReferenceProductSize = daoProduct.getReferenceProductSize(productId);

			newLine = getCurrentLine();

			newLine.serviceTypeId = document.getHeader().serviceTypeId;
			newLine.productBarcode = currentProductSize.productBarCode;
			setServiceType(newLine.serviceTypeId);
			newLine.productId = productId;
			newLine.productSizeId = productSizeId;

			newLine.setProductName(currentProduct.getName());
			newLine.duration = currentProduct.duration;
			newLine.priceListId = priceListId;

			BigDecimal productWeight = BigDecimal.valueOf(newLine.getUnits() * weight.floatValue()).setScale(3, RoundingMode.HALF_UP);

			newLine.setUnits(productWeight.doubleValue());

			Customer customer = document.getHeader().getCustomer();

			Price currentPriceInfo = getPriceInfo(newLine.productSizeId);

			setTaxes(newLine, customer, new Product(productId), currentPriceInfo, false);

			if ((configuration.isPortugal() || configuration.isAngola()) && newLine.getTaxes().isEmpty() && (mode != 3
					&& mode != 11 && mode != 8 && mode != 9
					&& mode != 4)){
				sendException(new Exception(MsgCloud.getMessage("CantSaleProductWithoutTaxes")));
				// As in the other builders, Portugal and Angola require a tax outside modes 3, 4,
				// 8, 9 and 11.
				return null;
			}

			if (currentProductSize.productSizeId == productSizeId)
				newLine.setSizeName(currentProductSize.getFullSizeName());
			else
				newLine.setSizeName("");

			newLine.measuringUnitId = currentProductSize.measuringUnitId;
			newLine.measuringFormatId = currentProductSize.measuringFormatId;
			newLine.measure = currentProductSize.getFormatMeasure();

			newLine.isProductByWeight = currentProduct.isSoldByWeight;

			if (newLine.isProductByWeight && currentProductSize != null) {
				newLine.tare = currentProductSize.tare;
			}

			newLine.referencePrice = referencePrice;

			if ((configuration.isPortugal() || configuration.isAngola()) && referencePrice.compareTo(BigDecimal.ZERO) < 0){
				sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
				return null;
			}

			newLine.setPrice(referencePrice);
			newLine.setDefaultPrice(referencePrice);

			// The image is loaded only on request and only for a positive size id.
			if (getImage && productSizeId > 0) {
				newLine.image = daoProduct.getProductImage(productSizeId);
			}

			sendLineReady();

			return newLine;
		}
		catch (Exception exception) {
			sendException(exception);
		}
		return null;
	}
	
	/**
	 * In mode 1 with a current line, requests modifier selection when the size has auto modifiers
	 * and returns true; timed lines under a hairdresser license never need it.
	 */
	public boolean checkIfCurrentProductNeedModifiers(){
		if (mode == 1 && newLine != null){
			if (configuration.isHairDresserLicense() && newLine.duration > 0)
				return false;

			try {
				if (daoModifier.hasAutoModifiers(newLine.productSizeId)){
					sendModifiersSelectionRequired(newLine.getUnits(), newLine.productSizeId, priceListId, newLine.getPrice(), newLine.discount);
					return true;
				}
			}
			catch (Exception ex) {
				sendException(ex);
			}
		}
		return false;
	}
	
	/**
	 * The local variable refers to the same object as the newLine field, because getCurrentLine
	 * returns that field. The line combines a product size with a modifier product. Unlike
	 * setTaxes, billing without taxes always leaves an empty tax set here.
	 */
	public DocumentLine getNewLineFromCombinable(Document document, Product product, ProductSize productSize, ModifierProduct modifier){
	
		DocumentLine newLine = getCurrentLine();
		
		newLine.productId = productSize.productId;
		newLine.productSizeId = productSize.productSizeId;
		newLine.consumableCategoryId = product.consumableCategoryId;
		newLine.setProductName(product.getName());
		newLine.duration = product.duration;
		newLine.priceListId = priceListId;
		newLine.setSizeName(productSize.getFullSizeName());
		newLine.measuringUnitId = productSize.measuringUnitId;
		newLine.measuringFormatId = productSize.measuringFormatId;
		newLine.measure = productSize.formatMeasure;

		newLine.modifierGroupId = productSize.modifiersGroupId;
		newLine.serviceTypeId = serviceType;
		newLine.setDeliveryDate(deliveryDate);

		Customer customer = document.getHeader().getCustomer();
		
		try {
			Price currentPriceInfo = daoPrices.getPrice(priceListId, productSize.productSizeId);

			if (billWithoutTaxes)
				newLine.setTaxes(new DocumentLineTaxes());
			else if (customer != null && !customer.getTaxes().isEmpty())
				newLine.setTaxes(getCustomerTaxes(customer.getTaxes()));
			else if (currentPriceInfo != null && currentPriceInfo.taxId > 0) {
				newLine.setTaxes(getTaxesByTaxId(currentPriceInfo.taxId));
			}
			else
				newLine.setTaxes(getTaxes(new Product(product.productId)));

			newLine.productSizeId2 = modifier.productSizeId;
			newLine.setProductName2(modifier.name);

			BigDecimal price;

			// The unit price is the base size price from the builder's price list, after offers
			// and tax conversions, plus the modifier's price.
			BigDecimal totalPrice = getPrice(productSize.productSizeId);
			totalPrice = totalPrice.add(modifier.getPrice());
			price = totalPrice;

			if (product.allowDiscounts) {

				// The price record is changed in place to the combined total, so the offer checks
				// below compare offer prices against the total.
				if(currentPriceInfo != null) currentPriceInfo.setPrice(totalPrice);

				DiscountReason discountReason = null;

				if (customer != null)
					discountReason = daoDiscountReasons.getDiscountReason(customer.discountReasonId, configuration.getShop().shopId);

				// Because both names refer to the same line, this test only depends on
				// setCustomerDiscount; offer discounts apply only when no customer discount was
				// set.
				if (this.newLine != null && !this.newLine.setCustomerDiscount(discountReason, BigDecimal.ZERO, BigDecimal.ZERO, null)) {

					BigDecimal discountRate = extractOfferDiscountPercentage(currentPriceInfo);
					BigDecimal discountAmount = extractOfferDiscountByAmount(currentPriceInfo);

					if (discountRate.compareTo(BigDecimal.ZERO) != 0) {
						this.newLine.isDiscountByAmount = false;
						this.newLine.discount = discountRate.doubleValue();
					} else if (discountAmount.compareTo(BigDecimal.ZERO) != 0) {
						this.newLine.isDiscountByAmount = true;
						BigDecimal lineDiscountAmount = BigDecimal.valueOf(discountAmount.doubleValue() * this.newLine.getUnits());
						this.newLine.setDiscountAmount(lineDiscountAmount);
						this.newLine.setDiscountAmountWithTaxes(lineDiscountAmount);
					} else
						price = extractValueFromPrice(currentPriceInfo);

				}
			}

			newLine.setPrice(price);
			newLine.setDefaultPrice(price);

			if (mode == 1 && configuration.isHospitalityLicense()){
				if (product.kitchenOrder > 0)
					newLine.kitchenOrder = product.kitchenOrder;
				else
					newLine.kitchenOrder = this.kitchenOrder;
			}
			else
				newLine.kitchenOrder = 0;

			// Combined lines carry no reference price.
			newLine.referencePrice = null;
			
			// Here linked taxes depend only on the customer flag, not on the series.
			if (customer != null && customer.applyLinkedTax){
				try {
					applyLinkedTax(newLine);
				}
				catch (Exception ex) {
					sendException(ex);
				}
			}
		} catch (Exception e) {
			sendException(e);
		}
		
		return newLine;
	}
	
	/**
	 * Builds a standalone one-unit line for a scheduled service, separate from the in-progress
	 * line. A given price wins; otherwise the builder's price list is used. Returns null after
	 * reporting an error.
	 */
	public DocumentLine getNewLineFromService(Document document, ScheduleService service, BigDecimal price){
		try {	
			DocumentLine newLine = new DocumentLine();
			
			int productSizeId = service.productSizeId;
			int productId = daoProduct.getProductIdFromProductSize(productSizeId);
			ProductSize productSize = daoProduct.getProductSize(productId, productSizeId);
			
			newLine.productId = productId;
			newLine.productSizeId = productSizeId;
			newLine.setProductName(service.productName);
			newLine.duration = service.duration;
			newLine.priceListId = priceListId;
			newLine.setUnits(1d);
			newLine.serviceId = service.serviceId;
			newLine.sellerId = service.sellerId;
			newLine.sellerName = service.sellerName;

			Customer customer = document.getHeader().getCustomer();

			Price currentPriceInfo = getPriceInfo(newLine.productSizeId);

			setTaxes(newLine, customer, new Product(productId), currentPriceInfo, false);
			
			if (productSize != null)
				newLine.setSizeName(productSize.getFullSizeName());
			
			newLine.kitchenOrder = 0;
			
			if (price != null)
				newLine.setPrice(price);
			else	
				newLine.setPrice(getPrice(productSizeId));
			
			newLine.setDefaultPrice(newLine.getPrice());
			
			if (customer != null && customer.applyLinkedTax){
				try {
					applyLinkedTax(newLine);
				}
				catch (Exception ex) {
					sendException(ex);
				}
			}
			
			return newLine;
		}
		catch (Exception ex) {
			sendException(ex);
		}

		return null;
	}
	
	/**
	 * Builds a standalone deposit line (line type 5) for the given line when its size has a
	 * related deposit for the document's service type. It returns null when there is no deposit,
	 * no deposit product, zero units or an error.
	 */
	public DocumentLine getNewLineFromProductDeposit(Document document, DocumentLine line, Product product){

		try {
			int depositId = getRelatedDeposit(line.productSizeId, document.getHeader().serviceTypeId);

			if (depositId != 0){
				Product depositProduct = daoDeposit.getDepositProduct(depositId);

				if (depositProduct != null){
					ProductSize productSize = product.getSizeById(line.productSizeId);

					// Stays -1 when the parent product has no matching size; this id only feeds
					// the tax lookup of the deposit line.
					int productId = -1;


					if (productSize != null) {
						productId = daoProduct.getProductIdFromProductSize(productSize.productDepositSizeId);
					}

					DocumentLine depositLine = new DocumentLine();
					depositLine.lineType = 5;
					depositLine.productId = depositProduct.productId;
					depositLine.image = depositProduct.image;
					depositLine.productSizeId =  depositProduct.getFirstProductSizeId();
					depositLine.setProductName(depositProduct.getName());
					depositLine.duration = depositProduct.duration;
					depositLine.priceListId = priceListId;
					depositLine.serviceTypeId = line.serviceTypeId;

					double units = line.getUnits();

					// Dosage products convert their units into reference units, truncated to a
					// whole number: 2.7 becomes 2.
					if(product.isSoldByDosage){
						ProductSize referenceProductSize = daoProduct.getReferenceProductSize(product.productId);

						if(productSize != null && referenceProductSize != null){
							units = (int)product.getReferenceUnits(productSize, referenceProductSize, new BigDecimal(units)).doubleValue();
						}
					}

					depositLine.setUnits(units);

					// Only the first size of the deposit product supplies deposit settings.
					ProductSizeDeposit depositInfo = depositProduct.getSizes().get(0).depositInfo;

					if (depositInfo != null){
						if (!depositInfo.readSerial){
							List<String> couponCodes = new ArrayList<>();

							// When serials are not read and coupons are printed, one random UUID
							// is made per whole unit, so 2.7 units give 2 coupons.
							if (depositInfo.printCoupon) {
								for (int i = 1; i <= (int)(depositLine.getUnits()); i++) {
									couponCodes.add(UUID.randomUUID().toString());
								}
							}

							if (!couponCodes.isEmpty()){
								int count = 1;

								// Coupons are numbered from position 1 and each takes a new id
								// from the line's serial list.
								for (int i = 0; i <= couponCodes.size() - 1; i++){
									DocumentLineSerialNumber lineSerialNumber = new DocumentLineSerialNumber();
									lineSerialNumber.setNew(true);
									lineSerialNumber.lineNumber = depositLine.lineNumber;
									lineSerialNumber.serialNumberId = depositLine.getLineSerialNumbersList().getNewId();
									lineSerialNumber.setSerialNumber(couponCodes.get(i));
									lineSerialNumber.units = 1d;
									lineSerialNumber.position = count;
									depositLine.getLineSerialNumbers().add(lineSerialNumber);

									count++;
								}
							}

						}
					}

					Customer customer = document.getHeader().getCustomer();

					Price currentPriceInfo = getPriceInfo(depositLine.productSizeId);

					setTaxes(depositLine, customer, new Product(productId), currentPriceInfo, false);
				
					depositLine.kitchenOrder = 0;
					
					// A line not yet numbered is linked to the document's last line instead.
					if (line.lineNumber != 0)
						depositLine.depositParentLineNumber = line.lineNumber;
					else
						depositLine.depositParentLineNumber = document.getLastLine().lineNumber;
										
					depositLine.setPrice(getPrice(depositProduct.getFirstProductSizeId()));
					depositLine.setDefaultPrice(depositLine.getPrice());
										
					if (customer != null && customer.applyLinkedTax){
						try {
							applyLinkedTax(depositLine);
						}
						catch (Exception ex) {
							sendException(ex);
						}
					}
					// A deposit line whose units came out as zero is built but not returned.
					if (units != 0)
						return depositLine;

				}
			}
		} catch (Exception e) {
			sendException(e);
		}

		return null;

	}
	
	/**
	 * Service type 0, or any local or table service type, asks for the deposit meant for
	 * consumption on the premises.
	 */
	private int getRelatedDeposit(int productSizeId, int serviceTypeId) throws Exception{
		boolean local = (serviceTypeId == 0 || serviceTypeManager.isLocal(serviceTypeId) || serviceTypeManager.isTable(serviceTypeId));
		return daoDeposit.getRelatedDepositId(productSizeId, local);
	}
	
	/**
	 * A gift is one unit at price zero, with taxes still resolved.
	 */
	public DocumentLine getNewLineFromGift(Document document, Product product){
		try {
			DocumentLine newLine = generateBaseLineFromProduct(document, product);

			newLine.setUnits(1);
			newLine.setPrice(BigDecimal.ZERO);
			newLine.setDefaultPrice(newLine.getPrice());

			return newLine;
			
		} catch (Exception e) {
			sendException(e);
		}
		return null;
	}
	
	/**
	 * Minus one unit at the given amount makes the line total negative: an amount of 5 gives -5.
	 */
	public DocumentLine getNewLineFromLoyaltyDiscount(Document document, Product product, double amount){
		try {
			DocumentLine newLine = generateBaseLineFromProduct(document, product);

			newLine.setUnits(-1);
			newLine.setPrice(BigDecimal.valueOf(amount));
			newLine.setDefaultPrice(newLine.getPrice());

			return newLine;
			
		} catch (Exception e) {
			sendException(e);
		}
		return null;
	}
	
	/**
	 * Uses the product's first size, the header's price list rather than the builder's, and the
	 * cashier as seller; kitchen order comes from the product only under a hospitality license.
	 * Throws when the product has no sizes.
	 */
	private DocumentLine generateBaseLineFromProduct(Document document, Product product) throws Exception{
		DocumentLine newLine = new DocumentLine();

		List<ProductSize> sizes = product.getSizes();
		int productSizeId =  sizes.get(0).productSizeId;
		int productId = product.productId;
		ProductSize productSize = daoProduct.getProductSize(productId, productSizeId);

		newLine.productId = productId;
		newLine.productSizeId = productSizeId;
		newLine.setProductName(product.getName());
		newLine.priceListId = document.getHeader().priceListId;
		newLine.sellerId = document.getHeader().cashierId;

		setTaxes(newLine, document.getHeader().getCustomer(), new Product(productId), getPriceInfo(newLine.productSizeId), false);

		if (productSize != null)
			newLine.setSizeName(productSize.getFullSizeName());

		newLine.kitchenOrder = configuration.isHospitalityLicense() ? product.kitchenOrder : 0;
		newLine.serviceTypeId = document.getHeader().serviceTypeId;
		newLine.isNewLine = true;
		
		return newLine;		
	}
	
	/**
	 * Notifies the listener after changing units; setUnits2 below sends no event.
	 */
	public void setUnits(double units){
		getCurrentLine().setUnits(units);
		sendEditingLineChanged();
	}

	public void setUnits2(double units2){
		getCurrentLine().setUnits2(units2);
	}
	
	public BigDecimal getPrice(){
		return getCurrentLine().getPrice();
	}
	
	/**
	 * getCurrentLine runs first, so newLine is non-null when the reference price is set; dosage
	 * products derive it from the reference size.
	 */
	public void setPrice(BigDecimal unitPrice){
		getCurrentLine().setPrice(unitPrice);

		if (currentProduct != null && currentProduct.isSoldByDosage && currentReferenceProductSize != null)
			newLine.referencePrice = currentProduct.getReferencePrice(currentProductSize, currentReferenceProductSize, unitPrice);
		else
			newLine.referencePrice = unitPrice;

		sendEditingLineChanged();
	}

	public void setFixedDescription(String fixedDescription){
		this.fixedDescription = fixedDescription;
	}
	
	/**
	 * Sets the entered price on the current line and notifies the listener.
	 */
	public void setEnteredPrice(BigDecimal enteredPrice){
		getCurrentLine().setEnteredPrice(enteredPrice);
		sendEditingLineChanged();
	}
	
	/**
	 * Weight-sold products store the price, request a weight and return true. Outside mode 8,
	 * sizes with auto modifiers store the price and request selection unless both hairdresser and
	 * RKiosk licenses are active. Otherwise the scale is hidden and the line is priced and
	 * reported ready.
	 */
	public boolean confirmCurrentLine(BigDecimal price){
		try {
			if (currentProduct != null && currentProduct.isSoldByWeight){
				setPrice(price);
				setEnteredPrice(price);
				sendWeightCaptureRequired();
				return true;
			}
			else {
				if (currentProduct != null && currentProductSize != null && mode != 8 &&
						daoModifier.hasAutoModifiers(currentProductSize.productSizeId)){

					newLine.setPrice(price);
					newLine.setEnteredPrice(price);

					if (!(configuration.isHairDresserLicense() && configuration.isRKioskLicense()))
						sendModifiersSelectionRequired(newLine.getUnits(), currentProductSize.productSizeId, priceListId, price, newLine.discount);

					return false;
				}
			}

			sendHideScaleIfVisible();

			newLine = getCurrentLine();

			newLine.setPrice(price);
			newLine.setEnteredPrice(price);

			if (currentProduct != null && currentProduct.isSoldByDosage && currentReferenceProductSize != null)
				newLine.referencePrice = currentProduct.getReferencePrice(currentProductSize, currentReferenceProductSize, price);
			else
				newLine.referencePrice = price;

			sendLineReady();

		}
		catch (Exception ex) {
			sendException(ex);
		}

		// Also reached after exceptions, which are reported through sendException.
		return false;
	}

	/**
	 * Sends onEditingLineChanged with a null line.
	 */
	public void clearCurrentLine(){
		clearCurrentLine(true);
	}
	
	/**
	 * The next getCurrentLine call starts a fresh one-unit line.
	 */
	public void clearCurrentLine(boolean sendEvent) {
		newLine = null;
		if (sendEvent)
			sendEditingLineChanged();
	}

	/**
	 * Returns the first window's discount when its dates are set, it has no offer id and no
	 * got/buying values, today falls in it and the discount is nonzero; then the second window
	 * under the same rules. The permanent discount applies only while today is outside both
	 * windows. Otherwise zero.
	 */
	public static BigDecimal extractOfferDiscountPercentage(Price price){
		if (price != null) {
			if (price.getOfferStartDate() != null && price.getOfferEndDate() != null &&	price.offerId == 0 && price.got == 0 && price.buying == 0
					&& DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate())
					&& price.getOfferDiscount().compareTo(BigDecimal.ZERO) != 0)
				return price.getOfferDiscount();

			if (price.getOfferStartDate2() != null && price.getOfferEndDate2() != null && price.offerId2 == 0 &&
					price.got2 == 0 && price.buying2 == 0
					&& DateUtils.isInRange(new Date(), price.getOfferStartDate2(), price.getOfferEndDate2())
					&& price.getOfferDiscount2().compareTo(BigDecimal.ZERO) != 0)
				return price.getOfferDiscount2();

			if (price.getDiscount().compareTo(BigDecimal.ZERO) != 0)
				if (!DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate()) && !DateUtils.isInRange(new Date(), price.getOfferStartDate2(), price.getOfferEndDate2()))
					return price.getDiscount();
		}

		return BigDecimal.ZERO;
	}

	/**
	 * Returns list price minus offer price for the first eligible window, else the second; an
	 * offer price of zero, or not below the list price, yields nothing. Example: list 10, offer 8
	 * gives 2.
	 */
	public static BigDecimal extractOfferDiscountByAmount(Price price){
		if (price != null) {
			if (price.getOfferStartDate() != null && price.getOfferEndDate() != null && price.offerId == 0 &&
					price.got == 0 && price.buying == 0 && DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate())
					&& price.getOfferPrice().compareTo(BigDecimal.ZERO) != 0 && price.getOfferPrice().compareTo(price.getPrice()) < 0)
				return price.getPrice().subtract(price.getOfferPrice());

			if (price.getOfferStartDate2() != null && price.getOfferEndDate2() != null
					&& DateUtils.isInRange(new Date(), price.getOfferStartDate2(), price.getOfferEndDate2())
					&& price.offerId2 == 0 && price.got2 == 0 && price.buying2 == 0
					&& price.getOfferPrice2().compareTo(BigDecimal.ZERO) != 0 && price.getOfferPrice2().compareTo(price.getPrice()) < 0)
				return price.getPrice().subtract(price.getOfferPrice2());
		}

		return BigDecimal.ZERO;
	}
	
	/**
	 * Picks an active offer price from the first window, then the second, else the list price. A
	 * tax-included document billed without taxes then loses the included tax share; with an
	 * exemption, the net price gets the exempted taxes added back. A tax-excluded document using a
	 * tax-included price list has its taxes stripped, rounded to 4 decimals. A null price gives
	 * zero.
	 */
	private BigDecimal extractValueFromPrice(Price price){
		if (price != null) {
			// Checking if the price is for now
			BigDecimal currentPrice;

			if (price.getOfferStartDate() != null && price.getOfferEndDate() != null &&
					price.offerId == 0 && price.got == 0 && price.buying == 0
					&& DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate())
					&& price.getOfferPrice().compareTo(BigDecimal.ZERO) != 0) {
				currentPrice = price.getOfferPrice();
			} else if (price.getOfferStartDate2() != null && price.getOfferEndDate2() != null &&
					price.offerId2 == 0 && price.got2 == 0 && price.buying2 == 0
					&& DateUtils.isInRange(new Date(), price.getOfferStartDate2(), price.getOfferEndDate2())
					&& price.getOfferPrice2().compareTo(BigDecimal.ZERO) != 0) {
				currentPrice = price.getOfferPrice2();
			} else
				currentPrice = price.getPrice();

			// Taxes are looked up for the in-progress line's product, or for id -1 when no line
			// exists.
			int productId = -1;

			if (newLine != null)
				productId = newLine.productId;

			if (isTaxIncluded && billWithoutTaxes){
				currentPrice = currentPrice.subtract(taxesCalculator.getTotalQuotesTaxIncluded(currentPrice, getTaxes(new Product(productId)), daoTax));
			}
			else
			if (isTaxIncluded && existsTaxExemption()){
				DocumentLineTaxes li = getTaxes(new Product(productId), false, false);
				BigDecimal netPrice = currentPrice.subtract(taxesCalculator.getTotalQuotesTaxIncluded(currentPrice, li, daoTax));

				li = getTaxes(new Product(productId));
				BigDecimal unitTaxes = taxesCalculator.getTotalQuotesTaxExcluded(netPrice, li);
				currentPrice = netPrice.add(unitTaxes);
			}

			if (!isTaxIncluded && priceList != null && priceList.isTaxIncluded){
				DocumentLineTaxes taxes = getTaxes(new Product(productId));
				currentPrice = lineCalculator.calculateAmountWithoutTaxes(currentPrice, taxes).setScale(4, RoundingMode.HALF_UP);
			}

			return currentPrice;
		}
		else
			return BigDecimal.ZERO;
	}
	
	/**
	 * Price from the builder's price list after offers and tax conversions; a missing price or a
	 * failed lookup gives zero.
	 */
	public BigDecimal getPrice(int productSizeId){
		try {
			Price price = daoPrices.getPrice(priceListId, productSizeId);
			return extractValueFromPrice(price);			
		} catch (Exception e) {
			sendException(e);
			return BigDecimal.ZERO;
		}	
	}
	
	/**
	 * Plain list price, with no offer or tax conversion; zero when missing or on failure.
	 */
	public BigDecimal getPriceWithoutOffers(int productSizeId)  {
		try {
			Price price = daoPrices.getPrice(priceListId, productSizeId);
			
			if (price == null)
				return BigDecimal.ZERO;
			else
				return price.getPrice();
			
		} catch (Exception e) {
			sendException(e);
			return BigDecimal.ZERO;
		}	
	}
	
	/**
	 * Returns the permanent discount whatever the offer dates say.
	 */
	public BigDecimal getDiscount(int productSizeId){
		try {
			Price price = daoPrices.getPrice(priceListId, productSizeId);
			
			if (price != null)
				return price.getDiscount();
			else
				return BigDecimal.ZERO;
			
		} catch (Exception e) {
			sendException(e);
			return BigDecimal.ZERO;
		}
	}
	
	/**
	 * Changes the rates in place: a 21% tax with a 50% exemption becomes 21 - 21 × 50 / 100 =
	 * 10.5%. A null set is returned as is.
	 */
	private DocumentLineTaxes getTaxesWithExemption(DocumentLineTaxes taxes){
		double exemptionRate = 0;
		
		if (taxExemption != null && taxExemption.doubleValue() > 0)
			exemptionRate = taxExemption.doubleValue(); 
		
		if(taxes != null){
			for (DocumentLineTax taxItem : taxes){
				// We apply the tax exemption percentage
				taxItem.percentage = taxItem.percentage - taxItem.percentage * exemptionRate/100.0;
			}
		}
		
		return taxes;
	}
	
	/**
	 * A position of 0 becomes 1; an unknown tax gives an empty set, and a lookup failure is
	 * reported and gives null.
	 */
	private DocumentLineTaxes getTaxesByTaxId(int taxId){
		DocumentLineTaxes taxes = new DocumentLineTaxes();
		
		try {
			Tax tax = daoTax.getTaxById(taxId);

			if(tax != null) {
				if (tax.position == 0)
					tax.position = 1;

				taxes.addTax(tax);
			}
			
			return getTaxesWithExemption(taxes);
			
		} catch (Exception e) {
			sendException(e);
			return null;
		}	
	}
	
	public Price getPriceInfo(int productSizeId) throws ConnectionException{
		return daoPrices.getPrice(priceListId, productSizeId);
	}
	
	/**
	 * Modes 1, 7, 8 and 9 use take-away taxes for take-away, delivery, pickup, drive-thru and
	 * service type 7, and sale taxes otherwise; modes 2, 5 and 10 use purchase taxes. An empty
	 * take-away result falls back to the default take-away taxes and then to the default sale
	 * taxes. Other modes get an empty set; errors give null.
	 */
	public DocumentLineTaxes getTaxes(Product product, boolean onlyTakeProductTaxes, boolean applyTaxExemption){
		try {
			List<Tax> taxList = null;

			DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
			
			switch (mode) {
				case 1:
				case 7:
				case 8:
				case 9:
					if (serviceTypeManager.isTakeAway(serviceType) || serviceTypeManager.isDelivery(serviceType) || serviceType == 7
							|| serviceTypeManager.isPickup(serviceType) || serviceTypeManager.isDriveThru(serviceType)){
						if(onlyTakeProductTaxes) {
							taxList = fillTaxesWithProductTaxes(product.getTakeAwayTax());
						}
						else
							taxList = daoTax.getProductTaxes(product.productId, 3);

						if (taxList == null || taxList.isEmpty())
							taxList = configuration.getDefaultTakeAwayTaxes();
					} else {
						if(onlyTakeProductTaxes) {
							taxList = fillTaxesWithProductTaxes(product.getSaleTax());
						}
						else
							taxList = daoTax.getProductTaxes(product.productId, 1);
					}

					if (taxList == null || taxList.isEmpty())
						taxList = configuration.getDefaultSaleTaxes();

					break;
					
				case 2:
				case 5:
				case 10:{
					if(onlyTakeProductTaxes) {
						taxList = fillTaxesWithProductTaxes(product.getPurchaseTax());
					}
					else
						taxList = daoTax.getProductTaxes(product.productId, 2);

					if (taxList == null || taxList.isEmpty())
						taxList = configuration.getDefaultPurchaseTaxes();
					break;
				}
			}

			if (taxList != null) {
				for(Tax tax : taxList)
					lineTaxes.addTax(tax);
			}
			
			if(applyTaxExemption)
				return getTaxesWithExemption(lineTaxes);
			else
				return lineTaxes;
			
		} catch (Exception e) {
			sendException(e);
			return null;
		}
	}
	
	public DocumentLineTaxes getTaxes(Product product){
		return getTaxes(product, false, true);
	}
	
	/**
	 * Positions are renumbered 1, 2, 3 in list order, replacing those of the looked-up taxes.
	 */
	private List<Tax> fillTaxesWithProductTaxes(List<ProductTax> productTaxes) throws ConnectionException{
		List<Tax> taxes = new ArrayList<>();

		for(ProductTax productTax : productTaxes){
			Tax t = daoTax.getTaxById(productTax.taxId);
			t.position = taxes.size() + 1;
			taxes.add(t);
		}

		return taxes;
	}
	
	/**
	 * The contact overrides each tax's type, position and accumulation flag before the exemption
	 * is applied; failures are reported and give null.
	 */
	public DocumentLineTaxes getCustomerTaxes(List<ContactTax> contactTaxes){
		try {
			
			DocumentLineTaxes taxes = new DocumentLineTaxes();
			
			for (ContactTax contactTix : contactTaxes) {
				Tax tax = daoTax.getTaxById(contactTix.taxId);

				tax.taxTypeId = contactTix.type;
				tax.position = contactTix.position;
				tax.isAccumulated = contactTix.isAccumulated;

				taxes.addTax(tax);				
			}

			return getTaxesWithExemption(taxes);
			
		} catch (Exception e) {
			sendException(e);
			return null;
		}
	}
	
	/**
	 * Failures give null without being reported.
	 */
	public byte[] getProductImage(int productSizeId){
		try {
			return daoProduct.getProductImage(productSizeId);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Failures give null without being reported.
	 */
	public Product getProductWithSizesAndPrices(int productId){
		try {
			return daoProduct.getProductWithSizesAndPrices(productId, priceListId);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Failures are sent to the listener only, never to exceptionListener, and the result stays
	 * false.
	 */
	public boolean productHasModifiers(int productId){
		boolean hasModifiers = false;
		
		try {
			hasModifiers = daoModifier.hasAutoModifiers(productId);
		} catch (Exception e) {
			if(listener != null)
				listener.onException(e);
		}
		
		return hasModifiers;
	}
	
	public int getKitchenOrder(){
		return this.kitchenOrder;
	}
	
	/**
	 * Lazily creates the in-progress line with 1 unit, which is why setProduct multiplies units
	 * instead of assigning them.
	 */
	public DocumentLine getCurrentLine(){
		if(this.newLine == null){
			newLine = new DocumentLine();
			newLine.setUnits(1.0d);
		}

		return newLine;
	}
	
	/**
	 * Linked taxes are collected first and appended afterwards so the loop does not see them, with
	 * positions following the existing taxes: two taxes with one link give the linked tax position
	 * 3.
	 */
	public void applyLinkedTax(DocumentLine newLine) throws ConnectionException{
		List<Tax> linkedTaxes = new ArrayList<>();

		for(DocumentLineTax lineTax : newLine.getTaxes()){
			Tax tax = daoTax.getTaxById(lineTax.taxId);

			if(tax.linkedTaxId > 0){
				Tax linkedTax = daoTax.getTaxById(tax.linkedTaxId);
				linkedTax.position = newLine.getTaxes().getTaxesCount() + linkedTaxes.size() + 1;
				linkedTaxes.add(linkedTax);
			}
		}

		for(Tax t : linkedTaxes){
			newLine.getTaxes().addTax(t);
		}
	}

	///// EVENTS /////
	
	public void sendModifiersSelectionRequired(double units, int productSizeId, int priceListId, BigDecimal price, double discount) {
		if (listener != null)
			listener.onModifiersSelectionRequired(units, productSizeId, priceListId, price, discount);
	}
	
	/**
	 * Sends the newLine field, which every builder that ends here leaves pointing to its line.
	 */
	public void sendLineReady() {
		if (listener != null)
			listener.onLineReady(newLine);
	}
	
	public void sendEditingLineChanged() {
		if (listener != null)
			listener.onEditingLineChanged(newLine);
	}
	
	public void sendPriceEnterRequired(InputPriceTarget target) {
		if (listener != null)
			listener.onPriceEnterRequired(target, currentProduct);
	}
	
	private void sendWeightCaptureRequired() {
		// The flag is set before notifying, so the next setProduct or confirmCurrentLine call
		// takes the weight path again.
		newLine.isWaitingForWeightCapture = true;
		if (listener != null)
			listener.onWeightCaptureRequired(newLine);
	}
	
	private void sendHideScaleIfVisible() {
		if (listener != null)
			listener.onHideScaleIfVisible();
	}
	
	/**
	 * exceptionListener only receives errors while no line builder listener is set; with neither
	 * set, errors are dropped.
	 */
	public void sendException(Exception exception) {
		if (listener != null)
			listener.onException(exception);
		else if(exceptionListener != null)
			exceptionListener.onException(exception);
	}

	/**
	 * Request data for setProduct(LineBuilderData). The document must be non-null because its
	 * header is read unconditionally; units may be null except with barcode input, and a zero
	 * productPrice is still used when set.
	 */
	public static class LineBuilderData{
		private Document document;
		private int productId;
		private int productSizeId;
		private String productName;
		private BigDecimal units;
		private BigDecimal productPrice;
		private boolean isBarcodeInput;
		private boolean isOrderTemplate;
		private String tag;
		private String reference;
		private int crossSellingId;
		private int upSellingProductSizeId;

		public Document getDocument() {
			return document;
		}

		public void setDocument(Document document) {
			this.document = document;
		}

		public int getProductId() {
			return productId;
		}

		public void setProductId(int productId) {
			this.productId = productId;
		}

		public int getProductSizeId() {
			return productSizeId;
		}

		public void setProductSizeId(int productSizeId) {
			this.productSizeId = productSizeId;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public BigDecimal getUnits() {
			return units;
		}

		public void setUnits(BigDecimal units) {
			this.units = units;
		}

		public BigDecimal getProductPrice() {
			return productPrice;
		}

		public void setProductPrice(BigDecimal productPrice) {
			this.productPrice = productPrice;
		}

		public boolean isBarcodeInput() {
			return isBarcodeInput;
		}

		public void setBarcodeInput(boolean barcodeInput) {
			isBarcodeInput = barcodeInput;
		}

		public boolean isOrderTemplate() {
			return isOrderTemplate;
		}

		public void setOrderTemplate(boolean orderTemplate) {
			isOrderTemplate = orderTemplate;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getReference() {
			return reference;
		}

		public void setReference(String reference) {
			this.reference = reference;
		}

		public int getCrossSellingId() {
			return crossSellingId;
		}

		public void setCrossSellingId(int crossSellingId) {
			this.crossSellingId = crossSellingId;
		}

		public int getUpSellingProductSizeId() {
			return upSellingProductSizeId;
		}

		public void setUpSellingProductSizeId(int upSellingProductSizeId) {
			this.upSellingProductSizeId = upSellingProductSizeId;
		}
	}
}
