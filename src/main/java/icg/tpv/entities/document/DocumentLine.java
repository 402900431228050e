/*
 * Models one line of a sales or stock document together with its nested modifier lines,
 * charge/discount lines, taxes, tags, serial numbers and promotions, and keeps those children in
 * step when the line changes. Setters such as setDocumentId, setInvoiceId, setLineNumber and
 * setNewLineId push identifiers down that tree. The unit setters keep units equal to the product
 * of units1 to units4, and the unit-change methods rescale by-amount discounts, modifier prices
 * and charge lines. assign deep-copies another line and backs clone, the copy constructor and
 * getReturnFromLine, which then negates units or prices to build a return. Simple XML reads and
 * writes the annotated fields, with UUIDs and timestamps carried as coded strings that prepare
 * fills before writing and commit decodes after reading.
 */
package icg.tpv.entities.document;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.manager.PromocionLin;
import icg.tpv.entities.modifier.ModifierPortionType;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.ProductAssociation;
import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.product.ProductConfirmationMessage;
import icg.tpv.entities.product.ProductSerialNumber;
import icg.tpv.entities.product.TimeSlot;
import icg.tpv.entities.promotion.GiftProduct;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.DoubleUtils;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * With strict=false, elements in the input that match no field are ignored when reading. Fields
 * without an annotation, such as enteredPrice, sourceUnits, comment and stockLines, are neither
 * written nor read. UUID and timestamp fields reach the XML only through their coded string
 * counterparts.
 */
@Root(strict=false)
public class DocumentLine extends DocumentEntity implements IDocReceiver{

	/*
	 * Class to keep line type
	 */
	
	public static class LineType{
		public static final int NORMAL = 0; 
		public static final int DISCOUNT = 1;
		public static final int SERVICE_CHARGE = 2;
		public static final int PAYMENTMEAN_CHARGE_DISCOUNT = 3;
		public static final int TOTAL_ROUNDING = 4;
		public static final int PRODUCT_DEPOSIT = 5;
		public static final int RETENTIONS = 6;
		public static final int CHARGE_DISCOUNT = 9;
	}
	
	/**
	 * Pairs a sale UUID with a line number, so a line can be referred to without holding the
	 * DocumentLine itself; both fields are public and can be changed after construction.
	 */
	public static class DocumentLineIdentifier {
		public UUID saleId;
		public int lineNumber;
		
		public DocumentLineIdentifier(UUID saleId, int lineNumber) {
			this.saleId = saleId;
			this.lineNumber = lineNumber;
		}
	}
	
	/**
	 * Column ids accepted by getFieldAsString; ids 8 to 11 are not defined here. Of these
	 * constants only UNITS, DISCOUNT, DISCOUNT_WITH_TAX, STOCK_LEAK and CURRENT_STOCK produce
	 * non-empty text there.
	 */
	public static final int PRODUCT_REFERENCE = 1;
	public static final int PRODUCT_NAME = 2;
	public static final int UNITS = 3;
	public static final int PRICE = 4;
	public static final int DISCOUNT = 5;
	public static final int AMOUNT = 6;
	public static final int SIZE_NAME = 7;
	public static final int STOCK_LEAK = 12;
	public static final int CURRENT_STOCK = 13;
	public static final int DISCOUNT_WITH_TAX = 14;
	
	/**
	 * Divisor for the percentage arithmetic in getTaxAmountByTaxId and getModifiersIncrement. It
	 * is an instance field, so every line holds its own copy.
	 */
	private final BigDecimal ONE_HUNDRED = new BigDecimal(100);
	
	/**
	 * codedLineId is the XML form of lineId: prepare encodes lineId into it before writing, commit
	 * decodes it back and nulls it after reading, and release nulls it once writing is done. Every
	 * other coded* field below follows the same pattern for its UUID or timestamp.
	 */
	@Element(required = false) 
	private String codedLineId = null;
	public UUID lineId;
	
	@Element(required = false) 
	public long docLineId;	
	
	public boolean isFixed;
	
	@Element(required = false) 
	public long numericId;

	@Element(required = false) 
	public int lineNumber;

	@Element(required = false) 
	private String codedInvoiceId = null;
	/**
	 * Set through setInvoiceId, which also pushes the id into modifiers and charge lines. commit
	 * assigns this field directly, so after reading, children keep whatever their own XML held.
	 */
	private UUID invoiceId;

	@Element(required = false)
	public int lineType;
	
	@Element(required = false) 
	public int productId;

	/**
	 * Defaults to -1 rather than 0 because isComment and hasSameModifiers treat a productSizeId of
	 * 0 as a comment line.
	 */
	@Element(required = false) 
	public int productSizeId = -1;
	
	@Element(required = false) 
	public int productSizeId2 = -1;
	
	@Element(required = false) 
	public int consumableCategoryId;
	
	@Element(required = false) 
	private String productName;
	
	@Element(required = false) 
	private String sizeName;

	@Element(required = false) 
	private String productName2;
	
	@Element(required = false)
	public String productReference;
	
	@Element(required = false)
	public String productBarcode;
	
	@Element(required = false)
	public String colorName;

	public boolean isHospitalityPromotionProduct = false;
	
	public Boolean allowDiscounts = null;
	
	@Element(required = false)
	public int timeBillingType;
	
	public int timeFraction;
	
	public double unitsByTime;
	
	public Timestamp creationTime;	
	
	@Element(required = false)
	private String codedCreationTime = null;
	
	public Timestamp finalizationTime;		
	
	@Element(required = false)
	private String codedFinalizationTime = null;
	
	public boolean isNewLine = false;
	
	public boolean isWaitingForWeightCapture = false;

	/*
	 * Services Unique Identifier.
	 */
	@Element(required = false)
	public String codedServiceId;
	public UUID serviceId = null;

	public boolean isNewService = false;
	
	/*
	 * Measuring Unit Id associated to product.
	 * Default value: 1 (units).
	 */
	@Element(required = false)
	public int measuringUnitId = 1;

	/*
	 * Measuring Format Id associated to product.
	 */
	@Element(required = false)
	public int measuringFormatId;
	
	/**
	 * measure defaults to one, and getMeasure also returns one for null, so callers can multiply
	 * by it without a null check.
	 */
	@Element(required = false)
	public BigDecimal measure = BigDecimal.ONE;
	
	@Element(required = false)
	public String measureInitials;
	
	@Element(required = false)
	public int warehouseId;
	@Element(required = false)
	public String warehouseName;
	
	@Element(required = false)
	public int destinationWarehouseId;
	@Element(required = false)
	public String destinationWarehouseName;

	@Element(required = false)
	public boolean isGift;
	
	@Element(required = false)
	public long voidOriginDocLineId;

	@Element(required = false)
	public long voidDestinationDocLineId;
	
	@Element(required = false)
	public int priceListId;

	/**
	 * Not serialized. getInitialPrice falls back to it when defaultPrice isn't positive, and
	 * getReturnFromLine negates it together with price.
	 */
	private BigDecimal enteredPrice;
	
	//store the price without promotions
	@Element(required = false)
	private BigDecimal defaultPrice;
	
	/**
	 * setPrice stores it rounded to 4 decimals. getPrice returns zero when it is null, so hasPrice
	 * is false for both null and zero.
	 */
	@Element(required = false)
	private BigDecimal price;
	
	/*
	 * Indicates that an offer is active
	 */
	public boolean hasOffer = false;
	
	/*
	 * The price of the product before the offer was active
	 */
	public BigDecimal beforeOfferPrice;
	
	public BigDecimal beforeOfferAmount;
	
	/*
	 * The product has promotions mix & match
	 */
	public boolean hasMixAndMatchPromotion = false;
	
	public String mixAndMatchPromotionName = null;
	
	@Element(required = false) 
	public BigDecimal offerDiscountedAmount;		
	
	@Element(required = false) 
	public int offerId;

	/**
	 * Percentage discount, e.g. 10 for 10 percent. It applies when isDiscountByAmount is false;
	 * otherwise the discountAmount fields carry the discount.
	 */
	@Element(required = false) 
	public double discount;
	
	@Element(required = false)
	public boolean isDiscountByAmount;
	
	public boolean isDiscountReason;
	
	@Element(required = false) 
	public int discountReasonId;  
	public String discountReasonName;
	
	//cash discount amount
	@Element(required = false)
	private BigDecimal discountAmount;

	//cash discount amount in case of discounting units with taxes included.
	@Element(required = false)
	private BigDecimal discountAmountWithTaxes;
	
	/**
	 * The units1 to units4 setters keep units equal to units1 × units2 × units3 × units4. setUnits
	 * goes the other way and derives units1 from units. The getters for the factors read zero as
	 * 1.
	 */
	@Element(required = false)
	private double units;
	
	@Element(required = false)
	private double units1;
	
	@Element(required = false)
	private double units2;
	
	@Element(required = false)
	private double units3;
	
	@Element(required = false)
	private double units4;
	
	/**
	 * Not serialized. It is the cap setOrderUnits applies, and getSourceUnits returns it.
	 */
	private double sourceUnits;
		
	public double movedUnits;	
	
	@Element(required = false)
	public double returnedUnits;	

	@Element(required = false)
	public double receivedUnits;	

	public double totalUnits;
	
	public UUID advancePaymentId;
	
	@Element(required = false)
	public boolean isAdvancePaymentInvoiced;
	
	@Element(required = false)
	public boolean advancePaymentOrderInvoiced;
	
	@Element(required = false) 
	public int sellerId;
	@Element(required = false)  
	public String sellerName; 

	@Element(required = false) 
	public int serviceTypeId; 
	
	@Element(required = false) 
	private BigDecimal baseAmount;		
	
	@Element(required = false) 
	private BigDecimal taxesAmount;		
	
	@Element(required = false) 
	private BigDecimal netAmount;			
	
	@Element(required = false) 
	private BigDecimal accountingBaseAmount;		
	
	@Element(required = false) 
	private BigDecimal accountingTaxesAmount;		

	@Element(required = false) 
	private boolean isBonus;
	
	/**
	 * Charge and discount lines attached to this line, read and written as nested ChargeDiscount
	 * elements of type DocumentLine. getChargesDiscounts creates the list on demand.
	 */
	@ElementList(entry = "ChargeDiscount", required = false, type = DocumentLine.class)
	private DocumentLines chargesDiscounts;
	
	@Element(required = false) 
	public DocumentLineChargeDiscount chargeDiscountInfo;
	
	/**
	 * Not serialized, and neither assign nor any other method in this class reads or changes it.
	 */
	public DocumentLines chargesDiscountsToDelete = new DocumentLines();
	
	@Element(required = false) 
	public int paymentMeanLineNumber;
	
	@Element(required = false) 
	private BigDecimal aggregateAmount;

	@Element(required = false) 
	private BigDecimal aggregateAmountWithTaxes;

	@Element(required = false) 
	private BigDecimal aggregateDiscount;
	
	@Element(required = false) 
	private BigDecimal aggregateDiscountWithTaxes;
			
	@Element(required = false) 
	public boolean isMenu = false;

	@Element(required = false) 
	public boolean isKit = false;
	
	@Element(required = false) 
	public int modifierGroupId;
	
	@Element(required = false) 
	public int modifierLevel=0; 
	
	@Element(required = false) 
	public int modifierType;
	
	@Element(required = false) 
	public int modifierParentLineNumber;
	
	@Element(required = false)
	public int depositParentLineNumber;
	
	/**
	 * Child modifier lines, serialized as nested modifier elements. They may hold modifiers of
	 * their own, and most of the recursive methods in this class walk that tree.
	 */
	@ElementList(entry = "modifier", required = false, type = DocumentLine.class)
	private DocumentLines modifiers;
	
	@Element(required = false) 
	public long modifierParentDocLineId;
	
	/**
	 * Serialized under the element name KitchenState and starts at -1.
	 */
	@Element(name = "KitchenState", required = false)
	public int kitchenState = -1;
	
	@Element(required = false) 
	public int kitchenOrder;
	
	@Element(required = false) 
	public int portionId;

	@Element(required = false) 
	private String codedOrderId = null;
	public UUID orderId;
	
	@Element(required = false) 
	public int orderLineNumber;

	@Element(required = false) 
	private String codedAdvancePaymentId = null;	

	@Element(required = false) 
	private String codedReturnSaleId = null;
	public UUID returnSaleId; // source document id

	@Element(required = false) 
	public String returnSaleSerie;

	@Element(required = false) 
	public int returnSaleNumber;
	
	@Element(required = false) 
	public int returnLineNumber; //line number in the source sale
	
	@Element(required = false) 
	public boolean isReceived = false;

	public boolean isMissingData = false;

	@Element(required = false)
	private String codedSourceDocumentId = null;
	public UUID sourceDocumentId;	 
	
	public int sourceLineNumber;

	public UUID sourceLineId;	
	
	@Element(required = false) 
	public int loyaltyCardId;
	
	public double unitsBeforeDivision;
	
	private double unitsAlreadyPrinted;
	
	@Element(required = false) 
	public BigDecimal referencePrice;
	
	/**
	 * The stored description and comment can be any length, and only their getters cut the text to
	 * 100 characters. setProductName and setSizeName overwrite description.
	 */
	@Element(required = false) 
	private String description = null;
	private String comment = null;

	@ElementList(entry = "documentLineTag", inline = true, required = false, type = DocumentLineTag.class)
	private List<DocumentLineTag> tags;
	
	/**
	 * Created with the object, and getLinePromotions re-creates it if it has been set to null.
	 */
	@ElementList(entry = "documentLinePromotion", inline = true, required = false, type = DocumentLinePromotion.class)
	private List<DocumentLinePromotion> linePromotions = new ArrayList<DocumentLinePromotion>();

	@ElementList(entry = "taxLine", inline = true, required = false, type = DocumentLineTax.class)
	private DocumentLineTaxes taxes;		

	/**
	 * Wrapper whose getList backs getLineSerialNumbers. getLineSerialNumbersList returns the
	 * wrapper itself, and updateSerialNumberUnits uses its total.
	 */
	@Element(required = false)
	private DocumentLineSerialNumberList lineSerialNumbers = new DocumentLineSerialNumberList();	

	private DocumentStockLines stockLines;
	
	@Element(required = false) 
	public long deliveryNoteId;
	
	@Element(required = false) 
	public int deliveryNoteLineNumber;
	
	@Element(required = false)
	private boolean deliveryPending;
	
	@Element(required = false) 
	private String codedDeliveryDate = null;
	private Timestamp deliveryDate;
	
	@Element(required = false)
	private boolean deliveredInHiOffice;
	
	@Element(required = false)
	private String shrinkageReasonName;
	
	@Element(required = false)
	public int shrinkageReasonId;
	
	private boolean isHeaderSummaryLine = false;
	
	@Element(required = false)
	public double currentStock;
	
