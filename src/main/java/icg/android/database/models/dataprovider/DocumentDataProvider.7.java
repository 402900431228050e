package icg.android.database.models.dataprovider;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.product.DaoProduct;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineData;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.TotalsCalculator.DocumentLineTaxExtractor;
import icg.tpv.entities.document.TotalsCalculator.TaxBreakdown;
import icg.tpv.entities.document.TotalsCalculator.TaxBreakdownList;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.ScaleFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class DocumentDataProvider {

	private String discountAmount;
	private Document document;

	private DocumentHeader documentHeader;
	private DocumentLines documentLines;
	public ServiceTypeManager serviceTypeManager;
	public boolean isMixAndMatchApplied = false;

	private final DecimalFormat unitsFormat = new DecimalFormat("#.###");
	private final DecimalFormat format = new DecimalFormat("0.###");
	private final DecimalFormat df = new DecimalFormat("#.##");

	private int documentLanguageId;

	private boolean isTaxIncluded;
	private BigDecimal subTotalAmountForFranceInvoices;
	private List<DataProviderDocLineValue> documentProcessedLines;
	private final List<String> totalNetByConsumableCategoryList = new ArrayList<>();
	private final HashMap<Integer, DataProviderTax> lineTaxes = new HashMap<>();
	private String totalLineDiscounts;

	public BigDecimal totalDiscountAmount=BigDecimal.ZERO;
	public int discountKindCount=0;

	private String productsCount;
	private String linesCount;
	private String itemsCount;

	public boolean useDetailedTaxes;

	private final DaoProduct daoProduct;
	private final DaoDiscountReasons daoDiscountReasons;
	private final IConfiguration configuration;

	private void extractDocLines() {

		// Hospitality tickets without detail return early. The counts, line taxes, discount totals
		// and France subtotal below are then left untouched.
		if (isHospitalyTiquetWithoutDetail()) {

			documentProcessedLines = new ArrayList<>();

			if(configuration.isPortugal()||configuration.isAngola()) {
				 documentProcessedLines = groupLinesByTaxPortugal();
				 return;
			}
			else{
				DataProviderDocLineValue docLineValue = new DataProviderDocLineValue();

				docLineValue.lineNumber = 1;
				docLineValue.setProductUnits("1");
				// The single summary line uses the header net amount as unit price, line amount
				// and gross amount.
				docLineValue.setProductName(configuration.isFrance() ? "REPAS COMPLET" :
						MsgCloud.getMessage("Lunch", documentLanguageId));

				String strAmount = getRightFormattedAmount(document.getHeader().getNetAmount());
				docLineValue.setProductPrice(strAmount);
				docLineValue.setLineAmount(strAmount);
				docLineValue.setLineBrutAmount(strAmount);
				documentProcessedLines.add(docLineValue);
				return;
			}
		}

		subTotalAmountForFranceInvoices = BigDecimal.ZERO;

		// For a document without lines, processed lines, counts and taxes keep whatever values
		// they had before.
		if (documentLines == null || documentLines.isEmpty())
			return;

		DataProviderDocLineValue docLineValue;
		documentProcessedLines = new ArrayList<>();

		BigDecimal discountTotalAmount = BigDecimal.ZERO;

		HashMap<Integer, DocumentLineTax> lineTaxes = new HashMap<>();
		final List<Integer> returnedLineNumbers = new ArrayList<>();

		List<String> categoriesPosId = new ArrayList<>();
		TreeMap<Integer, BigDecimal> netAmountByCategory = new TreeMap<>();

		for (DocumentLine docLine : documentLines) {

			// Only line types 5, zero or negative, and type 2 with a positive product id go on;
			// all other types are skipped.
			if (docLine.lineType > 0 && docLine.lineType != 5 && (docLine.lineType != 2 || docLine.productId <= 0))
				continue;

			//check returned lines if the document is not return
			if (document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO)>0) {
				// The original line is skipped only if its return line came first in the loop,
				// since a line number enters this list only when its return line is reached. On
				// documents with zero or negative net amount every line is printed.
				if (docLine.isReturned() && docLine.returnSaleId == null) {
					returnedLineNumbers.add(docLine.returnLineNumber);
					continue;
				}
				if (returnedLineNumbers.contains(docLine.lineNumber)) {
					continue;
				}
			}

			docLineValue = new DataProviderDocLineValue();
			docLineValue.lineNumber = docLine.lineNumber;
			docLineValue.documentLineData = new DocumentLineData();
			docLineValue.documentLineData.calculate(document, docLine);
			docLineValue.setSellerId(docLine.sellerId);
			docLineValue.setSellerName(docLine.sellerName);
			docLineValue.setShrinkageReasonId(docLine.shrinkageReasonId);
			docLineValue.setShrinkageReasonName(docLine.getShrinkageReasonName());

			String reference = "";

			// A barcode is printed only when the reference looked up here is empty or references
			// are not printed. A cloud product reference alone does not suppress the barcode.
			if (printReference()) {
				String ref = getReference(docLine);
				boolean isReferenceEmpty = ref == null || ref.isEmpty();

				if (configuration.getPosTypeConfiguration().useCloudProducts && docLine.productReference != null && !docLine.productReference.isEmpty())
					docLineValue.setProductReference(docLine.productReference);
				else if (!isReferenceEmpty) {
					docLineValue.setProductReference(ref);
				}
				reference = ref;
			}

			if (reference == null || reference.isEmpty()) {
				docLineValue.setProductBarCode(getBarCode(docLine));
			}

			String strName = docLine.getProductSizeName();

			// In Honduras, value must be provided with prefix (E) or (G) (or blank line in case is not provided)
			if (configuration.isHonduras()) {
				// Any tax on the line gives the "(G)" prefix, and no tax gives "(E)".
				boolean hasTax = hasDocLineTax(docLine);
				strName = (hasTax ? "(G) " : "(E) ") + strName;
			} else if (configuration.isMalta()) {
				if (docLine.getTaxes().isEmpty()) {
					docLineValue.setLineTaxId("(E)");
				} else {
					int taxId = docLine.getTaxes().get(0).taxId;
					docLineValue.setLineTaxId(getTaxName(taxId));
				}
			}
			else {
				if (useDetailedTaxes && !docLine.getTaxes().isEmpty()) {

					boolean excludeTax = configuration.isFrance() && isSubTotal();  // Aqui indica que el valor del tax no se muestra en el Subtotal, ya que el Subtotal en Francia funciona diferente que en los demas paises.

					if (!excludeTax) {
						int lineTaxId = docLine.getTaxes().get(0).taxId;
						Tax tax = configuration.getTaxMap().get(lineTaxId);

						if (tax != null) {
							String strTax;
							// French documents of type 2 show the tax percentage; all other
							// documents show the tax id in parentheses.
							if (document.getHeader().documentTypeId == 2 && configuration.isFrance())
								strTax = " " + tax.getPercentageAsString(true);
							else
								strTax = "(" + lineTaxId + ")";
							docLineValue.setLineTaxId(strTax);
						}
					}
				}
			}

			// Translation priority is the global print language first, then the print-lines
			// language, then the receipt language.
			if (Configuration.printLanguageId != 0) {
				String translation = getLineTranslation(docLine, Configuration.printLanguageId);
				docLineValue.setProductNameTranslated(translation);
			} else if (this.isPrintLinesTranslation()) {
				String translation = getLineTranslation(docLine, this.getPrintLinesLanguageId());

				docLineValue.setProductNameTranslated(translation);
			}else if (this.isReceiptInOtherLanguage()) {
				docLineValue.setProductNameTranslated(getLineTranslation(docLine, this.getReceiptLanguageId()));
			}

			if ((configuration.isBelgium()||configuration.isColombia()) && !docLine.getTaxes().isEmpty()) {
				int lineTaxId = docLine.getTaxes().get(0).taxId;
				Tax tax = configuration.getTaxMap().get(lineTaxId);
				if (tax != null) {
					docLineValue.setLineTaxPercentage(tax.percentage);
				}
			}
			docLineValue.setProductName(strName);
			docLineValue.setMeasuringInitials(docLine.measureInitials);
			double units = docLine.getUnits();
			// Portugal and Angola print return units as positive numbers.
			if((configuration.isPortugal() || configuration.isAngola()) && document.isReturn())
				units = Math.abs(units);

			// Rounding is set on the shared formatter for every line. In Colombia units are
			// truncated to three decimals, so 1.2349 becomes "1.234". Elsewhere Double.toString
			// gives values like "2.0".
			format.setRoundingMode(RoundingMode.DOWN);
			String strUnits = configuration.isColombia() ? format.format(units) : Double.toString(units);
			// When module 12 is active and a default scale model is set, scale formatting replaces
			// both forms above.
			if (configuration.getPos().isModuleActive(12) && configuration.getDefaultScale() != null && !configuration.getDefaultScale().getModel().isEmpty()) {
				strUnits = docLine.isProductByWeight ? ScaleFormatter.formatWeightedUnits(units) : ScaleFormatter.formatUnits(units);
			}
			docLineValue.isProductByWeight = docLine.isProductByWeight;
			docLineValue.setProductUnits(strUnits);

			if (docLine.returnedUnits != 0) {
				String strReturnedUnits = docLine.isProductByWeight ? ScaleFormatter.formatWeightedUnits(docLine.returnedUnits) : ScaleFormatter.formatUnits(docLine.returnedUnits);
				docLineValue.setReturnedUnits(strReturnedUnits);
			}

			if (configuration.isDistributionLicense() && docLine.measure != null && docLine.measure.compareTo(BigDecimal.ONE) != 0) {
				double baseUnits = docLine.getUnits() * docLine.measure.doubleValue();
				double basePrice = docLine.getPrice().doubleValue() / docLine.measure.doubleValue();

				if (docLine.measureInitials == null)
					docLine.measureInitials = "u";
				// Example: 2 units, measure 6, price 12 gives "2 x 6 u = 12 u" plus a base price
				// of 12 / 6 = 2. A missing measure initial is written back to the document line as
				// "u".
				String measureStr = df.format(docLine.getUnits()) + " x " + df.format(docLine.measure) + " " + docLine.measureInitials + " = " + df.format(baseUnits) + " " + docLine.measureInitials;
				String priceStr = "  (" + getRightFormattedAmount(documentHeader.getCurrency(), BigDecimal.valueOf(basePrice)) + ")";

				docLineValue.measureInfo = measureStr + priceStr;
			}

			BigDecimal discount=calculateDiscountFields(docLine, docLineValue);
			discountTotalAmount=discountTotalAmount.add(discount);
			calculateAmountFields(docLine, docLineValue);
			calculatePrice(docLine, docLineValue);

			docLineValue.setIsOmnichannel(serviceTypeManager.isOmnichannel(docLine));
			if (serviceTypeManager.isOmnichannel(docLine)) {
				String omnichannelMsg = "";
				if (serviceTypeManager.isDelivery(docLine.serviceTypeId) && docLine.isDeliveryPending())
					omnichannelMsg = MsgCloud.getMessage("Delivery", documentLanguageId);
				else if (serviceTypeManager.isPickup(docLine.serviceTypeId))
					omnichannelMsg = MsgCloud.getMessage("PickUp", documentLanguageId) + " : " + docLine.warehouseId;

				docLineValue.setOmnichannelDescription(omnichannelMsg);
			}
			docLineValue.setIsTakeAway(serviceTypeManager.isTakeAway(docLine));
			docLineValue.setIsDriveThrough(docLine.isDriveThrough());
			docLineValue.setLineSerialNumbers(docLine.getLineSerialNumbers());

			if (!docLine.isMenu) {//If it's a menu line, this value will be calculated in extract modifiers
				docLineValue.isPriceZero = docLine.getNetAmount().compareTo(BigDecimal.ZERO) == 0;
			}

			if (docLine.hasVisibleModifiers()) {
				extractModifiers(docLineValue, docLine, docLine.isMenu ? getProduct(docLine.productId) : null);
			}

			if (docLine.hasChargesDiscounts()) {
				extractChargesDiscounts(docLineValue, docLine);
			}

			// A zero-priced parent that has any priced modifier is printed as a priced line.
			if (docLineValue.isPriceZero && docLineValue.hasModifiers()) {
				boolean hasWithPrice = false;
				for (DataProviderDocLineValue modifier : docLineValue.getModifiers()) {
					if (!modifier.isPriceZero) {
						hasWithPrice = true;
						break;
					}
				}
				if (hasWithPrice) {
					docLineValue.isPriceZero = false;
				}

			}
			// Product size ids 0 and -1 mark comment lines.
			docLineValue.isComment = (docLine.productSizeId == 0 || docLine.productSizeId == -1);
			docLineValue.dynamicLineTables = docLine.docLinesFiscal;
			docLineValue.setTaxes(docLine.getTaxes());
			docLineValue.timeBillingType = docLine.timeBillingType;

			boolean applyLinkedTax = document.getHeader().getCustomer() != null &&
					document.getHeader().getCustomer().applyLinkedTax;

			TaxBreakdownList lineTaxList = DocumentLineTaxExtractor.extractLineTaxes(
					docLine.getNetAmount().doubleValue(),
					docLine.getUnits(),
					docLine.getTaxes(),
					document.getHeader().isTaxIncluded,
					applyLinkedTax);

			extractLineTaxes(lineTaxes, lineTaxList);

			documentProcessedLines.add(docLineValue);

			//Subtotal by Category:
			if(configuration.getPosTypeConfiguration().printSubtotalByCategory) {
				extractSubtotalByCategory(netAmountByCategory, categoriesPosId, docLine);
			}
		}

		// Category names are paired by position with the map values, which come out in ascending
		// key order. categoriesPosId must therefore be filled in that same key order.
		if (configuration.getPosTypeConfiguration().printSubtotalByCategory) {
			String descSubTotal = MsgCloud.getMessage("Subtotal") + " ";
			int index = 0;
			for (BigDecimal subtotal : netAmountByCategory.values()) {
				String categoryName = categoriesPosId.get(index) + ": ";
				totalNetByConsumableCategoryList.add(descSubTotal + categoryName + getRightFormattedAmount(documentHeader.getCurrency(), subtotal));
				index++;
			}
		}

		Currency currency = configuration.getDefaultCurrency();
		// Rebuilt from the local map declared above, which shadows this field. Base and tax
		// amounts use the default currency, while category subtotals use the document header
		// currency.
		this.lineTaxes.clear();

		for (Integer taxId : lineTaxes.keySet()) {
			final DocumentLineTax lineTax = lineTaxes.get(taxId);

			if (lineTax != null) {
				String baseAmount = DecimalUtils.getAmountAsString(lineTax.getBaseAmount(), this.getCurrencyDecimals(), currency.getInitials(), currency.initialsBefore);
				String taxAmount = DecimalUtils.getAmountAsString(lineTax.getTaxAmount(), this.getCurrencyDecimals(), currency.getInitials(), currency.initialsBefore);
				// Example: 21.0 prints "21 %" and 5.5 prints "5.5 %".
				String percentage = unitsFormat.format(lineTax.percentage) + " %";
				DataProviderTax dataProviderTax = new DataProviderTax(percentage, baseAmount, taxAmount, "", true, "", "", "", lineTax.percentage);
				this.lineTaxes.put(taxId, dataProviderTax);
			}
		}

		final int totalQuantity = document.getLinesCount();
		// Hidden zero-priced lines are removed from the counts. Example: 5 product units, one
		// hidden line of 2 units, gives "3 Products".
		final int totalProductQuantity = document.getProductsCount() - countIgnoredLines(false);
		final int totalItems = totalQuantity - countIgnoredLines(true);

		productsCount = totalProductQuantity + " " + (totalProductQuantity == 1 ? MsgCloud.getMessage("Product", documentLanguageId) : MsgCloud.getMessage("Products", documentLanguageId));
		linesCount = totalQuantity + " " + (totalQuantity == 1 ? MsgCloud.getMessage("Line", documentLanguageId) : MsgCloud.getMessage("Lines", documentLanguageId));
		itemsCount = totalItems + " " + (totalItems == 1 ? "Ítem" : "Ítems");
		// A minus sign is added only for a positive total. totalDiscountAmount and
		// discountKindCount keep growing across calls, and the count rises once for each call with
		// a non-zero discount.
		totalLineDiscounts = (discountTotalAmount.compareTo(BigDecimal.ZERO) > 0 ? "-" : "") + getRightFormattedAmount(discountTotalAmount);
		totalDiscountAmount=totalDiscountAmount.add(discountTotalAmount);
		if(discountTotalAmount.doubleValue()!=0)
			discountKindCount++;
	}

	/**
	 * Weighed products, or every line when counting items, count as one. Other lines count their
	 * units truncated toward zero, so 2.7 units count as 2. documentProcessedLines must already be
	 * filled.
	 */
	private int countIgnoredLines(boolean isCountingUnitsByItem) {
		int count = 0;
		for(DataProviderDocLineValue lineValue : documentProcessedLines) {
			if(shouldNotPrintLine(lineValue)) {

				if(isCountingUnitsByItem || lineValue.isProductByWeight)
					count++;

				else
					count += (int) lineValue.getProductUnitsDouble();
			}
		}
		return count;
	}

	// A zero-priced line is skipped when products with price zero are hidden,
	// or when fully discounted products are printed and the line has no discount.
	public boolean shouldNotPrintLine(DataProviderDocLineValue lineValue){
		return lineValue.isPriceZero
				&& (isDontPrintProductsWithPriceZero()
				|| isPrintProductsWithFullDiscount() && lineValue.getLineDiscount().isEmpty());
	}

	/**
	 * Accumulates base and tax amounts per tax id across lines. The percentage is taken from the
	 * first breakdown seen for each id.
	 */
	private void extractLineTaxes(HashMap<Integer, DocumentLineTax> lineTaxes, TaxBreakdownList lineTaxList) {

		for (TaxBreakdown lineTax : lineTaxList) {
			if (!lineTaxes.containsKey(lineTax.taxId)) {
				DocumentLineTax documentLineTax = new DocumentLineTax();
				documentLineTax.percentage = lineTax.taxPercentage;
				documentLineTax.setBaseAmount(BigDecimal.valueOf(lineTax.base));
				documentLineTax.setTaxAmount(BigDecimal.valueOf(lineTax.quote));
				lineTaxes.put(lineTax.taxId, documentLineTax);
			} else {
				DocumentLineTax documentLineTax = lineTaxes.get(lineTax.taxId);
				documentLineTax.setBaseAmount(documentLineTax.getBaseAmount().add(BigDecimal.valueOf(lineTax.base)));
				documentLineTax.setTaxAmount(documentLineTax.getTaxAmount().add(BigDecimal.valueOf(lineTax.quote)));
			}
		}
	}

	public String totalDiscountToString(){
		return getRightFormattedAmount(totalDiscountAmount);
	}

	/**
	 * Any lookup failure yields an empty barcode.
	 */
	private String getBarCode(DocumentLine docLine) {
		try {
			return daoProduct.getBarCode(docLine.productSizeId);
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Any lookup failure yields an empty reference, which lets the barcode be printed instead.
	 */
	private String getReference(DocumentLine docLine) {
		try {
			return daoProduct.getProductReference(docLine.productId);
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Returns the amount this line adds to the printed discount total, or zero for lines that have
	 * mix-and-match discounts. The mix-and-match flag is never reset here, so once a line has a
	 * before-promo net amount, every later line uses before-promo values.
	 */
	private BigDecimal calculateDiscountFields(DocumentLine docLine, DataProviderDocLineValue docLineValue) {
		if (!isMixAndMatchApplied)
			isMixAndMatchApplied = !docLine.isEmptyField(docLine.netAmountBeforePromo);

		if (docLine.lineHasNotMixMatchDiscounts()) {
			boolean isDiscountByAmount = docLine.isDiscountByAmount;
			double discount = docLine.discount;
			BigDecimal discountAmount = docLine.getDiscountAmount();
			BigDecimal discountAmountWithTaxes = docLine.getDiscountAmountWithTaxes();
			BigDecimal aggregateDiscountAmount = docLine.getAggregateDiscount();
			BigDecimal aggregateDiscountAmountWithTaxes = docLine.getAggregateDiscountWithTaxes();
			BigDecimal netAmount = docLine.getNetAmount();
			BigDecimal taxesAmount = docLine.getTaxesAmount();
			BigDecimal aggregateAmountWithTaxes = docLine.getAggregateAmountWithTaxes();

			// With mix and match promotions, the values before the promotion are used
			if (isMixAndMatchApplied) {
				// A before-promo discount of 0 is treated as a discount by amount.
				isDiscountByAmount = docLine.discountBeforePromo == 0;
				discount = docLine.discountBeforePromo;
				netAmount = docLine.netAmountBeforePromo == null ? BigDecimal.ZERO : docLine.netAmountBeforePromo;
				taxesAmount = docLine.taxesBeforePromo == null ? BigDecimal.ZERO : docLine.taxesBeforePromo;
				if (isTaxIncluded)
					discountAmountWithTaxes = docLine.discountAmountBeforePromo == null ? BigDecimal.ZERO : docLine.discountAmountBeforePromo;
				else
					discountAmount = docLine.discountAmountBeforePromo == null ? BigDecimal.ZERO : docLine.discountAmountBeforePromo;
			}

			docLineValue.setIsDiscountByAmount(isDiscountByAmount);

			String discountInfo, symbol;
			if (isDiscountByAmount) {
				// For amount discounts the sign follows the sign of the units. For percentage
				// discounts it follows the sign of the discount.
				symbol = docLine.getUnits() >= 0 ? "-" : "+";

				if (isTaxIncluded()) {
					discountInfo = unitsFormat.format(configuration.isPortugal() || configuration.isAngola() ? discountAmountWithTaxes.abs() :  discountAmountWithTaxes);
				} else {
					discountInfo = unitsFormat.format(configuration.isPortugal() || configuration.isAngola() ? discountAmount.abs() : discountAmount);
				}
			} else {
				symbol = discount > 0 ? "-" : "+";
				discountInfo = unitsFormat.format(configuration.isPortugal() || configuration.isAngola() ? Math.abs(discount) : discount);
			}

			// Discounts that round to zero at three decimals, such as 0.0004, print no discount
			// text at all.
			if (discountInfo.equals("0")) {
				docLineValue.setLineDiscount("");
			} else {
				if(configuration.isPortugal() || configuration.isAngola())
					docLineValue.setLineDiscount(discountInfo + (isDiscountByAmount ? "" : " %"));
				else
					docLineValue.setLineDiscount(symbol + discountInfo + (isDiscountByAmount ? "" : " %"));
			}

			docLineValue.setLineDiscountReasonName(daoDiscountReasons.getDiscountReasonName(docLine.discountReasonId, true));

			BigDecimal totalLineDiscountAmount=null;
			// Document kinds 3 and 11 use the line's own discount. Other kinds use the aggregate
			// discount unless mix and match applies. Honduras always uses amounts without taxes.
			if (document.getDocumentKind() == 3 || document.getDocumentKind() == 11) {

				if (!isTaxIncluded || configuration.isHonduras()) {
					totalLineDiscountAmount = discountAmount;
				}
				else {
					totalLineDiscountAmount = discountAmountWithTaxes;
				}
			}
			else {

				if (!isMixAndMatchApplied) {
					if (isTaxIncluded && !configuration.isHonduras()) {
						totalLineDiscountAmount = aggregateDiscountAmountWithTaxes;
					} else {
						totalLineDiscountAmount = aggregateDiscountAmount;
					}
				}
				else {
					if (!isTaxIncluded || configuration.isHonduras()) {
						totalLineDiscountAmount = discountAmount;
					}
					else {
						totalLineDiscountAmount = discountAmountWithTaxes;
					}
				}
			}

			if (totalLineDiscountAmount.compareTo(BigDecimal.ZERO) == 0) {
				docLineValue.setLineDiscountAmount("");
			}
			else if(configuration.isPortugal() || configuration.isAngola())
				docLineValue.setLineDiscountAmount("(" + getRightFormattedAmount(totalLineDiscountAmount.abs()) + ")");
			else
				docLineValue.setLineDiscountAmount(symbol + getRightFormattedAmount(totalLineDiscountAmount.abs()));

			// Gross amount is units times unit price, with units rounded half-up to four decimals.
			// Example: tax included, 2 units at 10.00 and an aggregate amount of 18.00 give 18.00
			// - 20.0000 = -2.0000.
			BigDecimal docLineUnits = BigDecimal.valueOf(docLine.getUnits()).setScale(4, RoundingMode.HALF_UP);
			BigDecimal amount = configuration.isHonduras() && isTaxIncluded ? docLineUnits.multiply(getPriceWithoutTaxes(docLine)) : docLineUnits.multiply(docLine.getPrice());

			BigDecimal realDiscountAmount;
			if (document.getDocumentKind() == 3 || document.getDocumentKind() == 11) {
				if (isTaxIncluded && !configuration.isHonduras()) {
					realDiscountAmount = netAmount.subtract(amount);
				} else {
					realDiscountAmount = netAmount.subtract(taxesAmount).subtract(amount);
				}
			}
			else {
				if (isTaxIncluded && !configuration.isHonduras()) {
					realDiscountAmount = aggregateAmountWithTaxes.subtract(amount);
				} else {
					realDiscountAmount = aggregateAmountWithTaxes.subtract(taxesAmount).subtract(amount);
				}
			}

			// Portugal and Angola show absolute amounts in parentheses instead of signed values.
			if(configuration.isPortugal() || configuration.isAngola()) {
				docLineValue.setLineRealDiscount("(" + getRightFormattedAmount(realDiscountAmount.abs()) + ")");
				docLineValue.setLineDiscountWithoutTaxes("(" + getRightFormattedAmount(discountAmount.abs()) + ")");
			} else {
				docLineValue.setLineRealDiscount(getRightFormattedAmount(realDiscountAmount));
				docLineValue.setLineDiscountWithoutTaxes(getRightFormattedAmount(discountAmount));
			}
			return totalLineDiscountAmount;
		}
		return BigDecimal.ZERO;
	}
}