	/**
	 * Read through getDivision, which returns at least 1.
	 */
	private int division;
	
	public boolean isSelected;
	
	@Element(required = false)
	public boolean withoutTaxes;

	public Provider provider;
	
	public Currency currency;

	/*
	 * Fields for pro-rated lines in menus
	 */
	
	@Element(required = false)
	public BigDecimal menuProRatedAmount;
	
	@Element(required = false)
	public BigDecimal menuProRatedPrice;
	
	@Element(required = false)
	public BigDecimal menuProRatedBase;
	
	@Element(required = false)
	public BigDecimal menuProRatedTaxes;
	
	@Element(required = false)
	public BigDecimal menuProRatedDiscount;
	
	/*
	 * Used for proRated lines settings
	 */
	@Element(required = false)
	public int menuComponentTaxId;
	
	/*
	 * Used for proRated lines settings
	 */
	@Element(required = false)
	public double menuComponentTaxPercentage;
	
	/*
	 * It is used for sub-total lines in order to reference certain product lines
	 */
	@Element(required = false) 
	private String codedParentSubTotalId = null;
	public UUID parentSubTotalId;	
	
	@Element(required = false) 
	public boolean isNotReturnable = false;
	
	public BigDecimal preDivisionPrice = null;
	
	public boolean isModifiable = false;
	
	@Element(required = false)
	public boolean isHidden = false;
	
	@Element(required = false)
	public BigDecimal baseAmountBeforePromo;
	
	@Element(required = false)
	public double discountBeforePromo;
	
	@Element(required = false)
	public BigDecimal discountAmountBeforePromo;
	
	@Element(required = false)
	public BigDecimal taxesBeforePromo;
	
	@Element(required = false)
	public BigDecimal netAmountBeforePromo;
	
	public Date lastSaleDate;
	
	public BigDecimal lastSaleUnits;
	
	public BigDecimal lastSalePrice;
	
	public BigDecimal lastSaleDiscount;
	
	@Element(required = false)
	public boolean isProductByWeight = false;
	
	public boolean isDefaultProduct = false;
	
	public boolean isOrderSent = false;
	
	public boolean isTaxIncluded;
	public boolean isTaxExcluded;
	
	@Element(required = false)
	public int returnReasonId = 0;
	
	public String returnReasonName;
	
	public boolean returnReasonAffectStock = true;
	
	@Element(required = false)
	public boolean isEntryTicket = false;
	
	@Element(required = false)
	public int duration;
	
	public byte[] image;
	
	@Element(required = false)
	public boolean useSerialNumbers;
	
	@Element(required = false)
	public boolean useBatches;
	
	public boolean rfidRead;
	
	public boolean isOrderTemplate=false;
	
	public boolean isCreatedByDocumentAPI = false;
	
	public int kitchenPrint;
	
	public int lineDiscardedReason;
	
	@Element(required = false)
	private String codedConsumptionId = null;
	public UUID consumptionId;
	
	public BigDecimal tare;
	
	public int externalProductId;
	
	public Price fullPrice;
	
	public int returnLineServiceTypeId; //the origin line serviceType to be copied in the return document
	
	public boolean isServiceTypeChanged = false;
	
	public boolean isDeliveryProduct;
	
	public String imageURL;
	
	@Element(required = false)
	private int crossSellingId;
	
	@Element(required = false)
	private int upSellingProductSizeId;
	
	private UUID parentLineUUID;
	
	/**
	 * setGroupParameters sets this together with parentLineUUID for lines that belong to a group.
	 */
	private DocumentLineRelationPosition relationPosition = DocumentLineRelationPosition.NONE;
	
	private List<ProductAssociation> associatedProducts = new ArrayList<ProductAssociation>();
	public BigDecimal beforeDiscountAmount;
	
	public ProductConfirmationMessage productConfirmationMessage;
	
	@Element(required = false)
	public String readBarcode;
	
	@Element(required = false)
	public DynamicTable docLineFiscal = new DynamicTable();
	
	/**
	 * assign appends the source's DynamicTable objects to this list, so a copy and its source
	 * share those entries.
	 */
	@ElementList(required = false)
	public List<DynamicTable> docLinesFiscal = new ArrayList<DynamicTable>();
	
	private boolean enabled = true;
	
	public DocumentLine() {
	}
	
	/**
	 * A null argument leaves a default line. Otherwise every field that assign handles is copied,
	 * and child lines, taxes, tags, serial numbers and promotions become new objects.
	 */
	public DocumentLine(DocumentLine line) {
		if (line != null) {
			assign(line);
		}
	}
	
	@Override
	public long getDocLineId() {
		return docLineId;
	}
	
	@Override
	public String getName() {
		return getProductName();
	}

	@Override
	public double getSourceUnits() {
		return sourceUnits;
	}

	/**
	 * Target units are the line's units, while getSourceUnits is the cap that setOrderUnits
	 * applies.
	 */
	@Override
	public double getTargetUnits() {
		return getUnits();
	}
	
	/**
	 * Writes units directly and bypasses setUnits, so units1 and any by-amount discount stay as
	 * they were. An order of zero clamps units to at most 0, so 3 becomes 0 and -2 stays -2. Any
	 * other order is capped by sourceUnits: an order of 8 against a source of 5 gives 5.
	 */
	@Override
	public void setOrderUnits(double orderUnits) {
		if (orderUnits == 0) {
			units = Math.min(units, orderUnits);
		} else {
			units = Math.min(orderUnits, sourceUnits);
		}
	}	
	
	/**
	 * Replaces this line's tax list, and those of all nested modifiers, with empty lists. Charge
	 * lines keep their taxes.
	 */
	public void clearTaxes() {
		taxes = new DocumentLineTaxes();
		for (DocumentLine modifier : getModifiers()) {
			modifier.clearTaxes();
		}
	}
	
	/**
	 * Sets the id on this line and pushes it to taxes, nested modifiers (recursively), tags,
	 * charge lines, the charge info and serial numbers, skipping null tags and serial numbers.
	 * Line promotions are not updated.
	 */
	@Override
	public void setDocumentId(UUID documentId) {
		super.setDocumentId(documentId);
		for (DocumentLineTax tax : getTaxes()) {
			tax.setDocumentId(documentId);
		}
		for (DocumentLine modifier : getModifiers()) {
			modifier.setDocumentId(documentId);
		}
		for (DocumentLineTag tag : getTags()) {
			if (tag != null) {
				tag.saleId = documentId;
			}
		}
		for (DocumentLine chargeDiscount : getChargesDiscounts()) {
			chargeDiscount.setDocumentId(documentId);
		}
		if (chargeDiscountInfo != null) {
			chargeDiscountInfo.setDocumentId(documentId);
		}
		for (DocumentLineSerialNumber serialNumber : getLineSerialNumbers()) {
			if (serialNumber != null) {
				serialNumber.saleId = documentId;
			}
		}
	}
	
	/**
	 * Sets the new flag on this line and on each child collection. Modifiers recurse through
	 * setNewToAll, but charge lines only get setNew, so their own taxes and modifiers keep their
	 * flags.
	 */
	public void setNewToAll(boolean isNew) {
		setNew(isNew);
		for (DocumentLineTax tax : getTaxes()) {
			tax.setNew(isNew);
		}
		for (DocumentLineTag tag : getTags()) {
			tag.setNew(isNew);
		}
		for (DocumentLine modifier : getModifiers()) {
			modifier.setNewToAll(isNew);
		}
		for (DocumentLinePromotion promotion : getLinePromotions()) {
			promotion.setNew(isNew);
		}
		for (DocumentLineSerialNumber serialNumber : getLineSerialNumbers()) {
			serialNumber.setNew(isNew);
		}
		for (DocumentLine chargeDiscount : getChargesDiscounts()) {
			chargeDiscount.setNew(isNew);
		}
		if (chargeDiscountInfo != null) {
			chargeDiscountInfo.setNew(isNew);
		}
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

	/**
	 * Propagates the number to taxes, tags and serial numbers only. Modifiers and charge lines
	 * keep their numbers until setModifiersLineNumber, setChargesLineNumber or
	 * calculateNewLineNumbers renumbers them.
	 */
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
		if (!getTaxes().isEmpty()) {
			for (DocumentLineTax tax : getTaxes()) {
				tax.lineNumber = lineNumber;
			}
		}
		for (DocumentLineTag tag : getTags()) {
			tag.saleLineNumber = lineNumber;
		}
		for (DocumentLineSerialNumber serialNumber : getLineSerialNumbers()) {
			serialNumber.lineNumber = lineNumber;
		}
	}

	/**
	 * Numbers the modifier tree depth first with consecutive values and returns the next free
	 * number. Starting at 5 with modifiers A (holding A1) and B, A gets 5, A1 gets 6, B gets 7,
	 * and 8 is returned.
	 */
	public int setModifiersLineNumber(int lineNumber) {
		for (DocumentLine modifier : getModifiers()) {
			modifier.setLineNumber(lineNumber++);
			if (!modifier.getModifiers().isEmpty()) {
				lineNumber = modifier.setModifiersLineNumber(lineNumber);
			}
		}
		return lineNumber;
	}
	
	/**
	 * Gives each charge line, and its chargeDiscountInfo when present, a consecutive number and
	 * returns the next free one. Starting at 9 with two charges, they get 9 and 10 and 11 is
	 * returned.
	 */
	public int setChargesLineNumber(int lineNumber) {
		for (DocumentLine chargeDiscount : getChargesDiscounts()) {
			chargeDiscount.setLineNumber(lineNumber);
			if (chargeDiscount.chargeDiscountInfo != null) {
				chargeDiscount.chargeDiscountInfo.lineNumber = lineNumber;
			}
			lineNumber++;
		}
		
		return lineNumber;
	}
	
	public void setModierParentLineNumberOfCharges(int lineNumber) {
		for (DocumentLine chargeDiscount : getChargesDiscounts()) {
			chargeDiscount.modifierParentLineNumber = lineNumber;
		}
	}

	/**
	 * Direct modifiers get the given number, and deeper ones get their own parent's lineNumber.
	 * Line numbers must therefore already be assigned before this runs.
	 */
	public void setModifierParentLineNumber(int lineNumber) {
		for (DocumentLine modifier : getModifiers()) {
			modifier.modifierParentLineNumber = lineNumber;
			if (!modifier.getModifiers().isEmpty()) {
				modifier.setModifierParentLineNumber(modifier.lineNumber);
			}
		}
	}	
	
	public void addModifier(DocumentLine modifier) {
		getModifiers().add(modifier);
	}
	
	/**
	 * Gives this line and all nested modifiers and charge lines fresh random UUIDs, recursively.
	 * getReturnFromLine relies on this so the return copy does not share ids with the original.
	 */
	public void setNewLineId() {
		this.lineId = UUID.randomUUID();
		for (DocumentLine modifier : getModifiers()) {
			modifier.setNewLineId();
		}
		for (DocumentLine chargeDiscount : getChargesDiscounts()) {
			chargeDiscount.setNewLineId();
		}		
	}

	public UUID getInvoiceId() {
		return invoiceId;
	}
	
	public void setInvoiceId(UUID invoiceId) {
		this.invoiceId = invoiceId;
		for (DocumentLine modifier : getModifiers()) {
			modifier.setInvoiceId(invoiceId);
		}
		for (DocumentLine chargeDiscount : getChargesDiscounts()) {
			chargeDiscount.setInvoiceId(invoiceId);
		}		
	}

	public String getProductName2() {	
		return (productName2 == null) ? "" : productName2;
	}

	public void setProductName2(String productName2) {		
		this.productName2 = productName2;	
	}

	/**
	 * Linear search by taxId; an empty tax list gives false.
	 */
	public boolean containsTax(int taxId) {

		if (!getTaxes().isEmpty()) {

			for (DocumentLineTax tax : getTaxes()) {

				if (tax.taxId == taxId) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Computes the tax from the aggregate amount and the percentage of the first tax with this id,
	 * not from any stored tax amount, and rounds to 2 decimals HALF_UP. An aggregate of 50.00 at
	 * 21 percent gives 50.00 × 21 / 100 = 10.50. The result is zero when no tax matches.
	 */
	public BigDecimal getTaxAmountByTaxId(int taxId) {

		if (!getTaxes().isEmpty()) {

			for (DocumentLineTax tax : getTaxes()) {

				if (tax.taxId == taxId) {
					return getAggregateAmount().multiply(BigDecimal.valueOf(tax.percentage)).divide(ONE_HUNDRED, 2, RoundingMode.HALF_UP);
				}
			}
		}
		return BigDecimal.ZERO;
	}
	
	@Override
	public double getUnits() {
		return units;
	}
	
	@Override
	public boolean useSerialNumbers() {
		return useSerialNumbers;
	}
	
	@Override
	public boolean useBatches() {
		return useBatches;
	}
	
	@Override
	public String getSerieAndNumber() {
		return "";
	}
	
	/**
	 * Acts only when the value changes. units1 is derived back by dividing by units2 × units3 ×
	 * units4, with zeros counted as 1: 6 units with units2 of 2 gives units1 of 3. A by-amount
	 * discount is then rescaled to the new quantity.
	 */
	public void setUnits(double units) {
		double oldUnits = this.units;
		if (units != oldUnits) {
			this.units = units;
			this.units1 = units / (getUnits2() * getUnits3() * getUnits4());
			if (isDiscountByAmount) {
				updateDiscountByAmount(oldUnits, this.units);
			}
		}
	}
	
	/**
	 * Scales each non-zero discount and aggregate discount amount by newUnits / oldUnits and
	 * rounds to 4 decimals: going from 2 to 3 units turns a discount of 4 into 6.0000. From zero
	 * units nothing is scaled, since no ratio can be formed, and moving to negative units flips
	 * the signs.
	 */
	private void updateDiscountByAmount(double oldUnits, double newUnits) {
		if (oldUnits !=0 && oldUnits != newUnits) {
			double units = newUnits / oldUnits;
			if (getDiscountAmount().doubleValue() != 0) {
				setDiscountAmount(BigDecimal.valueOf(getDiscountAmount().doubleValue() * units)
						.setScale(4, RoundingMode.HALF_UP));
			}
			if (getDiscountAmountWithTaxes().doubleValue() != 0) {
				setDiscountAmountWithTaxes(BigDecimal.valueOf(getDiscountAmountWithTaxes().doubleValue() * units)
						.setScale(4, RoundingMode.HALF_UP));
			}
			if (getAggregateDiscount().doubleValue() != 0) {
				setAggregateDiscount(BigDecimal.valueOf(getAggregateDiscount().doubleValue() * units)
						.setScale(4, RoundingMode.HALF_UP));
			}
			if (getAggregateDiscountWithTaxes().doubleValue() != 0) {
				setAggregateDiscountWithTaxes(BigDecimal.valueOf(getAggregateDiscountWithTaxes().doubleValue() * units)
						.setScale(4, RoundingMode.HALF_UP));
			}
		}
	}
	
	public void setSourceUnits(double units) {
		this.sourceUnits = units;
	}
	
	@Override
	public int getProductSizeId() {
		return productSizeId;
	}
	
	public double getUnitsAlreadyPrinted() {
		return unitsAlreadyPrinted;
	}
	
	public void setUnitsAlreadyPrinted(double unitsAlreadyPrinted) {
		this.unitsAlreadyPrinted = unitsAlreadyPrinted;
	}
	
	public double getUnits1() {
		return units1;
	}

	/**
	 * Recomputes units as the product of all four factors: units1 of 2 with units2 of 12 and the
	 * others unset gives 24. Unlike setUnits, this setter and setUnits2 to setUnits4 leave
	 * by-amount discounts untouched.
	 */
	public void setUnits1(double units1) {
		this.units1 = units1;
		this.units = getUnits1() * getUnits2() * getUnits3() * getUnits4();
	}
	
	/**
	 * A value that DoubleUtils.equals finds equal to zero reads as 1, so an unset factor leaves
	 * the product unchanged. units3 and units4 follow the same rule.
	 */
	public double getUnits2() {
		return DoubleUtils.equals(units2, 0) ? 1 : units2;
	}

	public void setUnits2(double units2) {
		this.units2 = units2;
		this.units = getUnits1() * getUnits2() * getUnits3() * getUnits4();
	}

	public double getUnits3() {
		return DoubleUtils.equals(units3, 0) ? 1 : units3;
	}

	public void setUnits3(double units3) {
		this.units3 = units3;
		this.units = getUnits1() * getUnits2() * getUnits3() * getUnits4();
	}

	public double getUnits4() {
		return DoubleUtils.equals(units4, 0) ? 1 : units4;
	}

	public void setUnits4(double units4) {
		this.units4 = units4;
		this.units = getUnits1() * getUnits2() * getUnits3() * getUnits4();
	}

	public BigDecimal getDefaultPrice() {
		if (defaultPrice != null) {
			return defaultPrice;
		} else {
			return BigDecimal.ZERO;
		}
	}

	public void setDefaultPrice(BigDecimal defaultPrice) {
		this.defaultPrice = defaultPrice;
	}
	
	public BigDecimal getEnteredPrice() {
		if (enteredPrice != null) {
			return enteredPrice;
		} else {
			return BigDecimal.ZERO;
		}
	}

	public void setEnteredPrice(BigDecimal enteredPrice) {
		this.enteredPrice = enteredPrice;
	}
	
	/**
	 * Uses defaultPrice only when it is strictly positive. A zero, null or negative default falls
	 * back to enteredPrice, which reads as zero when unset.
	 */
	public BigDecimal getInitialPrice() {
		return getDefaultPrice().compareTo(BigDecimal.ZERO) > 0 ? getDefaultPrice() : getEnteredPrice(); 
	}
	
	public BigDecimal getPrice() {
		if (price != null) {
			return price;
		} else {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * Rounds to 4 decimals HALF_UP, so 1.23456 becomes 1.2346. Null is kept as null, and getPrice
	 * later reads it as zero.
	 */
	public void setPrice(BigDecimal price) {
		this.price = (price == null ? null : price.setScale(4, RoundingMode.HALF_UP));
	}
	
	public boolean hasPrice() {
		return getPrice().compareTo(BigDecimal.ZERO) != 0;
	}
	
	public String getWarehouseName() {
		return (warehouseName == null) ? "" : warehouseName;
	}

	public String getDestinationWarehouseName() {
		return (destinationWarehouseName == null) ? "" : destinationWarehouseName;
	}
	
	public void setDiscountAmount(BigDecimal discountAmount) {
		this.discountAmount = discountAmount;
	}
	
	public BigDecimal getDiscountAmount() {
		return (this.discountAmount != null) ? this.discountAmount : BigDecimal.ZERO;
	}
	
	public void setDiscountAmountWithTaxes(BigDecimal discountAmountWithTaxes) {
		this.discountAmountWithTaxes = discountAmountWithTaxes;
	}
	
	/**
	 * Unlike the other amount getters, this one stores zero into the field when it was null, so
	 * the first read changes the line.
	 */
	public BigDecimal getDiscountAmountWithTaxes() {
		if (this.discountAmountWithTaxes == null) {
			this.discountAmountWithTaxes = BigDecimal.ZERO;
		}
		return this.discountAmountWithTaxes;
	}
	
	public BigDecimal getBaseAmount() {
		return (this.baseAmount != null) ? this.baseAmount : BigDecimal.ZERO;
	}
	
	public void setBaseAmount(BigDecimal baseAmount) {
		this.baseAmount = baseAmount;
	}
	
	public BigDecimal getTaxesAmount() {
		return (taxesAmount != null) ? taxesAmount : BigDecimal.ZERO;
	}
	
	public void setTaxesAmount(BigDecimal taxesAmount) {
		this.taxesAmount = taxesAmount;
	}
	
	public BigDecimal getNetAmount() {
		return (this.netAmount != null) ? this.netAmount : BigDecimal.ZERO;
	}
	
	public void setNetAmount(BigDecimal netAmount) {
		this.netAmount = netAmount;
	}
	
	public BigDecimal getAccountingBaseAmount() {
		return (accountingBaseAmount != null) ? accountingBaseAmount : BigDecimal.ZERO;
	}
	
	public void setAccountingBaseAmount(BigDecimal accountingBaseAmount) {
		this.accountingBaseAmount = accountingBaseAmount;
	}
	
	public BigDecimal getAccountingTaxesAmount() {
		return (accountingTaxesAmount != null) ? accountingTaxesAmount : BigDecimal.ZERO;
	}
	
	public void setAccountingTaxesAmount(BigDecimal accountingTaxesAmount) {
		this.accountingTaxesAmount = accountingTaxesAmount;
	}
	
	public boolean isBonus() {
		return isBonus;
	}

	public void setBonus(boolean isBonus) {
		this.isBonus = isBonus;
	}	
	
	public BigDecimal getAggregateDiscount() {
		return (aggregateDiscount != null) ? aggregateDiscount : BigDecimal.ZERO;
	}
	
	public void setAggregateDiscount(BigDecimal aggregateDiscount) {
		this.aggregateDiscount = aggregateDiscount;
	}
	
	public BigDecimal getAggregateDiscountWithTaxes() {
		return (aggregateDiscountWithTaxes != null) ? aggregateDiscountWithTaxes : BigDecimal.ZERO;
	}
	
	public void setAggregateDiscountWithTaxes(BigDecimal aggregateDiscountWithTaxes) {
		this.aggregateDiscountWithTaxes = aggregateDiscountWithTaxes;
	}
	
	public BigDecimal getAggregateAmount() {
		return (aggregateAmount != null) ? aggregateAmount : BigDecimal.ZERO;
	}
	
	public void setAggregateAmount(BigDecimal aggregateAmount) {
		this.aggregateAmount = aggregateAmount;
	}	

	public BigDecimal getAggregateAmountWithTaxes() {
		return (aggregateAmountWithTaxes != null) ? aggregateAmountWithTaxes : BigDecimal.ZERO;
	}
	
	public void setAggregateAmountWithTaxes(BigDecimal aggregateAmountWithTaxes) {
		this.aggregateAmountWithTaxes = aggregateAmountWithTaxes;
	}	
	
	/**
	 * Truncates only the returned value, to its first 100 characters; the field keeps the full
	 * text. Null gives an empty string.
	 */
	public String getDescription() {
		
		if (description != null && description.length() > 100) {
			return description.substring(0, 100);
		}
		
		return (description != null) ? description : "";
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getComment() {
		
		if (comment != null && comment.length() > 100) {
			return comment.substring(0, 100);
		}
		
		return (comment != null) ? comment : "";
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
	
	/**
	 * Created on demand; it is not serialized and assign does not copy it.
	 */
	public DocumentStockLines getStockLines() {
		
		if (stockLines == null) {
			stockLines = new DocumentStockLines();
		}
		
		return stockLines;
	}
	
	public DocumentLineTaxes getTaxes() {
		
		if(taxes == null) {
			taxes = new DocumentLineTaxes();
		}
		
		return taxes;
	}

	public void setTaxes(DocumentLineTaxes taxes) {
		this.taxes = taxes;
	}
	
	/**
	 * Null input leaves the taxes untouched. Otherwise removeTaxes empties the current list, which
	 * is then filled with the given entries themselves, not copies.
	 */
	public void replaceTaxes(DocumentLineTaxes taxes) {
		if (taxes != null) {
			getTaxes().removeTaxes();
			getTaxes().addAll(taxes);
		}
	}	
	
	public List<DocumentLineTag> getTags() {
		if (tags == null) {
			tags = new ArrayList<DocumentLineTag>();
		}
		return tags;
	}

	public void setTags(List<DocumentLineTag> tags) {
		this.tags = tags;
	}
	
	public List<DocumentLinePromotion> getLinePromotions() {
		
		if (linePromotions == null) {
			linePromotions = new ArrayList<DocumentLinePromotion>();
		}		
		
		return linePromotions;
	}

	public void setLinePromotions(List<DocumentLinePromotion> linesPromotions) {
		this.linePromotions = linesPromotions;
	}	
	
	public DocumentLineSerialNumberList getLineSerialNumbersList() {
		return lineSerialNumbers;
	}
	
	/**
	 * Re-creates the wrapper if it was set to null, so the many loops in this class can iterate
	 * and modify the returned list directly.
	 */
	public List<DocumentLineSerialNumber> getLineSerialNumbers() {
		if (lineSerialNumbers == null) {
			lineSerialNumbers = new DocumentLineSerialNumberList(); 
		}
		return lineSerialNumbers.getList();
	}
	
	public void setLineSerialNumbers(List<DocumentLineSerialNumber> list) {
		lineSerialNumbers.setList(list);
	}

	/**
	 * Caps the returned barcode at 50 characters. Null stays null rather than becoming empty,
	 * unlike most string getters here.
	 */
	public String getReadBarcode() {
		if (readBarcode!= null){
			if (readBarcode.length() > 50) {
				return readBarcode.substring(0, 50);
			}
			return readBarcode;
		}
		return null;
	}
	
	public void setReadBarCode(String readBarcode){
		this.readBarcode = readBarcode;
	}
	
	public String getProductName() {
		return (productName != null) ? productName : "";
	}

	/**
	 * Also overwrites description with the bare product name; setProductNameWithoutDescription
	 * leaves description as it is.
	 */
	public void setProductName(String productName) {
		this.productName = productName;
		this.description = productName;
	}

	public void setProductNameWithoutDescription(String productName) {
		this.productName = productName;
	}	
	
	@Override
	public String getSizeName() {
		return (sizeName != null) ? sizeName : "";
	}

	/**
	 * For time billing types 2 and 3, the incoming size is replaced by a time slot name.
	 * TimeSlot.getTimeSlotName supplies it when MsgCloud reports a language id above zero;
	 * otherwise it is extracted from the current description. If an earlier, different size name
	 * is present, its text is cut out of productName. In every case description is then rebuilt
	 * through getProductSizeName.
	 */
	public void setSizeName(String sizeName) {		

		if (timeBillingType == 2 || timeBillingType == 3) {
			
			sizeName = MsgCloud.getLanguageId() > 0 ? 
					TimeSlot.getTimeSlotName(sizeName) : TimeSlot.extractTimeSlotName(description);
			
			if (!getSizeName().isEmpty() && !getSizeName().equals(sizeName)) {
				this.productName = getProductName().replace(getSizeName(), "").trim();
			}
		} 
		
		this.sizeName = sizeName;
		this.description = getProductSizeName();
	}
	
	/**
	 * Builds display text from product and size. A size not already contained in the name,
	 * ignoring case, is appended: Coffee with Large gives Coffee Large. When productSizeId2 is
	 * positive, productName2 is appended the same way; an empty productName2 adds nothing, because
	 * every string contains the empty one. Otherwise the untrimmed product name is returned
	 * without the size for modifierType 1, for modifierType 2 with measuringUnitId above 1, and
	 * when the size is empty.
	 */
	public String getProductSizeName() {		
		
		String sizeName = getSizeName().trim();
		String productName = getProductName().trim();
		
		if (!sizeName.isEmpty() && !productName.toLowerCase().contains(sizeName.toLowerCase())) {
			productName = productName + " " + sizeName;
		}

		if (productSizeId2 > 0) {
			String productName2 = getProductName2().trim();
			if (!productName.toLowerCase().contains(productName2.toLowerCase())) {
				productName = productName + " " + productName2;
			}
		} else {
			if ((modifierType == 1 || modifierType == 2) && measuringUnitId > 1) {
			
				productName = getProductName();
			} else {
				switch (modifierType) {
				case 1:
					productName = getProductName();
					break;
				default:
					if (sizeName.isEmpty()) {
						productName = getProductName(); 
					}
					break;
				}
			}
		}
		
		return productName;
	}	
	
	/**
	 * Positive when units exceed current stock: 5 units against a stock of 3 gives 2.
	 */
	public double getStockLeak() {
		return units - currentStock;
	}	

	public BigDecimal getMeasure() {
		return (measure != null) ? measure : BigDecimal.ONE;
	}
	
	public String getMeasureInitials() {
		return (measureInitials != null) ? measureInitials : "";
	}
	
	public boolean isDeliveryPending() {
		return deliveryPending;
	}

	public void setDeliveryPending(boolean deliveryPending) {
		this.deliveryPending = deliveryPending;
	}

	/**
	 * Decides the flag by order service type. 100 sets it. 101 sets it when the return service
	 * type is 3 or 6, the pair isOmnichannel tests, or failing that when this line's own
	 * serviceTypeId is. Any other value keeps the current flag. With 101, a return type of 2 and a
	 * line of type 6, the result is true. Modifiers get the same evaluation against their own
	 * service types, and the line is marked modified even when nothing changed.
	 */
	public void setDeliveryPending(int orderServiceTypeId,int returnServiceTypeId) {
		
		boolean deliveryPending = true;
		
		switch (orderServiceTypeId) {
		
		case 100:			
			deliveryPending = true;
			break;
			
		case 101:
			if (returnServiceTypeId == 3 || returnServiceTypeId == 6) {
				deliveryPending = true;
			} else {
				deliveryPending = (serviceTypeId == 3 || serviceTypeId == 6) ? true : false; 
			}
			break;
			
		default:
			deliveryPending = isDeliveryPending();
			break;
		}
		
		setDeliveryPending(deliveryPending);
		
		for (DocumentLine modifier : getModifiers()) {
			modifier.setDeliveryPending(orderServiceTypeId, returnServiceTypeId);
		}
		
		this.setModified(true);
	}

	public Timestamp getDeliveryDate() {
		return deliveryDate;
	}

	/**
	 * Stores a new Timestamp built from the Date's millisecond time, so later changes to that Date
	 * do not reach this line; null clears it.
	 */
	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = (deliveryDate != null) ? new Timestamp(deliveryDate.getTime()) : null;
	}
	
	public boolean isDeliveredInHiOffice() {
		return deliveredInHiOffice;
	}

	public void setDeliveredInHiOffice(boolean deliveredInHiOffice) {
		this.deliveredInHiOffice = deliveredInHiOffice;
	}

	public void setNetAmountBeforePromo(BigDecimal netAmount) {
		this.netAmountBeforePromo = netAmount;
	}
	
	/**
	 * Compares with compareTo, so 0.00 and 0 both count as empty, as does null.
	 */
	public boolean isEmptyField(BigDecimal field) {
		return (field == null || field.compareTo(BigDecimal.ZERO) == 0) ? true : false;
	}
	
	/**
	 * Values of 0 or below read as 1, so callers can divide by the result.
	 */
	public int getDivision(){
		return Math.max(division, 1);
	}
	
	public void setDivision(int division){
		this.division = division;
	}
	
	public DocumentLines getChargesDiscounts() {
		if (this.chargesDiscounts == null) {
			this.chargesDiscounts = new DocumentLines();
		}
		return this.chargesDiscounts;	
	}
	
	/**
	 * Reads the field directly, so an absent list is not created.
	 */
	public boolean hasChargesDiscounts() {
		return (this.chargesDiscounts != null && !this.chargesDiscounts.isEmpty());	
	}
	
	/**
	 * Counts this line's charge lines plus those of its direct modifiers only, not deeper levels.
	 * Two own charges, plus modifiers holding one and none, give 3. It reads the fields directly
	 * and creates no empty lists.
	 */
	public int getChargesDiscountsCount() {
		int count = 0;
		
		if (this.chargesDiscounts != null && !this.chargesDiscounts.isEmpty()) {
			count = this.chargesDiscounts.size();
		}

		if (this.modifiers != null && !this.modifiers.isEmpty()) {
			for (DocumentLine modifier : this.modifiers) {
				if (modifier.chargesDiscounts != null && !modifier.chargesDiscounts.isEmpty()) {
					count += modifier.chargesDiscounts.size();
				}
			}
		}
	
		return count;
	}
	
	/**
	 * Maps 0 to null; any other id is boxed.
	 */
	public Integer getShrinkageReasonId() {
		return shrinkageReasonId == 0 ? null : shrinkageReasonId;
	}

	public void setShrinkageReasonId(int shrinkageReasonId) {
		this.shrinkageReasonId = shrinkageReasonId;
	}
	
	public String getShrinkageReasonName() {
		return (shrinkageReasonName == null) ? "" : shrinkageReasonName;
	}

	public void setShrinkageReasonName(String shrinkageReasonName) {
		this.shrinkageReasonName = shrinkageReasonName;
	}
	
	/**
	 * Formats the net amount with the currency's decimal count, its initials and their position.
	 * Without a currency the result is empty.
	 */
	public String getAmountAsString() {
		if (currency != null) {
			return DecimalUtils.getAmountAsString(getNetAmount(), currency.decimalCount, 
				currency.getInitials(), currency.initialsBefore);	
		} else {
			return "";
		}
	}
	
	/**
	 * Creates the list on first use. hasModifiers and hasVisibleModifiers check the field instead,
	 * so they create nothing.
	 */
	public DocumentLines getModifiers() {
		
		if (modifiers == null) {
			modifiers = new DocumentLines();
		}
		
		return modifiers;
	}
		
	/**
	 * Counts visible modifiers at every depth. A hidden modifier is skipped together with its
	 * whole subtree, even when its children are visible. hasVisibleModifiers relies on this count.
	 */
	public int getModifiersCount() {
		
		int count = 0;
		
		if (modifiers != null) {
			for (DocumentLine modifier : modifiers) {
				if (!modifier.isHidden) {
					count++;
					count += modifier.getModifiersCount();
				}
			}
		}

		return count;
	}
	
	/**
	 * Direct modifiers only, counting those with a positive productId.
	 */
	public int getModifiersWithProductCount() {
		
		int count = 0;
		
		if (modifiers != null) {
			for (DocumentLine modifier : modifiers) {
				if (modifier.productId > 0) {
					count++;
				}
			}
		}

		return count;
	}	
	
	public boolean hasModifiers() {
		return modifiers != null && !modifiers.isEmpty();
	}

	public boolean hasVisibleModifiers() {
		return modifiers != null && getModifiersCount() > 0;
	}
	
	/**
	 * Recursive: true if a modifier at any depth has a non-zero price. It reads the field, so a
	 * line without a modifier list gives false without creating one. hasModifiersWithPrice further
	 * down checks the same condition through getModifiers.
	 */
	public boolean hasModifiersWithPrices(){
		if(modifiers != null){
			for (DocumentLine modifier : modifiers) {
				if (modifier.getPrice().doubleValue() != 0 || modifier.hasModifiersWithPrices()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Shorthand for getModifiersAmount with getNetAmounts set to true.
	 */
	public BigDecimal getModifiersAmount(int decimals) {
		
		return getModifiersAmount(decimals, true);
	}
	
	/**
	 * Sums this line's charge lines, skipping null entries, using net amounts when
	 * calculateWithTaxes is set and base amounts otherwise. It then adds the same sum from each
	 * modifier, which recurses through that modifier's own modifiers.
	 */
	public BigDecimal getChargeDiscountAmount(boolean calculateWithTaxes){
		BigDecimal amount = BigDecimal.ZERO;
		if(hasChargesDiscounts()){			
			for (DocumentLine doc : chargesDiscounts) {
				if(doc != null){
					amount = amount.add(calculateWithTaxes ? doc.getNetAmount() : doc.getBaseAmount());	
				}								
			}
		}

		if (hasModifiers()) {
			for (DocumentLine modifier : getModifiers()) {
				amount =  amount.add(modifier.getChargeDiscountAmount(calculateWithTaxes));
			}
		}

		return amount;
	}
	
	/**
	 * Sums each modifier's share of price, recursively, spread over this line's units;
	 * doGetModifiersPrice does the arithmetic.
	 */
	public BigDecimal getModifiersPrice(int decimals) {

		BigDecimal amount = BigDecimal.ZERO;
		
		if (hasModifiers()) {
			for (DocumentLine modifier : modifiers) {
				amount = amount.add(modifier.doGetModifiersPrice(getUnits(), decimals));
			}
		}
	
		return amount;
	}
	
	/**
	 * Divides this modifier's price by the parent line's units, multiplies by its own units and
	 * rounds to the given decimals. With a parent of 2 units, a modifier price of 3 and 4 units, 3
	 * / 2 = 1.5 and 1.5 × 4 = 6. Nested modifiers divide by the same top-level parent units.
	 * Parent units must be non-zero, since the double division would give an infinite or NaN
	 * value, which BigDecimal.valueOf rejects with NumberFormatException.
	 */
	private BigDecimal doGetModifiersPrice(double parentLineUnits, int decimals) {

		BigDecimal pricePerUnitParent = BigDecimal.valueOf(getPrice().doubleValue() / parentLineUnits);
		
		BigDecimal amount = BigDecimal.valueOf(getUnits()).multiply(pricePerUnitParent)
				.setScale(decimals, RoundingMode.HALF_UP);
		
		if (hasModifiers()) {
			for (DocumentLine modifier : modifiers) {
				amount = amount.add(modifier.doGetModifiersPrice(parentLineUnits, decimals));
			}
		}
		
		return amount;
	}

	/**
	 * Covers only this line's own charge lines, without recursion. Without taxes it takes net
	 * minus taxes, not the stored base amount that getChargeDiscountAmount uses.
	 */
	public BigDecimal getChargesAmount(boolean calculateWithTaxes){
		
		BigDecimal amount = BigDecimal.ZERO;
		
		for (DocumentLine modifier : getChargesDiscounts()) {
			if (calculateWithTaxes) {
				amount = amount.add(modifier.getNetAmount());
			} else {
				amount = amount.add(modifier.getNetAmount()).subtract(modifier.getTaxesAmount());
			}
		}

		return amount;
	}
	
	/**
	 * Sum over all modifier levels of units × price, each term rounded to the given decimals; no
	 * discounts are applied here.
	 */
	public BigDecimal getModifiersBase(int decimals) {

		BigDecimal amount = BigDecimal.ZERO;
		
		if (hasModifiers()) {
			for (DocumentLine modifier : modifiers) {
				amount = amount.add(modifier.getModifiersBaseAmount(decimals));
			}
		}
		
		return amount;
	}
	
	private BigDecimal getModifiersBaseAmount(int decimals) {

		BigDecimal amount = BigDecimal.valueOf(getUnits()).multiply(getPrice())
				.setScale(decimals, RoundingMode.HALF_UP);
		
		if (hasModifiers()) {
			for (DocumentLine modifier : modifiers) {
				amount = amount.add(modifier.getModifiersBaseAmount(decimals));
			}
		}
		
		return amount;
	}	
	
	/**
	 * Like getModifiersBase, except that getModifiersIncrement also subtracts each modifier's
	 * percentage discount.
	 */
	public BigDecimal getModifiersAmount(int decimals, boolean getNetAmounts) {

		BigDecimal amount = BigDecimal.ZERO;
		
		if (hasModifiers()) {
			for (DocumentLine modifier : modifiers) {
				amount = amount.add(modifier.getModifiersIncrement(decimals, getNetAmounts));
			}
		}
		
		return amount;
	}	
	
	/**
	 * Takes units × price rounded to the given decimals, subtracts the percentage discount at 6
	 * decimals, then adds the nested modifiers' increments. 2 units at 1.50 with 10 percent gives
	 * 3.00 − 0.300000 = 2.700000. Nested modifiers apply their own discounts, not this line's.
	 */
	public BigDecimal getModifiersIncrement(int decimals, boolean getNetAmounts) {
		
		BigDecimal amount;
		
		if (getNetAmounts) {
			amount = BigDecimal.valueOf(getUnits()).multiply(getPrice())
					.setScale(decimals, RoundingMode.HALF_UP);
		} else {
			amount = BigDecimal.valueOf(getUnits()).multiply(getPrice())
					.setScale(decimals, RoundingMode.HALF_UP);
		}
		
		if (this.discount != 0){
			amount = amount.subtract(amount.multiply(new BigDecimal(discount)).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP));
		}
		
		if (hasModifiers()) {
			for (DocumentLine modifier : modifiers) {
				amount = amount.add(modifier.getModifiersIncrement(decimals, getNetAmounts));
			}
		}
		
		return amount;
	}	
	
	public boolean isReturned() {
		return (returnLineNumber != 0);
	}
	
	/**
	 * True once returned units reach the line's units; a line with zero units and nothing returned
	 * also counts as fully returned.
	 */
	public boolean isAllReturned() {
		return (returnedUnits >= getUnits());
	}

	/**
	 * Negative units mark a return here. getReturnFromLine produces such lines only when it
	 * inverts units; otherwise it negates prices and keeps the units.
	 */
	public boolean isReturn() {
		return (getUnits() < 0) ? true : false;
	}	

	public boolean isVoidOrigin() {
		return (voidOriginDocLineId != 0);
	}
	
	public boolean isVoidDestination() {
		return (voidDestinationDocLineId != 0);
	}	
	
	public boolean isAdvancePayment() {
		return (advancePaymentId != null);
	}	

	/**
	 * Compares modifier trees position by position, so the same modifiers in another order do not
	 * match. Comment modifiers (productSizeId 0) must also have equal descriptions. Every pair
	 * must match on size, portion and absolute units, so a return with negative units still
	 * matches its sale, and their own modifiers must match recursively.
	 */
	public boolean hasSameModifiers(DocumentLines modifiers) {
		
		if (getModifiers().size() != modifiers.size()) {
			return false;
		}
		
		for (int i = 0; i < getModifiers().size(); i++) {
			
			DocumentLine m1 = getModifiers().get(i);
			DocumentLine m2 = modifiers.get(i);
			
			boolean isComment1 = (m1.productSizeId == 0);
			
			if (isComment1 && !m1.description.equals(m2.description)) {
				return false;
			}
			
			if (m1.productSizeId != m2.productSizeId ||	m1.portionId != m2.portionId ||
				BigDecimal.valueOf(m1.getUnits()).abs().compareTo(BigDecimal.valueOf(m2.getUnits()).abs()) != 0 ||
				!m1.hasSameModifiers(m2.getModifiers())) {
				return false;
			}
		}

		return true;
	}	

	/**
	 * A productSizeId of 0 marks a comment. The field defaults to -1, so a new line is not one.
	 */
	public boolean isComment() {
		return (productSizeId == 0) ? true : false;
	}

	public boolean isOmnichannel() {
		return (serviceTypeId == 3 || serviceTypeId == 6) ? true : false;
	}
	
	public boolean isTakeAway() {
		return (serviceTypeId == 2 || serviceTypeId == 4) ? true : false;
	}

	public boolean isDriveThrough() {
		return (serviceTypeId == 4) ? true : false;
	}
		
	public void incrementUnits1(double units1) {
		incrementUnits1(units1, false); 
	}
	
	/**
	 * Adds to units1 and derives the proportion new/old: from 2 to 3 it is 1.5. Unless
	 * keepDishesUnits is set, menu dish modifiers (modifierType 2) get their units1 scaled. Other
	 * modifier prices and the charge lines are scaled, and a non-zero by-amount discount is scaled
	 * at 4 decimals. When units1 was zero the proportion is 0, and every scaled value becomes
	 * zero.
	 */
	public void incrementUnits1(double units1, boolean keepDishesUnits) {
		
		double oldUnits = getUnits1();
		setUnits1(oldUnits + units1);
		double unitProportion = oldUnits != 0 ? getUnits1() / oldUnits : 0;  

		if (!keepDishesUnits && this.isMenu) {
			for (DocumentLine dishLine : getModifiers()) {
				if (dishLine.modifierType == 2) {
					dishLine.setUnits1(dishLine.getUnits1() * unitProportion);
					dishLine.setModified(true);
				}
			}
		}
		
		changeModifierPricesBecauseOfUnits(unitProportion, keepDishesUnits);
		
		if (this.chargesDiscounts != null && !this.chargesDiscounts.isEmpty()) {
			recalculateChargesBecauseOfUnits(unitProportion);		
		}
		
		// setUnits1 leaves discounts alone, so the by-amount amounts are scaled here.
		// discountAmountWithTaxes is scaled only when discountAmount itself is non-null and
		// non-zero.
		if (this.isDiscountByAmount && this.discountAmount != null && this.discountAmount.compareTo(BigDecimal.ZERO) != 0) {				
			this.discountAmountWithTaxes = BigDecimal.valueOf(getDiscountAmountWithTaxes().doubleValue() * unitProportion)
					.setScale(4, RoundingMode.HALF_UP);		
			this.discountAmount = BigDecimal.valueOf(discountAmount.doubleValue() * unitProportion)
					.setScale(4, RoundingMode.HALF_UP);
		}
	}

	/**
	 * Plain double multiplication with no rounding; the scale comes from BigDecimal.valueOf of the
	 * resulting double.
	 */
	private BigDecimal calculateAmount(BigDecimal amount, double unitProportion){
		return BigDecimal.valueOf(amount.doubleValue() * unitProportion);
	}
	
	/**
	 * Multiplies each charge line's units and all its amounts, and the non-null amounts of its
	 * chargeDiscountInfo, by the proportion without rounding, then marks the line modified.
	 * setUnits1 already recomputes units from the factors, so the following setUnits changes
	 * anything only when units2 to units4 make the two values differ.
	 */
	public void recalculateChargesBecauseOfUnits(double unitProportion) {
		for (DocumentLine modifier : getChargesDiscounts()) {

			double units = modifier.getUnits() * unitProportion;

			modifier.setUnits1(units);
			modifier.setUnits(units);
			modifier.setBaseAmount(calculateAmount(modifier.getBaseAmount(), unitProportion));
			modifier.setNetAmount(calculateAmount(modifier.getNetAmount(), unitProportion));
			modifier.setAggregateAmountWithTaxes(calculateAmount(modifier.getAggregateAmountWithTaxes(), unitProportion));
			modifier.setAggregateAmount(calculateAmount(modifier.getAggregateAmount(), unitProportion));
			modifier.setAccountingBaseAmount(calculateAmount(modifier.getAccountingBaseAmount(), unitProportion));
			modifier.setAccountingTaxesAmount(calculateAmount(modifier.getAccountingTaxesAmount(), unitProportion));
			modifier.setTaxesAmount(calculateAmount(modifier.getTaxesAmount(), unitProportion));
			
			if (modifier.chargeDiscountInfo != null) {
				if (modifier.chargeDiscountInfo.baseAmount != null) {
					modifier.chargeDiscountInfo.baseAmount = calculateAmount(modifier.chargeDiscountInfo.baseAmount, unitProportion);
				}
				if (modifier.chargeDiscountInfo.amount != null) {
					modifier.chargeDiscountInfo.amount = calculateAmount(modifier.chargeDiscountInfo.amount, unitProportion);
				}
				if (modifier.chargeDiscountInfo.taxesAmount != null) {
					modifier.chargeDiscountInfo.taxesAmount = calculateAmount(modifier.chargeDiscountInfo.taxesAmount, unitProportion);
				}
			}
			
			modifier.setModified(true);
		}
	}

	/**
	 * Negates the non-zero prices of every modifier except menu dishes (modifierType 2). It
	 * descends into all modifiers, whatever their own price.
	 */
	public void negateModifierPrices() {
		for (DocumentLine modifier : getModifiers()) {
			
			if (modifier.getPrice().compareTo(BigDecimal.ZERO) != 0 && modifier.modifierType != 2) {
				modifier.setPrice(modifier.getPrice().negate());
				modifier.setModified(true);
			}
			if (!modifier.getModifiers().isEmpty()) {
				modifier.negateModifierPrices();
			}
		}
	}
	
	public void changeModifierPricesBecauseOfUnits(double unitProportion) {
		changeModifierPricesBecauseOfUnits(unitProportion, false);
	}

	/**
	 * For each modifier with a non-zero price that isn't a dish (modifierType 2), saves the
	 * current price as defaultPrice and multiplies the price by the proportion. setPrice rounds
	 * the result to 4 decimals, so 0.50 × 2 becomes 1.0000 with a defaultPrice of 0.50. With
	 * keepDishesUnits, a dish line leaves its own modifiers' prices as they are. The walk still
	 * recurses into every modifier.
	 */
	public void changeModifierPricesBecauseOfUnits(double unitProportion, boolean keepDishesUnits) {
		
		if (hasModifiers()) {
			
			for (DocumentLine modifier : getModifiers()) {

				if (modifier.getPrice().doubleValue() != 0 && 
						modifier.modifierType != 2 &&
						(!keepDishesUnits || this.modifierType != 2)) {
					
					modifier.setDefaultPrice(modifier.getPrice());
					
					double modifierPrice = modifier.getPrice().doubleValue() * unitProportion;
					
					modifier.setPrice(new BigDecimal(modifierPrice));
					
					modifier.setModified(true);
				}

				modifier.changeModifierPricesBecauseOfUnits(unitProportion, keepDishesUnits);
			}
		}
	}
	
	/**
	 * Scales dish units through setUnits, which also recomputes units1 and rescales a by-amount
	 * discount. units2 to units4 stay the same, so units1 absorbs the factor.
	 */
	public void setDishesUnits(double factor) {
		
		if (hasModifiers()) {
			
			for (DocumentLine modifier : getModifiers()) {
				
				if (modifier.modifierType == 2) {
					modifier.setUnits(modifier.getUnits() * factor); //Warning setUnits 1,2,3,4 influence here
					modifier.setModified(true);
				}
			}
		}		
	}
	
	/**
	 * Sets dish units1 to an absolute value, and units then follows as units1 × units2 × units3 ×
	 * units4.
	 */
	public void changeMenuDishesUnits(double newValue) {
		
		if (hasModifiers()) {
			
			for (DocumentLine modifier : getModifiers()) {
				
				if (modifier.modifierType == 2) {
					modifier.setUnits1(newValue);
					modifier.setModified(true);
				}
			}
		}
	}
	
	/**
	 * Pairs modifiers by index with docLine's modifiers, so docLine must have at least as many. It
	 * adds the other line's dish units1 to this line's dishes.
	 */
	public void addMenuDishesUnits(DocumentLine docLine) {
		
		for (int i = 0; i < getModifiers().size(); i++) {
			
			if (getModifiers().get(i).modifierType == 2) { 
				getModifiers().get(i).setUnits1(getModifiers().get(i).getUnits1() 
						+ docLine.getModifiers().get(i).getUnits1());
				getModifiers().get(i).setModified(true);
			}
		}
	}

	/**
	 * Null resets to no reason: id 0, no name, and the line affects stock.
	 */
	public void setReturnReason(ReturnReason returnReason) {
		if (returnReason != null) {
			this.returnReasonId = returnReason.returnReasonId;
			this.returnReasonName = returnReason.getName();
			this.returnReasonAffectStock = returnReason.affectsStock;
		} else {
			this.returnReasonId = 0;
			this.returnReasonName = null;
			this.returnReasonAffectStock =  true;
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Copies field by field. Modifiers, charge lines, charge info, taxes, serial numbers and
	 * promotions are copied as new objects through their own assign, and tags as new objects
	 * holding tag, saleId and saleLineNumber. Modifiers and charge lines are appended to those
	 * this line already has, while taxes, tags, serial numbers and promotions are cleared first.
	 * Fields such as image, fullPrice, creationTime and finalizationTime are assigned by
	 * reference, so both lines share those objects.
	 */
	public void assign(DocumentLine line) {
		// Runs first, so the id also reaches whatever children this line already had. Copied
		// modifiers and charge lines take their ids from the source's children through their own
		// assign.
		setDocumentId(line.getDocumentId());
		this.numericId = line.numericId;
		this.lineNumber = line.lineNumber;
		this.lineId=line.lineId;
		setInvoiceId(line.getInvoiceId());
		this.lineType = line.lineType;
		this.productId = line.productId;
		this.productSizeId = line.productSizeId;
		this.consumableCategoryId = line.consumableCategoryId;
		// setProductName and setSizeName both rewrite description, and setSizeName reads this
		// line's timeBillingType, which is copied only further down. The source's description is
		// set again later through setDescription, which then wins, cut to 100 characters.
		setProductName(line.getProductName());
		setSizeName(line.getSizeName());
		this.productReference = line.productReference;
		this.productBarcode = line.productBarcode;
		this.colorName = line.colorName;
		
		// setUnits followed by setUnits1 to setUnits4 leaves units equal to the product of the
		// source's factors. A zero factor in the source is stored here as 1, because its getter
		// reports 1. isDiscountByAmount and the discount amounts are copied after this step, so
		// any rescaling done by setUnits is overwritten.
		setUnits(line.getUnits());
		setUnits1(line.getUnits1());
		setUnits2(line.getUnits2());
		setUnits3(line.getUnits3());
		setUnits4(line.getUnits4());
		
		this.returnedUnits = line.returnedUnits;
		this.receivedUnits = line.receivedUnits;
		this.isGift = line.isGift;
		this.priceListId = line.priceListId;
		setEnteredPrice(line.getEnteredPrice());
		setDefaultPrice(line.getDefaultPrice());
		
		// Goes through a double and setPrice, so the copy holds the source price at 4 decimals.
		setPrice(BigDecimal.valueOf(line.getPrice().doubleValue()));
		this.sellerId = line.sellerId;
		this.sellerName = line.sellerName;
		this.warehouseId = line.warehouseId;
		this.warehouseName = line.getWarehouseName();
		this.destinationWarehouseId = line.destinationWarehouseId;
		this.destinationWarehouseName = line.destinationWarehouseName;
		this.advancePaymentId = line.advancePaymentId;
		this.discount = line.discount;
		this.discountReasonId = line.discountReasonId;
		this.isDiscountByAmount = line.isDiscountByAmount;
		this.paymentMeanLineNumber = line.paymentMeanLineNumber;

		setDiscountAmount(line.getDiscountAmount());
		setDiscountAmountWithTaxes(line.getDiscountAmountWithTaxes());
		
		setBaseAmount(line.getBaseAmount());
		setTaxesAmount(line.getTaxesAmount());
		setNetAmount(line.getNetAmount());

		this.serviceTypeId = line.serviceTypeId;
		this.isMenu = line.isMenu;
		this.isKit = line.isKit;
		this.modifierGroupId = line.modifierGroupId;
		this.modifierLevel = line.modifierLevel;
		this.modifierType = line.modifierType;
		this.modifierParentLineNumber = line.modifierParentLineNumber;
		this.depositParentLineNumber = line.depositParentLineNumber;
		this.portionId = line.portionId;
		setAggregateDiscount(line.getAggregateDiscount());
		setAggregateDiscountWithTaxes(line.getAggregateDiscountWithTaxes());
		setAggregateAmount(line.getAggregateAmount());
		setAggregateAmountWithTaxes(line.getAggregateAmountWithTaxes());
		this.orderId = line.orderId;
		this.orderLineNumber = line.orderLineNumber;
		this.returnSaleId = line.returnSaleId;
		this.returnSaleSerie = line.returnSaleSerie;
		this.returnSaleNumber = line.returnSaleNumber;
		this.returnLineNumber = line.returnLineNumber;
		this.voidOriginDocLineId = line.voidOriginDocLineId;
		this.voidDestinationDocLineId = line.voidDestinationDocLineId;
		this.loyaltyCardId = line.loyaltyCardId;
		this.kitchenOrder = line.kitchenOrder;
		this.kitchenState = line.kitchenState;
		this.sourceDocumentId = line.sourceDocumentId;
		this.sourceLineNumber = line.sourceLineNumber;
		this.sourceLineId = line.sourceLineId;
		this.unitsBeforeDivision = line.unitsBeforeDivision;
		// getDivision reports at least 1, so a source division of 0 is stored here as 1.
		setDivision(line.getDivision());
		setDescription(line.getDescription());
		this.serviceId = line.serviceId;
		this.duration = line.duration;
		this.measuringUnitId = line.measuringUnitId;
		this.measuringFormatId = line.measuringFormatId;
		this.measure = line.measure;
		this.referencePrice = line.referencePrice;
		this.isHidden = line.isHidden;
		this.productSizeId2 = line.productSizeId2;
		this.productName2 = line.productName2;
		
		this.menuComponentTaxId = line.menuComponentTaxId;
		this.menuProRatedAmount = line.menuProRatedAmount;
		this.menuProRatedPrice = line.menuProRatedPrice;
		this.menuProRatedBase = line.menuProRatedBase;
		this.menuProRatedTaxes = line.menuProRatedTaxes;
		this.menuProRatedDiscount = line.menuProRatedDiscount;
		this.menuComponentTaxPercentage = line.menuComponentTaxPercentage;
		this.parentSubTotalId = line.parentSubTotalId;
		this.isProductByWeight = line.isProductByWeight;
		this.isDefaultProduct = line.isDefaultProduct;
		this.returnReasonId = line.returnReasonId;
		this.returnReasonName = line.returnReasonName;
		this.offerId = line.offerId;
		this.offerDiscountedAmount = line.offerDiscountedAmount;
		
		this.hasOffer = line.hasOffer;
		this.beforeOfferPrice = line.beforeOfferPrice;
		this.beforeOfferAmount = line.beforeOfferAmount;
		this.hasMixAndMatchPromotion = line.hasMixAndMatchPromotion;
		this.mixAndMatchPromotionName = line.mixAndMatchPromotionName;
		this.fullPrice = line.fullPrice;
		this.image = line.image;
		
		setBonus(line.isBonus);
		this.consumptionId = line.consumptionId;		
		
		this.baseAmountBeforePromo = line.baseAmountBeforePromo;
		this.discountBeforePromo = line.discountBeforePromo;
		this.discountAmountBeforePromo = line.discountAmountBeforePromo;
		this.taxesBeforePromo = line.taxesBeforePromo;
		this.netAmountBeforePromo = line.netAmountBeforePromo;
		this.isAdvancePaymentInvoiced = line.isAdvancePaymentInvoiced;
		this.isNewLine = line.isNewLine;
		
		this.deliveryNoteId = line.deliveryNoteId;
		this.deliveryNoteLineNumber = line.deliveryNoteLineNumber;
		setDeliveryDate(line.getDeliveryDate());
		
		this.discountReasonName=line.discountReasonName;
		this.useSerialNumbers = line.useSerialNumbers;
		this.useBatches = line.useBatches;

		this.creationTime = line.creationTime; 
		this.finalizationTime = line.finalizationTime;
		this.timeBillingType = line.timeBillingType;
		this.readBarcode= line.getReadBarcode();
		this.crossSellingId = line.getCrossSellingId();

		this.parentLineUUID = line.getParentLineUUID();
		this.relationPosition = line.getRelationPosition();
		
		setAccountingBaseAmount(line.getAccountingBaseAmount());
		setAccountingTaxesAmount(line.getAccountingTaxesAmount());
		setDeliveryPending(line.isDeliveryPending());
		

		// assign modifiers
		List<DocumentLine> modifiersClone = new ArrayList<DocumentLine>(line.getModifiers());
		// Each child list is snapshotted into a new ArrayList before the loop, so assign(this)
		// copies from the original entries rather than from a list that is being cleared or
		// extended.
		for (DocumentLine modifier : modifiersClone) {
			
			DocumentLine newModifier = new DocumentLine();
			newModifier.assign(modifier);
			getModifiers().add(newModifier);
		}
		
		// assign chargesDiscount
		if (!line.getChargesDiscounts().isEmpty()) {
			List<DocumentLine> lines = new ArrayList<DocumentLine>(line.getChargesDiscounts());
			for (DocumentLine doc : lines) {
				DocumentLine documentLine = new DocumentLine();
				documentLine.assign(doc);
				getChargesDiscounts().add(documentLine);				
			}
		}	
		
		if (line.chargeDiscountInfo != null) {
			chargeDiscountInfo = new DocumentLineChargeDiscount();
			chargeDiscountInfo.assign(line.chargeDiscountInfo);
		}
		
		// assign taxes
		
		List<DocumentLineTax> taxesClone = new ArrayList<DocumentLineTax>(line.getTaxes());
		
		// Cleared after the snapshot, then rebuilt with copies made by DocumentLineTax.assign.
		getTaxes().clear();			
		
		for (DocumentLineTax tax : taxesClone) {
			DocumentLineTax lineTax = new DocumentLineTax();
			lineTax.assign(tax);
			getTaxes().add(lineTax);
		}
		
		//assign tags
		List<DocumentLineTag> tagsClone = new ArrayList<DocumentLineTag>(line.getTags());
		
		getTags().clear();
		
		for (DocumentLineTag tag : tagsClone) {
			
			DocumentLineTag lineTag = new DocumentLineTag();			
			lineTag.tag = tag.tag;
			lineTag.saleId = tag.saleId;
			lineTag.saleLineNumber = tag.saleLineNumber;
			getTags().add(lineTag);		
		}
		
		//assign serial numbers
		
		List<DocumentLineSerialNumber> lineSerialNumbersClone = new ArrayList<DocumentLineSerialNumber>(line.getLineSerialNumbers());
		getLineSerialNumbers().clear();			
		
		for (DocumentLineSerialNumber lineSerialNumber : lineSerialNumbersClone) {
			
			DocumentLineSerialNumber newLineSerialNumber = new DocumentLineSerialNumber();
			newLineSerialNumber.assign(lineSerialNumber);
			getLineSerialNumbers().add(newLineSerialNumber);
		}
		
		//assign promotions
		
		List<DocumentLinePromotion> linePromotionsClone = new ArrayList<DocumentLinePromotion>(line.getLinePromotions());
		
		getLinePromotions().clear();				
		
		for (DocumentLinePromotion promotion : linePromotionsClone) {
			DocumentLinePromotion newPromotion = new DocumentLinePromotion();
			newPromotion.assign(promotion);
			getLinePromotions().add(newPromotion);
		}

		// Adds the source's DynamicTable entries by reference to any already present;
		// docLineFiscal itself is not copied.
		this.docLinesFiscal.addAll(line.docLinesFiscal);
	}
	
	/**
	 * Deep copy through assign that also keeps the isNew flag. Line ids stay the same, so a copy
	 * meant as a separate line needs setNewLineId.
	 */
	@Override
	public DocumentLine clone() {
		
		DocumentLine line = new DocumentLine();
		line.assign(this);
		line.setNew(this.isNew());
		
		return line;
	}	

	/**
	 * Negates this line's units, and for a menu also each direct modifier's units; modifiers of
	 * other lines keep their units. setUnits rescales a by-amount discount by −1.
	 */
	public void negateUnits() {
		
		setUnits(-getUnits());

		if (isMenu) {
			for (DocumentLine line : modifiers) {
				line.setUnits(-line.getUnits());
			}
		}
	}

	/**
	 * Resets every before-promo snapshot to unset, with null amounts and a zero percentage, after
	 * which hasMixAndMatchPromotions returns false.
	 */
	public void clearBeforePromoFields() {
		this.baseAmountBeforePromo = null;
		this.discountBeforePromo = 0;
		this.discountAmountBeforePromo = null;
		this.taxesBeforePromo = null;
		this.netAmountBeforePromo = null;
	}	
	
	/**
	 * Flips the sign of each charge line's price, default price and all stored amounts, and of the
	 * non-null chargeDiscountInfo amounts, value included. Units are left as they are.
	 */
	public void negateChargesDiscounts() {
		
		for (DocumentLine chargeDiscount : getChargesDiscounts()) {
			
			chargeDiscount.setPrice(chargeDiscount.getPrice().negate());
			chargeDiscount.setDefaultPrice(chargeDiscount.getDefaultPrice().negate());
			
			chargeDiscount.setBaseAmount(chargeDiscount.getBaseAmount().negate());
			chargeDiscount.setNetAmount(chargeDiscount.getNetAmount().negate());
			
			chargeDiscount.setAggregateAmountWithTaxes(chargeDiscount.getAggregateAmountWithTaxes().negate());
			chargeDiscount.setAggregateAmount(chargeDiscount.getAggregateAmount().negate());

			chargeDiscount.setAccountingBaseAmount(chargeDiscount.getAccountingBaseAmount().negate());
			chargeDiscount.setAccountingTaxesAmount(chargeDiscount.getAccountingTaxesAmount().negate());
			
			chargeDiscount.setTaxesAmount(chargeDiscount.getTaxesAmount().negate());
			
			if (chargeDiscount.chargeDiscountInfo != null) {
				
				if (chargeDiscount.chargeDiscountInfo.baseAmount != null) {
					chargeDiscount.chargeDiscountInfo.baseAmount = chargeDiscount.chargeDiscountInfo.baseAmount.negate();
				}
				if (chargeDiscount.chargeDiscountInfo.amount != null) {
					chargeDiscount.chargeDiscountInfo.amount = chargeDiscount.chargeDiscountInfo.amount.negate();
				}
				if (chargeDiscount.chargeDiscountInfo.value != null) {
					chargeDiscount.chargeDiscountInfo.value = chargeDiscount.chargeDiscountInfo.value.negate();
				}
				if (chargeDiscount.chargeDiscountInfo.taxesAmount != null) {
					chargeDiscount.chargeDiscountInfo.taxesAmount = chargeDiscount.chargeDiscountInfo.taxesAmount.negate();
				}
			}			
		}
	}
	
	/**
	 * Only non-zero offer and before-promo amounts are negated; null and zero stay as they are.
	 * The percentage discountBeforePromo keeps its sign. Every line promotion has its four amount
	 * fields negated.
	 */
	public void negateOffersAndPromotions() {
		
		if (this.offerDiscountedAmount != null && this.offerDiscountedAmount.compareTo(BigDecimal.ZERO) != 0) {
			this.offerDiscountedAmount = this.offerDiscountedAmount.negate(); 
		}
		
		if (this.baseAmountBeforePromo != null && this.baseAmountBeforePromo.compareTo(BigDecimal.ZERO) != 0) {
			this.baseAmountBeforePromo = this.baseAmountBeforePromo.negate(); 
		}
		if (this.discountAmountBeforePromo != null && this.discountAmountBeforePromo.compareTo(BigDecimal.ZERO) != 0) {
			this.discountAmountBeforePromo = this.discountAmountBeforePromo.negate(); 
		}
		if (this.taxesBeforePromo != null && this.taxesBeforePromo.compareTo(BigDecimal.ZERO) != 0) {
			this.taxesBeforePromo = this.taxesBeforePromo.negate(); 
		}
		if (this.netAmountBeforePromo != null && this.netAmountBeforePromo.compareTo(BigDecimal.ZERO) != 0) {
			this.netAmountBeforePromo = this.netAmountBeforePromo.negate(); 
		}
		
		for (DocumentLinePromotion promotion : getLinePromotions()) {
			
			promotion.setDiscountAmount(-promotion.getDiscountAmount());
			promotion.setDiscountAmountWithTaxes(-promotion.getDiscountAmountWithTaxes());
			promotion.setAmount(-promotion.getAmount());
			promotion.setAmountWithTaxes(-promotion.getAmountWithTaxes());
		}		
	}	
	
	/**
	 * Negates the non-null pro-rated amounts on this line and in all nested modifiers;
	 * menuProRatedPrice keeps its sign.
	 */
	public void negateProRatedFields() {
		
		this.menuProRatedBase = (this.menuProRatedBase != null) ? this.menuProRatedBase.negate() : null;
		this.menuProRatedTaxes = (this.menuProRatedTaxes != null) ? this.menuProRatedTaxes.negate() : null;
		this.menuProRatedDiscount = (this.menuProRatedDiscount != null) ? this.menuProRatedDiscount.negate() : null;
		this.menuProRatedAmount = (this.menuProRatedAmount != null) ? this.menuProRatedAmount.negate() : null;
		
		for (DocumentLine modifier : getModifiers()) {
			modifier.negateProRatedFields();
		}
	}	
	
	public void negateLineSerialNumbers() {  
		for (DocumentLineSerialNumber sn : getLineSerialNumbers()) {
			sn.units *= -1;
		}		
	}
	
	public DocumentLine getReturnFromLine(int lineNumber, boolean invertUnits) {
		return getReturnFromLine(lineNumber, invertUnits, 0);
	}
	
	/**
	 * Builds a return line from a deep copy with fresh UUIDs and the new flag set. Either the
	 * units are inverted or, when invertUnits is false, the price, default price and entered price
	 * are negated, so the amounts come out negative either way. Base, taxes, net and aggregate
	 * amounts and the pro-rated fields are negated; the order link and returned counters are
	 * cleared, and creation time is set to now. Modifiers are rebuilt as returns numbered after
	 * the line, and charge lines are renumbered after them and negated.
	 */
	public DocumentLine getReturnFromLine(int lineNumber, boolean invertUnits, int depositParentLineNumber) {

		DocumentLine returnDocLine = new DocumentLine();
		returnDocLine.assign(this);

		// generate new line id and set it as "new"
		
		returnDocLine.lineNumber = lineNumber;		
		returnDocLine.setNewLineId();
		returnDocLine.setNew(true);
		
		// With invertUnits and a by-amount discount, setUnits goes from n to −n, so
		// updateDiscountByAmount already negates the discount and aggregate discount amounts.
		// Below, the aggregate discounts are negated only for percentage discounts.
		double units = returnDocLine.getUnits();
		
		// either the units or the prices are negated
		returnDocLine.setUnits(invertUnits ? units * -1 : units);
		
		if (!invertUnits) {
			returnDocLine.setPrice(returnDocLine.getPrice().negate());
			returnDocLine.setDefaultPrice(returnDocLine.getDefaultPrice().negate());
			returnDocLine.setEnteredPrice(returnDocLine.getEnteredPrice().negate());
		}
		
		returnDocLine.returnedUnits = 0;
		returnDocLine.returnLineNumber = 0;
		returnDocLine.depositParentLineNumber = depositParentLineNumber;
		// Set again without negation; this turns a null discount amount into an explicit zero.
		returnDocLine.setDiscountAmount(returnDocLine.getDiscountAmount());
		returnDocLine.setDiscountAmountWithTaxes(returnDocLine.getDiscountAmountWithTaxes());
		returnDocLine.setBaseAmount(returnDocLine.getBaseAmount().negate());
		returnDocLine.setTaxesAmount(returnDocLine.getTaxesAmount().negate());
		returnDocLine.setNetAmount(returnDocLine.getNetAmount().negate());
		if (!returnDocLine.isDiscountByAmount) {
			returnDocLine.setAggregateDiscount(returnDocLine.getAggregateDiscount().negate());
			returnDocLine.setAggregateDiscountWithTaxes(returnDocLine.getAggregateDiscountWithTaxes().negate());
		}
		returnDocLine.setAggregateAmount(returnDocLine.getAggregateAmount().negate());
		returnDocLine.setAggregateAmountWithTaxes(returnDocLine.getAggregateAmountWithTaxes().negate());
		
		returnDocLine.negateProRatedFields();	
		
		returnDocLine.orderId = null;

		returnDocLine.creationTime = new Timestamp(DateUtils.getCurrentDateTime().getTime());
		
		for (DocumentLineTax tax : returnDocLine.getTaxes()) {
			tax.setNew(true);
			tax.lineNumber = lineNumber;
		}
		
		for (DocumentLineTag tag : returnDocLine.getTags()) {
			tag.setNew(true);
			tag.saleLineNumber = lineNumber;
		}

		for (DocumentLinePromotion promotion : returnDocLine.getLinePromotions()) {
			promotion.setNew(true);
		}
		
		for (DocumentLineSerialNumber serialNumber : returnDocLine.getLineSerialNumbers()) {
			serialNumber.setNew(true);
			serialNumber.lineNumber = lineNumber;
		}
	
		// The modifiers that assign copied are discarded and rebuilt from the original's modifiers
		// as return lines. assign(this) created this.modifiers through getModifiers, so the loop
		// below always has a list to walk.
		returnDocLine.modifiers.clear();
		
		lineNumber = 0;
		
		for (DocumentLine modifier : this.modifiers) {
			
			// Each new modifier is numbered one past the highest number now in the return tree,
			// nested ones included, so a return line at 5 gives its modifiers 6, 7 and so on. Menu
			// modifiers invert units, and other modifiers negate prices.
			lineNumber = returnDocLine.getMaxModifierLineNumber() + 1;
			DocumentLine returnDocLineModifier = modifier.getReturnFromLine(lineNumber, this.isMenu);
			returnDocLineModifier.modifierParentLineNumber = returnDocLine.lineNumber;
			returnDocLine.getModifiers().add(returnDocLineModifier);
		}
		
		if (!this.getChargesDiscounts().isEmpty()) {
			
			int chargeLineNumber = (lineNumber > 0) ? lineNumber +1 : (returnDocLine.lineNumber + 1);
			
			for (DocumentLine chargeDocLine : returnDocLine.getChargesDiscounts()) {
				
				chargeDocLine.setNew(true);
				chargeDocLine.lineNumber = chargeLineNumber;
				chargeDocLine.modifierParentLineNumber = returnDocLine.lineNumber;
				
				if (chargeDocLine.chargeDiscountInfo != null) {
				
					chargeDocLine.chargeDiscountInfo.setNew(true);
					chargeDocLine.chargeDiscountInfo.lineNumber = chargeLineNumber;
				}
				
				if (!chargeDocLine.getTaxes().isEmpty()) {
					
					for (DocumentLineTax chargeDocLineTax : chargeDocLine.getTaxes()) {
						chargeDocLineTax.setNew(true);
						chargeDocLineTax.lineNumber = chargeLineNumber;
					}
				}
				
				chargeLineNumber++;
			}
			
			returnDocLine.negateChargesDiscounts();
		}
		
		return returnDocLine;
	}
	
	/**
	 * Highest line number among this line and all nested modifiers; a line without modifiers
	 * returns its own number.
	 */
	private int getMaxModifierLineNumber() {
		
		int lineNumber = this.lineNumber;
		
		for (DocumentLine modifier : getModifiers()) {
		
			if (modifier.lineNumber > lineNumber) {
				lineNumber = modifier.lineNumber;
			}
			
			int modifierLineNumber = modifier.getMaxModifierLineNumber();
			
			if (modifierLineNumber > lineNumber) {
				lineNumber = modifierLineNumber;
			}
		}
		
		return lineNumber;
	}

	/**
	 * Joins serial numbers with " | " between entries, and an empty list gives an empty string.
	 * getBatchNumbersAsString does the same with batch numbers.
	 */
	public String getSerialNumbersAsString() {
		
		StringBuilder builder =  new StringBuilder();
		
		for (DocumentLineSerialNumber serialNumber : getLineSerialNumbers()) {
		
			if (builder.length() > 0) {
				builder.append(" | ");		
			}
			
			builder.append(serialNumber.getSerialNumber());
		}
		
		return builder.toString();
	}
	
	public String getBatchNumbersAsString() {
		
		StringBuilder builder =  new StringBuilder();
		
		for (DocumentLineSerialNumber serialNumber : getLineSerialNumbers()) {
		
			if (builder.length() > 0) {
				builder.append(" | ");		
			}
			
			builder.append(serialNumber.getBatchNumber());
		}
		
		return builder.toString();
	}	
	
	/**
	 * Returns text for a column id. Unhandled ids, and reference, name, size, price and amount,
	 * give an empty string. Units show three decimals plus kg for weighed products (1.5 becomes
	 * 1.500 kg) and otherwise up to 3 decimals (2 stays 2). Discounts are shown negated: by amount
	 * with up to 4 decimals (2.5 becomes -2.5), as a percentage with up to 2 (10 becomes -10%).
	 * DecimalFormat uses the default locale's symbols.
	 */
	public String getFieldAsString(int fieldId) {
		
		String result = "";
		String pattern;
		
		switch (fieldId) {
		
		case PRODUCT_REFERENCE:
			break;
		case PRODUCT_NAME:
			break;
		case SIZE_NAME:
			break;			
		case UNITS:
			result = (isProductByWeight) ? 
					new DecimalFormat("0.000").format(getUnits()) + " kg" :
						new DecimalFormat("#.###").format(getUnits());
			break;
		case PRICE:
			break;
		case DISCOUNT:
			if (isDiscountByAmount && discountAmount.doubleValue() != 0) {
				result = new DecimalFormat("#.####").format(discountAmount.doubleValue() * -1);
			} else if (!isDiscountByAmount && discount != 0) {
				result = new DecimalFormat("#.##").format(discount * -1) + "%";
			}
			break;		
		case DISCOUNT_WITH_TAX:
			if (isDiscountByAmount && getDiscountAmountWithTaxes().doubleValue() != 0) {
				result = new DecimalFormat("#.####").format(getDiscountAmountWithTaxes().doubleValue() * -1);
			} else if (!isDiscountByAmount && discount != 0) {
				result = new DecimalFormat("#.##").format(discount * -1) + "%";
			}
			break;				
		case AMOUNT:
			break;
			
		// A positive leak gets a plus sign, so a leak of 2 shows as +2.
		case STOCK_LEAK:
			pattern = "#.##";
			result = new DecimalFormat(pattern).format(getStockLeak());
			if (getStockLeak()>0) {
				result = "+" + result;
			}
			break;

		case CURRENT_STOCK:
			pattern = "#.###";
			result = new DecimalFormat(pattern).format(currentStock);
			break;
		}
		
		return result;
	}

	/**
	 * Only modifierType 1 has a portion multiplier, looked up by portionId; every other line
	 * counts as 1.
	 */
	public double getPortionMultiplier() {

		if (this.modifierType == 1) {
			return ModifierPortionType.getPortionMultiplier(portionId); 
		} else {
			return 1;
		}		
	}
	
	/**
	 * Renumbers the whole tree depth first, with the top line taking lineNumber and no parent
	 * (-1). Unlike setModifiersLineNumber, it returns the last number used rather than the next
	 * free one.
	 */
	public int calculateNewLineNumbers(int lineNumber) {
		return calculateNewLineNumbers(lineNumber, -1);
	}	
	
	private int calculateNewLineNumbers(int lineNumber, int modifierParentLineNumber) {
		
		this.lineNumber = lineNumber;
		this.modifierParentLineNumber = modifierParentLineNumber;

		for (DocumentLineTax documentLineTax : getTaxes()) {
			documentLineTax.lineNumber = lineNumber;
		}
		
		for (DocumentLineTag documentLineTag : getTags()) {
			documentLineTag.saleLineNumber = lineNumber;
		}

		for (DocumentLineSerialNumber ds1 : getLineSerialNumbers()) {
			ds1.lineNumber =lineNumber;
		}
		
		// modifiers lines
		int nextLineNumber = lineNumber;		
		
		for (DocumentLine modifier : getModifiers()) {
			nextLineNumber = modifier.calculateNewLineNumbers(++nextLineNumber, lineNumber);
		}
		
		for (DocumentLine chargeDiscount : getChargesDiscounts()) {
		
			nextLineNumber = chargeDiscount.calculateNewLineNumbers(++nextLineNumber, lineNumber);
			
			if (chargeDiscount.chargeDiscountInfo != null) {
				chargeDiscount.chargeDiscountInfo.lineNumber = nextLineNumber; 
			}
		}
	
		return nextLineNumber;
	}

	/**
	 * Returns without change when a promotion with the same id is already on the line. Otherwise
	 * it adds a new promotion, flagged new, holding the id, print text, discount and amounts of
	 * the given entry.
	 */
	public void addPromotionLine(PromocionLin promotionLin) {
		
		for (DocumentLinePromotion dlPromotion : linePromotions) {
			if (dlPromotion.getPromotionId() == promotionLin.getIdpromocion()) {
				return;
			}
		}
		
		DocumentLinePromotion dlPromotion = new DocumentLinePromotion();
		
		dlPromotion.setNew(true);
		dlPromotion.setPromotionId(promotionLin.getIdpromocion());
		dlPromotion.setTextToPrint(promotionLin.getTextoimprimir());
		dlPromotion.setDiscount(promotionLin.getDto());
		dlPromotion.setAmount(promotionLin.getImportepromocion());
		dlPromotion.setAmountWithTaxes(promotionLin.getImportepromocioniva());
		dlPromotion.setDiscountAmount(promotionLin.getImportedto());
		dlPromotion.setDiscountAmountWithTaxes(promotionLin.getImportedtoiva());
		
		this.linePromotions.add(dlPromotion);
	}

	/**
	 * Simple XML calls this after reading. Each coded string is decoded into its UUID or timestamp
	 * and then nulled. Nested modifier and charge lines are DocumentLines too, so they run their
	 * own commit.
	 */
	@Override
	@Commit
	public void commit() throws ESerializationError {
		
		super.commit();	
		lineId = XmlDataUtils.getUUID(codedLineId);
		codedLineId = null;
		invoiceId = XmlDataUtils.getUUID(codedInvoiceId);
		codedInvoiceId = null;
		orderId = XmlDataUtils.getUUID(codedOrderId);
		codedOrderId = null;
		returnSaleId = XmlDataUtils.getUUID(codedReturnSaleId);		
		codedReturnSaleId = null;
		serviceId = XmlDataUtils.getUUID(codedServiceId);		
		codedServiceId = null;
		parentSubTotalId = XmlDataUtils.getUUID(codedParentSubTotalId);
		codedParentSubTotalId = null;
		advancePaymentId = XmlDataUtils.getUUID(codedAdvancePaymentId);
		codedAdvancePaymentId = null;
		consumptionId = XmlDataUtils.getUUID(codedConsumptionId);
		codedConsumptionId = null;
		sourceDocumentId = XmlDataUtils.getUUID(codedSourceDocumentId);
		codedSourceDocumentId = null;
		creationTime = XmlDataUtils.getDateTime(codedCreationTime);		
		codedCreationTime = null;
		finalizationTime = XmlDataUtils.getDateTime(codedFinalizationTime);		
		codedFinalizationTime = null;
		deliveryDate = XmlDataUtils.getDateTime(codedDeliveryDate);
		codedDeliveryDate = null;		
	}

	/**
	 * Simple XML calls this once writing is done; it drops the coded strings that prepare
	 * produced.
	 */
	@Complete
	@Override
	public void release() {
		super.release();
		
		codedLineId = null;
		codedInvoiceId = null;
		codedOrderId = null;
		codedReturnSaleId = null;
		codedServiceId = null;
		codedParentSubTotalId = null;
		codedAdvancePaymentId = null;
		codedConsumptionId = null;
		codedSourceDocumentId = null;
		codedCreationTime = null;
		codedFinalizationTime = null;
		codedDeliveryDate = null;
	}	
	
	/**
	 * Simple XML calls this before writing. It encodes the UUID and timestamp fields into their
	 * coded strings, because only those carry the values in the XML.
	 */
	@Persist
	@Override
	public void prepare() {
		super.prepare();
		
		codedLineId = XmlDataUtils.getCodedUUID(lineId);		
		codedInvoiceId = XmlDataUtils.getCodedUUID(invoiceId);
		codedOrderId = XmlDataUtils.getCodedUUID(orderId);
		codedReturnSaleId = XmlDataUtils.getCodedUUID(returnSaleId);
		codedServiceId = XmlDataUtils.getCodedUUID(serviceId);
		codedParentSubTotalId = XmlDataUtils.getCodedUUID(parentSubTotalId);
		codedAdvancePaymentId = XmlDataUtils.getCodedUUID(advancePaymentId);
		codedConsumptionId = XmlDataUtils.getCodedUUID(consumptionId);
		codedSourceDocumentId = XmlDataUtils.getCodedUUID(sourceDocumentId);
		codedCreationTime = XmlDataUtils.getCodedDateTime(creationTime);
		codedFinalizationTime = XmlDataUtils.getCodedDateTime(finalizationTime);
		codedDeliveryDate = XmlDataUtils.getCodedDateTime(deliveryDate);
	}

	@Override	
	public String toString() {
		return lineNumber + " - " + ((lineId != null) ? lineId.toString() : "");
	}

	/**
	 * By-amount discounts are read from the aggregate discount, percentage ones from discount.
	 */
	public boolean lineHasDiscounts() {
		return (this.isDiscountByAmount && this.getAggregateDiscount().doubleValue() != 0) || 
				(!this.isDiscountByAmount && this.discount != 0);
	}
	
	public void clearDiscounts(){
		this.discount = 0;
		this.discountReasonId = 0;
		this.discountAmount = null;
		this.discountAmountWithTaxes = null;
		this.isDiscountByAmount = false;
	}

	/**
	 * When a mix and match snapshot exists (a non-zero net amount before promo), the discounts
	 * before the promotion decide, and only a positive percentage counts. Otherwise the current
	 * discount is checked as in lineHasDiscounts, but from discountAmount instead of the aggregate
	 * discount.
	 */
	public boolean lineHasNotMixMatchDiscounts() {
		if (this.netAmountBeforePromo != null && this.netAmountBeforePromo.compareTo(BigDecimal.ZERO) != 0) {
			
			return this.discountBeforePromo > 0 || 
					(this.discountAmountBeforePromo != null && this.discountAmountBeforePromo.compareTo(BigDecimal.ZERO) != 0);

		} else {
			return (this.isDiscountByAmount && this.getDiscountAmount().doubleValue() != 0) || 
					(!this.isDiscountByAmount && this.discount != 0);
		}		
	}
	
	public boolean hasMixAndMatchPromotions() {
		return this.netAmountBeforePromo != null && this.netAmountBeforePromo.compareTo(BigDecimal.ZERO) != 0;
	}
	
	public boolean hasModifiersWithPrice(){
		for (DocumentLine documentLine : getModifiers()) {
			if (documentLine.getPrice().compareTo(BigDecimal.ZERO) != 0 || documentLine.hasModifiersWithPrice()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Direct modifiers only. Either discount amount being non-zero counts, whatever the modifier's
	 * isDiscountByAmount flag says.
	 */
	public boolean hasModifiersWithDiscountByAmount() {
		if (!getModifiers().isEmpty()) {
			for (DocumentLine modifier : getModifiers()) {
				if (modifier.getDiscountAmountWithTaxes().compareTo(BigDecimal.ZERO) != 0 
						|| modifier.getDiscountAmount().compareTo(BigDecimal.ZERO) != 0 ) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean hasDiscountByAmount() {
		return getDiscountAmountWithTaxes().compareTo(BigDecimal.ZERO) != 0
				|| getDiscountAmount().compareTo(BigDecimal.ZERO) != 0;
	}
	
	/**
	 * If the trimmed product name ends with a space followed by the trimmed size, the size is cut
	 * from productName and description becomes product plus size. Shirt XL with size XL gives
	 * product Shirt and description Shirt XL. Trailing spaces in the name are counted in
	 * trimSizeSize so the cut point stays correct. An empty size changes nothing, because a
	 * trimmed name cannot end with a space.
	 */
	public void separateProductNameAndDescription() {
		
		if (getProductName().trim().endsWith(" " + getSizeName().trim())) {
			
			int trimSizeSize = getProductName().length() - StringUtils.rtrim(getProductName()).length();

			int pos = getProductName().length()
					- (getSizeName().trim().length() + 1 + trimSizeSize); 
			
			setProductNameWithoutDescription(getProductName().substring(0, pos));
			setDescription(getProductName() + " " + getSizeName().trim());
		}
	}

	/**
	 * Applies the flag to this line and all nested modifiers; charge lines keep theirs.
	 */
	public void setFixed(boolean isFixed) {
		
		this.isFixed = isFixed;
		
		for (DocumentLine modifier : getModifiers()) {
			modifier.setFixed(this.isFixed);
		}
	}

	/**
	 * A current percentage discount from the offer takes precedence and clears both amounts.
	 * Otherwise a per-unit amount from getDiscountByAmountFromPrice is multiplied by units and
	 * stored with or without taxes, depending on calculateWithTaxes, and the other amount field
	 * keeps its value. With neither, all discounts are cleared. Price and default price then
	 * become the offer's price. A price of 10, an offer price of 8 and 3 units give a by-amount
	 * discount of 6.
	 */
	public void setPriceWithOffers(Price offer, boolean calculateWithTaxes) {
		
		if (offer != null) {
			
			Date currentDate = new Date();
			BigDecimal discount = offer.getDiscountPercentageFromPrice(currentDate);
			
			if (discount.compareTo(BigDecimal.ZERO) != 0) {
			
				this.isDiscountByAmount = false;
				this.discount = discount.doubleValue();
				this.discountAmount = BigDecimal.ZERO;
				this.discountAmountWithTaxes = BigDecimal.ZERO;

			} else {

				BigDecimal discountAmount = getDiscountByAmountFromPrice(offer);
				
				if (discountAmount.compareTo(BigDecimal.ZERO) != 0) {

					this.isDiscountByAmount = true;
					discountAmount = BigDecimal.valueOf(discountAmount.doubleValue() * this.getUnits());
					
					if (calculateWithTaxes) {
						setDiscountAmountWithTaxes(discountAmount);
					} else {
						setDiscountAmount(discountAmount);
					}
					this.discount = 0;

				} else {

					this.isDiscountByAmount = false;
					this.discount = 0;
					this.discountAmount = BigDecimal.ZERO;
					this.discountAmountWithTaxes = BigDecimal.ZERO;
				}
			}
			
			this.setPrice(offer.getPrice());
			this.setDefaultPrice(offer.getPrice());
		}
	}
	
	private BigDecimal getDiscountByAmountFromPrice(Price price) {

		// Only plain special offer prices are considered; got, buy and promotion prices are excluded.
		Date currentDate = new Date(); 
		BigDecimal discountAmount;
		
		// Uses the first offer window when it is dated, current, has a zero offerId, got and
		// buying, and has a non-zero offer price below the regular one. Otherwise it tries the
		// second window under the same rules. A regular price of 10 with an offer of 8 gives 2 per
		// unit; when neither window qualifies the result is zero.
		if (price.getOfferStartDate() != null && price.getOfferEndDate() != null && 
				price.offerId == 0 && price.got == 0 && price.buying == 0 &&
				DateUtils.isInRange(currentDate, price.getOfferStartDate() , price.getOfferEndDate()) &&
				price.getOfferPrice().compareTo(BigDecimal.ZERO) != 0 && price.getOfferPrice().compareTo(price.getPrice()) < 0) {
		
				discountAmount = price.getPrice().subtract(price.getOfferPrice());
			
		} else if (price.getOfferStartDate2() != null && price.getOfferEndDate2()!= null && 
				DateUtils.isInRange(currentDate, price.getOfferStartDate2() , price.getOfferEndDate2()) && 
				price.offerId2 == 0 && price.got2 == 0 &&  price.buying2 == 0 &&
				price.getOfferPrice2().compareTo(BigDecimal.ZERO) != 0 && price.getOfferPrice2().compareTo(price.getPrice()) < 0) {
					
				discountAmount = price.getPrice().subtract(price.getOfferPrice2());
				
		} else {

			discountAmount = BigDecimal.ZERO;
		}
		
		return discountAmount;
	}
	
	/**
	 * Decided by net amount alone; zero counts as positive.
	 */
	public boolean isNegative() {
		return this.getNetAmount().doubleValue() < 0;
	}

	public boolean isPositive() {
		return !isNegative();
	}

	/**
	 * Compares product, size and the returned description, which is cut to 100 characters, so
	 * texts that differ only after that point still match.
	 */
	public boolean isSameLine(DocumentLine line) {
		return this.productId == line.productId && this.productSizeId == line.productSizeId 
				&& this.getDescription().equals(line.getDescription());
	}	
	
	public String getTitleOfUnits() {
		
		if (getUnits2() > 1) {
			return MsgCloud.getMessage("UnitsByBox") + ": " + getUnits2();
			// eg. Units by package: 12
		} else {
			if (!getSizeName().isEmpty()) {
				return getSizeName();
			} else {
				return MsgCloud.getMessage("Units");
			}
			
		}
	}
	
	/**
	 * Multiplies units by price in doubles. When there are modifiers it adds getModifiersAmount,
	 * whose includeTaxes argument is passed on as getNetAmounts and whose modifier terms subtract
	 * the modifiers' percentage discounts. The result is rounded to 6 decimals; decimalCount only
	 * rounds the modifier terms.
	 */
	public BigDecimal getAmountWithoutDiscounts(int decimalCount, boolean includeTaxes) {
		
		BigDecimal amount = BigDecimal.valueOf(units * this.getPrice().doubleValue());
		
		if (hasModifiers()) {
			return amount.add(getModifiersAmount(decimalCount, includeTaxes)).setScale(6, RoundingMode.HALF_UP);
		}
		
		return amount.setScale(6, RoundingMode.HALF_UP);
	}
	
	/**
	 * Adds a promotion entry with the gift's id and name, tied to this line's docLineId. Unlike
	 * addPromotionLine, it neither checks for duplicates nor sets the new flag.
	 */
	public void generateGiftPromotionForDocumentLine(GiftProduct giftProduct) {
		
		DocumentLinePromotion dlPromotion = new DocumentLinePromotion();
		
		dlPromotion.setPromotionId(giftProduct.getPromotionId());
		dlPromotion.docLineId = this.docLineId;
		dlPromotion.setTextToPrint(giftProduct.getPromotionName());
		
		getLinePromotions().add(dlPromotion);
	}

	/**
	 * Records the current document id, line number and line id as the source, here and in every
	 * nested modifier, so it must run before those values are changed on the split copy.
	 */
	public void initializeLineForSplit() {
		sourceDocumentId = getDocumentId();
		sourceLineNumber = lineNumber;
		sourceLineId = lineId;

		for (DocumentLine line : getModifiers()) {
			line.initializeLineForSplit();
		}
	}

	/**
	 * Scales units by the factor at 4 decimals. Non-menu lines then scale modifier prices, while
	 * menu lines apply the factor recursively to each modifier's units. Charge lines scale units
	 * without rounding, net to 2 decimals, and base and taxes to 4: a factor of 0.5 on a net of 5
	 * gives 2.50.
	 */
	public void applyUnitsFactor(double factor) {
		setUnits(BigDecimal.valueOf(getUnits() * factor).setScale(4, RoundingMode.HALF_UP).doubleValue());
		if (hasModifiers()) {
			if (!this.isMenu) {
				changeModifierPricesBecauseOfUnits(factor);
			} else {
				for (DocumentLine modifier : getModifiers()) {
					modifier.applyUnitsFactor(factor);
				}
			}
		}
		
		for (DocumentLine line : getChargesDiscounts()) {
			double baseAmount = line.getBaseAmount().doubleValue() * factor;
			double netAmount = line.getNetAmount().doubleValue() * factor;
			double taxesAmount = line.getTaxesAmount().doubleValue() * factor;
			
			line.setUnits(line.getUnits() * factor);
			line.setNetAmount(BigDecimal.valueOf(netAmount).setScale(2, RoundingMode.HALF_UP));
			line.setBaseAmount(BigDecimal.valueOf(baseAmount).setScale(4, RoundingMode.HALF_UP));
			line.setTaxesAmount(BigDecimal.valueOf(taxesAmount).setScale(4, RoundingMode.HALF_UP));
		}
	}

	/**
	 * First flips each serial entry's sign to match the sign of unitsLeft. It then trims from the
	 * end while the list total exceeds unitsLeft, taking one unit off an entry above 1 and
	 * removing any other. With a total of 3 and unitsLeft of 2, the last entry loses a unit or is
	 * removed.
	 */
	public void updateSerialNumberUnits(double unitsLeft) {
		
		for (DocumentLineSerialNumber serial : getLineSerialNumbers()) {
			
			if (serial.units > 0 && unitsLeft < 0 || 
					serial.units < 0 && unitsLeft > 0) {
				serial.units *= -1;
			}
		}
		
		while ((getLineSerialNumbersList().getTotalUnits() > unitsLeft) && !getLineSerialNumbers().isEmpty()) {
			
			DocumentLineSerialNumber serial = getLineSerialNumbers().get(getLineSerialNumbers().size() - 1);
			
			if (serial.units > 1) {
				serial.units -= 1;
			} else {
				getLineSerialNumbers().remove(serial);
			}
		}
	}

	/**
	 * Keeps the first entry of each non-empty serial number and removes later repeats; entries
	 * with an empty serial number are never removed.
	 */
	public void removeDuplicatedSerialNumbers() {
		
		List<DocumentLineSerialNumber> nullSerialNumbers = new ArrayList<DocumentLineSerialNumber>();
		List<String> alreadyDuplicatedButNotNullSerialNumbers = new ArrayList<String>();
		
		for (DocumentLineSerialNumber sn : getLineSerialNumbers()) {
			
			if (!sn.getSerialNumber().isEmpty()) {
				
				if (alreadyDuplicatedButNotNullSerialNumbers.contains(sn.getSerialNumber())) {
					nullSerialNumbers.add(sn);
				} else {
					alreadyDuplicatedButNotNullSerialNumbers.add(sn.getSerialNumber());
				}
			}
		}
		
		for (DocumentLineSerialNumber serial : nullSerialNumbers) {
			getLineSerialNumbers().remove(serial);
		}		
	}
	
	/**
	 * Method to set customer discount.
	 * 
	 * @param discountReason the applied discount reason.
	 * @param discoutAmount the calculated discount amount.
	 * @param discoutAmountWithTaxes the calculated discount amount with taxes.
	 * @param price the calculated discounted price.
	 * @return true if it was able to set any customer discount to the line.
	 */
	public boolean setCustomerDiscount(DiscountReason discountReason, 
			BigDecimal discoutAmount, BigDecimal discoutAmountWithTaxes, BigDecimal price) {
		
		// Only reasons flagged for lines apply. A given price sets both price and default price.
		// The percentage is capped at 100, so 120 becomes 100. discountReasonId is taken from the
		// reason's productId, and the amounts are stored as given, null included.
		if (discountReason != null && discountReason.mustBeAppliedToLines) {

			double maxPercentage = discountReason.getMaxPercentage().doubleValue();

			if (price != null) {
				setPrice(price);
				setDefaultPrice(getPrice());
			}
			
			discount = (maxPercentage > 100) ? 100 : maxPercentage;
			
			setDiscountAmount(discoutAmount);
			setDiscountAmountWithTaxes(discoutAmountWithTaxes);
			discountReasonId = discountReason.productId;
			isDiscountByAmount = discountReason.isDiscountByAmount;

			return true;
		}
		return false;	
	}

	/**
	 * @param productsId
	 *            The line's consumable category must be in the list to be counted. The use case is to check the minimum dishes consumption in a table.
	*/
	
	public boolean isLineIncludedInTableMinimum(List<Integer> productsId) {
		/*
		 * If the list has items the filter is applied, so the line's consumable category must be in it;
		 * otherwise the line counts
		 */
		if (productsId.isEmpty()) {
			return true;
		} else {
			return productsId.contains(consumableCategoryId);
		}
		
	}
	
	/*
	 *  Calculates the aggregated amount of the modifiers of this line, recursively
	 * 
	 */
	public BigDecimal calculateAggregateAmount(boolean useWithTaxes) {

		// Sums base or net amounts over every modifier level; charge lines are not included.
		BigDecimal amount = BigDecimal.ZERO;
		
		for (DocumentLine modifier : getModifiers()) {
			
			if (!useWithTaxes) {
				amount = amount.add(modifier.getBaseAmount());				
			} else {
				amount = amount.add(modifier.getNetAmount());
			}
			
			if (modifier.hasModifiers()) {
				amount = amount.add(modifier.calculateAggregateAmount(useWithTaxes));
			}
		}
		
		return amount;
	}
	
	public UUID getParentLineUUID() {
		return parentLineUUID;
	}

	public void setParentLineUUID(UUID parentLineId) {
		this.parentLineUUID = parentLineId;
	}		

	public DocumentLineRelationPosition getRelationPosition() {
		return relationPosition;
	}

	public void setRelationPosition(DocumentLineRelationPosition relationPosition) {
		this.relationPosition = relationPosition;
	}

	public List<ProductAssociation> getAssociatedProducts() {
		if (associatedProducts == null) {
			associatedProducts = new ArrayList<ProductAssociation>();
		}
		
		return associatedProducts;
	}

	public void setAssociatedProducts(List<ProductAssociation> associatedProducts) {
		this.associatedProducts = associatedProducts;
	}
	
	/* Indicates that this line is a part of headerSummary
	 * 
	 */
	public boolean isHeaderSummaryLine() {
		return isHeaderSummaryLine;
	}

	public void setHeaderSummaryLine(boolean isHeaderSummaryLine) {
		this.isHeaderSummaryLine = isHeaderSummaryLine;
	}

	/*
	 * index is the position in list
	 * size is the list size
	 * parentLineId is the group identifier
	 */
	public void setGroupParameters (int index, int size, UUID parentLineId) {
		// With size 3, index 0 gets BELOW and no parent id, index 1 gets BOTH_ABOVE_AND_BELOW and
		// index 2 gets ABOVE, both of the latter with parentLineId. A group of one or none changes
		// nothing.
		if (size > 1) {
			if (index == 0) {
				setRelationPosition(DocumentLineRelationPosition.BELOW);
			} else {
				setParentLineUUID(parentLineId);
				if (index == size - 1) {
					setRelationPosition(DocumentLineRelationPosition.ABOVE);
				} else {
					setRelationPosition(DocumentLineRelationPosition.BOTH_ABOVE_AND_BELOW);
				}
			}
		}
	}
	
	/**
	 * Joins the direct modifiers' descriptions, each cut to 100 characters, with " - "; no
	 * modifiers gives an empty string.
	 */
	public String getModifiersDescription() {
		
		StringBuilder description = new StringBuilder();
		boolean firstIteration = true;
		
		for (DocumentLine modifierLine : getModifiers()) {
			
			if (!firstIteration) {
				description.append(" - ");
			}			
			
			description.append(modifierLine.getDescription());
			firstIteration = false;
		}
		
		return description.toString();
	}

	/**
	 * Net amount of this line plus, recursively, the totals of every modifier and charge line
	 * together with their own children.
	 */
	public BigDecimal getTotalNetAmount() {

		BigDecimal amount = getNetAmount();
		
		if (hasModifiers()) {
			for (DocumentLine modifierDocLine : getModifiers()) {
				amount = amount.add(modifierDocLine.getTotalNetAmount());
			}
		}
		
		if (hasChargesDiscounts()) {
			for (DocumentLine chargeDocLine : getChargesDiscounts()) {
				amount = amount.add(chargeDocLine.getTotalNetAmount());			
			}
		}
		
		return amount;
	}

	/**
	 * The IDocReceiver methods below have no data on a document line and return fixed null, zero
	 * or true values.
	 */
	@Override
	public String getReference() {
		return null;
	}
	
	@Override
	public String getLocationName() {
		return null;
	}

	@Override
	public List<ProductSerialNumber> getSerialNumbers() {
		return null;
	}

	@Override
	public List<ProductBatch> getBatches() {
		return null;
	}

	@Override
	public double getStock() {
		return 0;
	}

	@Override
	public double getServedUnits() {
		return 0;
	}

	@Override
	public double getUnitsToServe() {
		return 0;
	}
	
	@Override
	public boolean showTargetUnits() {
		return true;
	}
	
	@Override
	public int getDocumentIndex() {
		return 0;
	}
}
