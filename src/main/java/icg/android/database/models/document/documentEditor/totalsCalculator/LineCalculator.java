/*
 * Computes the money amounts stored on a point-of-sale document line: base, taxes, net, discount,
 * and aggregate figures that fold in the line's priced modifiers. calculateLine either hands the
 * whole job to DocumentLineCalculator when amount taxes are configured, or runs doCalculateLine.
 * doCalculateLine copies the tax mode, decimal count, taxes and discount into instance fields,
 * settles the customer linked tax, and then takes the tax-included or tax-excluded path. Non-menu
 * lines get their own amounts first, then aggregates, then a recursive pass over modifiers; menu
 * lines go to LineCalculatorHelper. The public calculateAmountWith/WithoutTaxes helpers do not
 * touch the per-call fields.
 */
package icg.android.database.models.document.documentEditor.totalsCalculator;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.taxes.DaoTax;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.LineCalculator.DocumentLineCalculator;
import icg.tpv.entities.tax.Tax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.inject.Inject;

//Calculates the amounts of a document line according to price, taxes, discounts and modifiers
public class LineCalculator {
	
	/**
	 * Scale for intermediate products and discount shares, finer than the document's decimal
	 * count, so fractions survive until a stored amount is rounded to decimalCount.
	 */
	private static final int ROUNDING_DECIMALS = 6;

	/**
	 * Copied from the document header by each doCalculateLine call and read again by
	 * calculateModifiers, so every modifier follows the same path as its line.
	 */
	private boolean isTaxIncluded = false;
	/**
	 * discountPercentage and discountAmount are per-call state. A line discounted by amount
	 * clears discountPercentage; otherwise discountAmount keeps whatever an earlier line left
	 * there. An instance must not compute two lines at once.
	 */
	private double discountPercentage = 0;
	private double discountAmount = 0;
	/**
	 * The line's taxes captured at the start of a call; unless applyLinkedTax is set, modifiers
	 * and aggregate totals are taxed with these rather than with their own taxes.
	 */
	private DocumentLineTaxes taxes; 
	private final TaxesCalculator taxesCalculator;
	private final DaoTax daoTax;
	private final IConfiguration configuration;
	/**
	 * Decimal places of the document, set per call; stored amounts are rounded HALF_UP to this
	 * scale.
	 */
	private int decimalCount = 0;

	@Inject
	public LineCalculator(DaoTax daoTax, IConfiguration configuration){
		this.daoTax = daoTax;
		this.configuration = configuration;
		// The taxes calculator is built here rather than injected, so each LineCalculator has its
		// own.
		taxesCalculator = new TaxesCalculator();
	}
	
	//calculate the line amounts according to price and taxes setup for the document line
	public void calculateLine(Document document, DocumentLine documentLine){
		// With amount taxes configured, the whole calculation goes to DocumentLineCalculator and
		// none of this class's fields or paths are used.
		if(configuration.useAmountTaxes()) {
			DocumentLineCalculator.calculateLine(document, documentLine);
		} else {
			boolean applyLinkedTax = false;

			// Per-element linked tax is switched on only for a non-menu line that has modifiers,
			// and only under the Hungary configuration; in every other case modifiers are taxed
			// with the line's taxes.
			if(!documentLine.isMenu && !documentLine.getModifiers().isEmpty() && configuration.isHungary())
				applyLinkedTax = true;

			doCalculateLine(document, documentLine, applyLinkedTax);
		}
	}
	
	//calculate the line amounts according to price and taxes setup for the document line;
	//when applyLinkedTax is set, the line and its modifiers are calculated with their own taxes
	public void calculateLine(Document document, DocumentLine documentLine, boolean applyLinkedTax){
		// Same dispatch as above, but the caller decides applyLinkedTax instead of the Hungary
		// rule.
		if(configuration.useAmountTaxes()) {
			DocumentLineCalculator.calculateLine(document, documentLine);
		} else {
			doCalculateLine(document, documentLine, applyLinkedTax);
		}
	}
	
	
	private void doCalculateLine(Document document, DocumentLine documentLine, boolean applyLinkedTax){
		// These assignments must run before any helper below, because the helpers read the fields
		// rather than the document.
		isTaxIncluded = document.getHeader().isTaxIncluded;
		decimalCount = document.getDecimalCount();
		taxes = documentLine.getTaxes();
		
		// For an amount discount the percentage field is zeroed, so no percentage is applied on
		// top of the amount.
		if (documentLine.isDiscountByAmount) {
			discountAmount = documentLine.getDiscountAmount().doubleValue();
			discountPercentage = 0;
		}
		else
			discountPercentage = documentLine.discount;

		boolean customerLinkedTax = false;

		//if there are taxes linked to the customer
		if(document.getHeader().getCustomer() != null && document.getHeader().getCustomer().applyLinkedTax){
			customerLinkedTax = true;
		}

		// When the customer applies linked tax, daoTax.checkLinkedTaxes is asked to add it to the
		// line. Otherwise, a second tax marked as linked stays in the list but has its flag
		// cleared, so later code no longer treats it as linked.
		if(customerLinkedTax)
			//if linked tax has not been added and should be added
			daoTax.checkLinkedTaxes(documentLine);
		else {
			if(documentLine.getTaxes().size()==2 && documentLine.getTaxes().get(1).isLinkedTax){
				//remove linked tax
				documentLine.getTaxes().get(1).isLinkedTax = false;
			}
		}
				
		if (isTaxIncluded) {
			if (documentLine.isMenu) {
				// Menu lines are handed over whole; the aggregate and modifier steps below are not
				// run for them here.
				boolean breakDownMenuTaxes = configuration.mustBreakDownMenuTaxes();
				LineCalculatorHelper.calculateMenuLineTaxIncluded(document, documentLine, breakDownMenuTaxes);
			}
			else {
				// Order matters: the line's own amounts are stored first. The aggregate step
				// copies them when there are no priced modifiers. For amount discounts, it also
				// reuses the percentage just written to documentLine.discount.
				calculateAmountsTaxIncluded(documentLine, applyLinkedTax, customerLinkedTax);
				calculateAggregateAmountsTaxIncluded(documentLine, decimalCount, applyLinkedTax);

				if (documentLine.hasModifiers())
					calculateModifiers(documentLine, applyLinkedTax, customerLinkedTax);
			}
		}
		else {
			if (documentLine.isMenu) {
				boolean breakDownMenuTaxes = configuration.mustBreakDownMenuTaxes();
				LineCalculatorHelper.calculateMenuLineTaxNotIncluded(document, documentLine, breakDownMenuTaxes);
			}
			else {
				// Also ordered: the aggregate step's last branch copies baseAmount, netAmount and
				// the discount amounts stored here.
				calculateAmountsTaxExcluded(documentLine, applyLinkedTax);
				calculateAggregateAmountsTaxExcluded(documentLine, applyLinkedTax);

				if (documentLine.hasModifiers())
					calculateModifiers(documentLine, applyLinkedTax, customerLinkedTax);
			}
		}
		documentLine.setModified(true);
	}
	
	/**
	 * Walks the modifier tree depth-first. Each modifier is priced with the parent's mode, the
	 * parent's discount percentage and, unless applyLinkedTax is set, the parent's taxes; a
	 * zero-price modifier gets all its amounts zeroed instead. Then its own modifiers are
	 * processed the same way.
	 */
	private void calculateModifiers(DocumentLine documentLine, boolean applyLinkedTax, boolean customerLinkedTax){
		//for each line modifier
		for (DocumentLine modifier: documentLine.getModifiers()){
			// The zero test is on the double value, so a price of 0.00 counts as zero here.
			if(modifier.getPrice().doubleValue() != 0) {
				if (isTaxIncluded)
					calculateAmountsTaxIncluded(modifier, applyLinkedTax, customerLinkedTax);
				else
					calculateAmountsTaxExcluded(modifier, applyLinkedTax);
			}
			else {
				//when price is zero, all the amounts must be zero
				setAmountsToZero(modifier);
			}

			// Aggregate fields are zeroed on every modifier, so totals that include modifiers live
			// only on the parent line.
			setAggregateAmountsToZero(modifier);
			modifier.setModified(true);
			calculateModifiers(modifier, applyLinkedTax, customerLinkedTax);
		}		
	}
	
	private void calculateAmountsTaxExcluded(DocumentLine documentLine, boolean applyLinkedTax){
		// Tax-excluded pricing: amount is units times price; the discount is the stored amount or
		// a percentage of amount rounded to decimalCount; base is amount minus discount; tax
		// quotes are added on top. Example: 2 units at 5.00 with 10% give amount 10.000000,
		// discount 1.00 and base 9.00; with quotes of 1.89, net is 10.89.
		BigDecimal amount, baseAmount, netAmount, discountAmount, discountAmountWithTaxes;
		BigDecimal taxAmount;

		discountAmountWithTaxes = BigDecimal.ZERO;
		amount = BigDecimal.valueOf(documentLine.getUnits() * documentLine.getPrice().doubleValue()).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);

		if (documentLine.isDiscountByAmount)
			discountAmount = documentLine.getDiscountAmount();
		else
			discountAmount = new BigDecimal(amount.doubleValue() * this.discountPercentage/100).setScale(decimalCount, RoundingMode.HALF_UP);
		baseAmount = amount.subtract(discountAmount).setScale(decimalCount, RoundingMode.HALF_UP);
		
		DocumentLineTaxes taxesToUse;
		
		// With applyLinkedTax the element is taxed with its own taxes, so a modifier uses its own
		// rates; otherwise everything uses the parent line's taxes captured in doCalculateLine.
		if (applyLinkedTax){
			taxesToUse = documentLine.getTaxes();
		}
		else
			taxesToUse = this.taxes;

		taxAmount = taxesCalculator.getTotalQuotesTaxExcluded(baseAmount, taxesToUse, decimalCount);
		netAmount = baseAmount.add(taxAmount);
				
		// Discount with taxes is computed only when the per-call field for the discount kind is
		// positive, and otherwise stays zero; for a modifier these fields still hold the parent
		// line's values.
		if ((documentLine.isDiscountByAmount && this.discountAmount > 0)
				|| (!documentLine.isDiscountByAmount && this.discountPercentage > 0)) {
			//discount amount including taxes
			discountAmountWithTaxes = discountAmount.add(taxesCalculator.getTotalQuotesTaxExcluded(discountAmount.doubleValue(), taxesToUse)).setScale(decimalCount, RoundingMode.HALF_UP);
		}

		if (documentLine.isDiscountByAmount){
			// For an amount discount the percentage is derived back from the gross of price and
			// modifiers. Example: 2 units at 5.00 plus modifiers of 2.00 give 12.00, and a
			// discount of 3.00 stores 25. A zero total stores 0 instead of dividing.
			double totalAmount = documentLine.getUnits() * documentLine.getPrice().doubleValue() + documentLine.getModifiersAmount(decimalCount, false).doubleValue();
			
			if (totalAmount != 0)
				documentLine.discount = documentLine.getDiscountAmount().doubleValue() / totalAmount * 100;
			else
				documentLine.discount = 0;	
		}
		else
			documentLine.setDiscountAmount(discountAmount);
		
		documentLine.setBaseAmount(baseAmount);
		documentLine.setTaxesAmount(taxAmount);
		documentLine.setNetAmount(netAmount);
		documentLine.setDiscountAmountWithTaxes(discountAmountWithTaxes);
	}

	/**
	 * Calculates amount without taxes
	 * @param amount Amount
	 * @param taxList List of taxes to be discounted from amount if the price includes them
	 * @return Amount without taxes
	 */
	public BigDecimal calculateAmountWithoutTaxes(BigDecimal amount, List<Tax> taxList) {
		// The list is wrapped in a DocumentLineTaxes so the included quotes can be extracted from
		// amount; unlike the overload below, an empty list still goes to the calculator.
		DocumentLineTaxes taxes = new DocumentLineTaxes();
		taxes.addTaxes(taxList);
		return amount.subtract(taxesCalculator.getTotalQuotesTaxIncluded(amount, taxes, daoTax));
	}

	/**
	 * Calculates amount without taxes
	 * @param amount Amount
	 * @param taxes Taxes to be discounted from amount if the price includes them
	 * @return Amount without taxes
	 */
	public BigDecimal calculateAmountWithoutTaxes(BigDecimal amount, DocumentLineTaxes taxes) {
		// Null or empty taxes return amount unchanged without calling the calculator.
		if (taxes == null || taxes.isEmpty()) {
			return amount;
		} else {
			return amount.subtract(taxesCalculator.getTotalQuotesTaxIncluded(amount, taxes, daoTax));
		}
	}

	public BigDecimal calculateAmountWithTaxes(BigDecimal amount, List<Tax> taxList) {
		// Adds the tax-excluded quotes of amount to amount, for the given taxes wrapped in a
		// DocumentLineTaxes.
		DocumentLineTaxes taxes = new DocumentLineTaxes();
		taxes.addTaxes(taxList);
		return amount.add(taxesCalculator.getTotalQuotesTaxExcluded(amount, taxes));
	}

	public BigDecimal calculateAmountWithTaxes(BigDecimal amount, DocumentLineTaxes taxes) {
		// Null or empty taxes return amount unchanged without calling the calculator.
		if (taxes == null || taxes.isEmpty()) {
			return amount;
		} else {
			return amount.add(taxesCalculator.getTotalQuotesTaxExcluded(amount, taxes));
		}
	}

	/** 
	 * Calculate the aggregated amounts of a document-line without tax included. 
	 * That is the sum of the line and its modifiers amounts
	 * If the line is a menu and it has several taxes (breaks down taxes of menu), 
	 * the aggregated amounts are calculated using a total price where taxes are not included.
	 * Then, each tax amount is applied over this aggregated price using its own weight.
	 * */
	private void calculateAggregateAmountsTaxExcluded(DocumentLine documentLine, boolean applyLinkedTax){
		
		if (documentLine.isMenu && documentLine.getTaxes().size() > 1){ //the line is a menu that breaks down taxes
			BigDecimal price, amount, aggregateAmount, aggregateAmountWithTaxes, discount, discountAmount, taxesAmount;

			price = documentLine.getPrice() == null? BigDecimal.ZERO: documentLine.getPrice();
			amount = BigDecimal.valueOf(documentLine.getUnits()).multiply(price).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
			amount = amount.add(documentLine.getModifiersAmount(decimalCount));
			
			if (documentLine.isDiscountByAmount)
				discount = documentLine.getDiscountAmount();
			else
				discount = new BigDecimal(amount.doubleValue() * discountPercentage/100).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
			
			aggregateAmount = amount.subtract(discount).setScale(decimalCount, RoundingMode.HALF_UP);
			
			BigDecimal _100 = new BigDecimal("100");
			taxesAmount = BigDecimal.ZERO;
			
			for(DocumentLineTax documentLineTax : documentLine.getTaxes()){ 
				//the weighted price according to taxes
				BigDecimal weightedPrice = aggregateAmount.multiply(documentLineTax.getTaxWeightPercentage()).divide(_100, ROUNDING_DECIMALS, RoundingMode.HALF_UP);
				DocumentLineTaxes taxes = new DocumentLineTaxes();
				taxes.add(documentLineTax);
				taxesAmount = taxesAmount.add(taxesCalculator.getTotalQuotesTaxExcluded(weightedPrice, taxes));
			}

			BigDecimal discountTaxSum = BigDecimal.ZERO;
			if(documentLine.discount != 0) {
				discountTaxSum = taxesCalculator.getTotalQuotesTaxExcluded(discount, this.taxes).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
			}
			aggregateAmountWithTaxes = aggregateAmount.add(taxesAmount);
			documentLine.setAggregateDiscount(discount);
			documentLine.setAggregateAmount(aggregateAmount);
			documentLine.setAggregateAmountWithTaxes(aggregateAmountWithTaxes);
			documentLine.setTaxesAmount(taxesAmount);
			documentLine.setNetAmount(documentLine.getBaseAmount().add(taxesAmount));
			discountAmount = discount.add(discountTaxSum);
			documentLine.setAggregateDiscountWithTaxes(discountAmount);
		}
		else if (applyLinkedTax){ //the line and its modifiers are taxed with their own taxes
			// The discount is split over the line and each modifier in proportion to their
			// amounts, and each part is taxed with its own taxes. Example: a unit amount of 8.00,
			// modifiers of 2.00 and a discount of 1.00 give amount 10.00, a line share of 0.80 and
			// a line base of 7.20; a 2.00 modifier takes 0.20, leaving 1.80.
			BigDecimal unitAmount = BigDecimal.valueOf(documentLine.getUnits()).multiply(documentLine.getPrice()).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
			BigDecimal amount;
			// A negative line amount takes the modifiers amount away instead of adding it; the
			// branch below uses the same rule.
			if(unitAmount.doubleValue() >= 0)
				amount = unitAmount.add(documentLine.getModifiersAmount(decimalCount));
			else
				amount = unitAmount.subtract(documentLine.getModifiersAmount(decimalCount));

			BigDecimal discountAmount;
			if(documentLine.isDiscountByAmount)
				discountAmount = documentLine.getDiscountAmount();
			else
				discountAmount = new BigDecimal(amount.doubleValue() * this.discountPercentage/100).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);

			BigDecimal baseAmount = amount.subtract(discountAmount).setScale(decimalCount, RoundingMode.HALF_UP);
			BigDecimal aggregateTaxes = BigDecimal.ZERO;
			BigDecimal aggregateDiscountTaxes = BigDecimal.ZERO;

			//the discount is shared between the line and its modifiers in proportion to their amounts
			BigDecimal lineDiscount;
			// A zero discount skips the share calculation and gives zero.
			if (discountAmount.compareTo(BigDecimal.ZERO) != 0)
				lineDiscount = BigDecimal.valueOf(discountAmount.doubleValue() / amount.doubleValue() * unitAmount.doubleValue()).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
			else
				lineDiscount = BigDecimal.ZERO;

			BigDecimal lineBaseAmount = unitAmount.subtract(lineDiscount).setScale(decimalCount, RoundingMode.HALF_UP);
			// The line's own discount taxes and base taxes are added first; each modifier below
			// adds its own.
			aggregateDiscountTaxes = aggregateDiscountTaxes.add(taxesCalculator.getTotalQuotesTaxExcluded(lineDiscount, documentLine.getTaxes()).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP));
			aggregateTaxes = aggregateTaxes.add(taxesCalculator.getTotalQuotesTaxExcluded(lineBaseAmount, documentLine.getTaxes()));

			if (!documentLine.getModifiers().isEmpty()) {
				for (DocumentLine modifier : documentLine.getModifiers()) {
					// Each modifier's amount is its own units times price, not multiplied by the
					// parent's units.
					BigDecimal modifierAmount = BigDecimal.valueOf(modifier.getUnits()).multiply(modifier.getPrice()).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
					BigDecimal modifierDiscount;
					if (discountAmount.compareTo(BigDecimal.ZERO) != 0)
						modifierDiscount = BigDecimal.valueOf(discountAmount.doubleValue() / amount.doubleValue() * modifierAmount.doubleValue()).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
					else
						modifierDiscount = BigDecimal.ZERO;

					BigDecimal modifierBaseAmount = modifierAmount.subtract(modifierDiscount).setScale(decimalCount, RoundingMode.HALF_UP);
					aggregateDiscountTaxes = aggregateDiscountTaxes.add(taxesCalculator.getTotalQuotesTaxExcluded(modifierDiscount, modifier.getTaxes()).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP));
					aggregateTaxes = aggregateTaxes.add(taxesCalculator.getTotalQuotesTaxExcluded(modifierBaseAmount, modifier.getTaxes()));
				}
			}

			// The aggregate with taxes is the rounded total base plus the per-part taxes summed
			// above.
			BigDecimal aggregateAmountWithTaxes = baseAmount.add(aggregateTaxes);

			documentLine.setAggregateDiscount(discountAmount);
			documentLine.setAggregateAmount(baseAmount);
			documentLine.setAggregateAmountWithTaxes(aggregateAmountWithTaxes);
			documentLine.setAggregateDiscountWithTaxes(discountAmount.add(aggregateDiscountTaxes));
		}
		else if (documentLine.hasModifiersWithPrices()) { //the line has modifiers and taxes are not included
			// Without linked tax, the modifiers are folded into one gross amount and taxed with
			// the line's taxes captured in doCalculateLine, not with their own.
			BigDecimal amount = BigDecimal.valueOf(documentLine.getUnits()).multiply(documentLine.getPrice()).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
			BigDecimal aggregateAmount;
			if(amount.doubleValue() >= 0)
				aggregateAmount = amount.add(documentLine.getModifiersAmount(decimalCount));
			else
				aggregateAmount = amount.subtract(documentLine.getModifiersAmount(decimalCount));
			BigDecimal discountAmount;
			if (documentLine.isDiscountByAmount)
				discountAmount = documentLine.getDiscountAmount();
			else
				discountAmount = new BigDecimal(aggregateAmount.doubleValue() * discountPercentage/100).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
			aggregateAmount = aggregateAmount.subtract(discountAmount).setScale(decimalCount, RoundingMode.HALF_UP);
			BigDecimal aggregateAmountWithTaxes = aggregateAmount.add(taxesCalculator.getTotalQuotesTaxExcluded(aggregateAmount, this.taxes));
			BigDecimal aggregateDiscountTaxes = taxesCalculator.getTotalQuotesTaxExcluded(discountAmount, this.taxes).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
			documentLine.setAggregateDiscount(discountAmount);
			documentLine.setAggregateAmount(aggregateAmount);
			documentLine.setAggregateAmountWithTaxes(aggregateAmountWithTaxes);
			documentLine.setAggregateDiscountWithTaxes(discountAmount.add(aggregateDiscountTaxes));
		}
		else { //the line has no modifiers with prices
			// No priced modifiers: the aggregates are the line's own amounts, so
			// calculateAmountsTaxExcluded must have run first.
			documentLine.setAggregateAmount(documentLine.getBaseAmount());
			documentLine.setAggregateDiscount(documentLine.getDiscountAmount());
			documentLine.setAggregateAmountWithTaxes(documentLine.getNetAmount());
			documentLine.setAggregateDiscountWithTaxes(documentLine.getDiscountAmountWithTaxes());
		}
	}
	
	private void calculateAmountsTaxIncluded(DocumentLine documentLine, boolean applyLinkedTax, boolean customerLinkedTax){
		BigDecimal amount, netAmount, discountAmount, taxesAmount, baseAmount;
		
		// Tax-included pricing: the price already contains taxes, so net is gross minus discount
		// and taxes are extracted from it. Example: 1 unit at 12.10 with no discount gives net
		// 12.10; if the included quotes are 2.10, base is 10.00.
		amount = BigDecimal.valueOf(documentLine.getUnits()).multiply(documentLine.getPrice()).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
		
		//net amount of the modifiers with price
		for (DocumentLine modifier : documentLine.getModifiers()) {
			// BigDecimal.equals compares scale too, so only a zero of scale 0 skips a modifier
			// here.
			if (!modifier.getPrice().equals(BigDecimal.ZERO))
				modifier.setNetAmount(BigDecimal.valueOf(modifier.getUnits()).multiply(modifier.getPrice()).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP));
		}
		
		if (documentLine.isDiscountByAmount){
			// After one pass, the line's discountAmount holds the tax-free part (set below) while
			// discountAmountWithTaxes holds the gross discount, so the gross value is read first.
			// The field value is the fallback when no gross value is stored yet.
			if (documentLine.getDiscountAmountWithTaxes().compareTo(BigDecimal.ZERO) != 0)
				discountAmount = documentLine.getDiscountAmountWithTaxes().setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
			else
				discountAmount = BigDecimal.valueOf(this.discountAmount).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
		}
		else
			discountAmount = BigDecimal.valueOf(amount.doubleValue() * this.discountPercentage/100).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
				
		netAmount = amount.subtract(discountAmount).setScale(decimalCount, RoundingMode.HALF_UP);

		//calculate taxes when the tax is included in the price
		DocumentLineTaxes taxesToUse;
		if(applyLinkedTax){
			taxesToUse = documentLine.getTaxes();
		}
		else
			taxesToUse = this.taxes;

		taxesAmount = taxesCalculator.getTotalQuotesTaxIncluded(netAmount, taxesToUse, daoTax, customerLinkedTax).setScale(decimalCount, RoundingMode.HALF_UP);
		
		// A zero net gives a zero base directly.
		if (netAmount.compareTo(BigDecimal.ZERO) != 0)
			baseAmount = netAmount.subtract(taxesAmount); 
		else	
			baseAmount = BigDecimal.ZERO;
		
		// When the customer applies linked tax, the second tax's percentage is charged on top of
		// the base, so net and taxes both grow while base stays the same. Example: net 12.10,
		// taxes 2.10, base 10.00 and a 5% linked tax give 0.50, making net 12.60, taxes 2.60 and
		// base 10.00.
		if (taxesToUse.size() == 2 && taxesToUse.get(1).isLinkedTax && customerLinkedTax){

			BigDecimal linkedTaxAmount = baseAmount.multiply(BigDecimal.valueOf(taxesToUse.get(1).percentage / 100.0)).setScale(decimalCount, RoundingMode.HALF_UP);

			netAmount = netAmount.add(linkedTaxAmount);
			taxesAmount = taxesAmount.add(linkedTaxAmount);
			baseAmount = netAmount.subtract(taxesAmount);
		}
					
		// The discount here is gross; its included quotes are taken out, so discountAmount ends up
		// holding the tax-free part and discountAmountWithTaxes the gross.
		BigDecimal discountAmountTaxesIncluded = taxesCalculator.getTotalQuotesTaxIncluded(discountAmount, taxesToUse, daoTax, customerLinkedTax).setScale(decimalCount, RoundingMode.HALF_UP);		
		BigDecimal discountAmountWithoutTaxes = discountAmount.subtract(discountAmountTaxesIncluded).setScale(decimalCount, RoundingMode.HALF_UP);
		
		documentLine.setNetAmount(netAmount);
		documentLine.setDiscountAmountWithTaxes(discountAmount);
		documentLine.setTaxesAmount(taxesAmount);
		documentLine.setBaseAmount(baseAmount);	
		documentLine.setDiscountAmount(discountAmountWithoutTaxes);
		
		if (documentLine.isDiscountByAmount){
			// The percentage is taken against the gross total. Example: amount 10.00 plus
			// modifiers of 2.00 with a discount of 3.00 stores 25, which
			// calculateAggregateAmountsTaxIncluded then applies as a percentage to the aggregate
			// total.
			double totalAmount = amount.doubleValue() + documentLine.getModifiersAmount(decimalCount, true).doubleValue();
			
			if (totalAmount != 0)
				documentLine.discount = discountAmount.doubleValue() / totalAmount * 100;
			else
				documentLine.discount = 0;	
		}
	}
	
	private void calculateAggregateAmountsTaxIncluded(DocumentLine documentLine, int decimalCount, boolean applyLinkedTax){
		//calculate the aggregate amounts of the line and its modifiers
		BigDecimal price, amount, aggregateAmount, discount, discountWithTaxes, taxesAmount, aggregateAmountWithTaxes;
		
		// Only priced modifiers need separate aggregates. The discount comes from the percentage
		// in documentLine.discount, which for amount discounts was just derived in
		// calculateAmountsTaxIncluded.
		if (documentLine.hasModifiersWithPrices()){
			price = documentLine.getPrice() == null? BigDecimal.ZERO: documentLine.getPrice();
			amount = BigDecimal.valueOf(documentLine.getUnits()).multiply(price).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
			amount = amount.add(documentLine.getModifiersAmount(decimalCount));
			
			if (documentLine.discount == 0)
				discount = BigDecimal.ZERO;
			else
				discount = new BigDecimal(amount.doubleValue() * documentLine.discount/100).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
			
			aggregateAmountWithTaxes = amount.subtract(discount).setScale(decimalCount, RoundingMode.HALF_UP);

			// With linked tax, each taxes are extracted from its own gross amount of units times
			// price, reduced by the line discount percentage.
			if(applyLinkedTax){
				// Example: a 10% discount gives a factor of 0.9, so a modifier of 2 units at 1.50
				// is taxed on 2.70 gross with its own taxes, and the line on its units times price
				// times 0.9.
				BigDecimal discountFactor = BigDecimal.valueOf(1 - documentLine.discount / 100);
				BigDecimal modifierTaxes = BigDecimal.ZERO;
				//add to taxes the taxes of the modifiers
				if (!(documentLine.getModifiers().isEmpty())) {
					for (DocumentLine modifier : documentLine.getModifiers()) {
						modifierTaxes = modifierTaxes.add(taxesCalculator.getTotalQuotesTaxIncluded(BigDecimal.valueOf(modifier.getUnits()).multiply(modifier.getPrice()).multiply(discountFactor).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP), modifier.getTaxes(), daoTax));
					}
				}
				taxesAmount = modifierTaxes.add(taxesCalculator.getTotalQuotesTaxIncluded(BigDecimal.valueOf(documentLine.getUnits()).multiply(documentLine.getPrice()).multiply(discountFactor).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP), documentLine.getTaxes(), daoTax));
			}
			else
				taxesAmount = taxesCalculator.getTotalQuotesTaxIncluded(aggregateAmountWithTaxes, this.taxes, daoTax);
			
			aggregateAmount = aggregateAmountWithTaxes.subtract(taxesAmount);
			
			BigDecimal aggregateDiscountTaxes = BigDecimal.ZERO;
			// Taxes on the discount always use the line's taxes, even when applyLinkedTax split
			// the taxes above.
			if(documentLine.discount != 0){
				aggregateDiscountTaxes = taxesCalculator.getTotalQuotesTaxIncluded(discount, this.taxes, daoTax).setScale(ROUNDING_DECIMALS, RoundingMode.HALF_UP);
			}

			discountWithTaxes = discount;

			documentLine.setAggregateAmountWithTaxes(aggregateAmountWithTaxes);
			documentLine.setAggregateDiscountWithTaxes(discountWithTaxes);
			documentLine.setAggregateAmount(aggregateAmount);
			// The aggregate discount is the gross discount minus the taxes it includes.
			documentLine.setAggregateDiscount(discountWithTaxes.subtract(aggregateDiscountTaxes));
		}
		else {
			// No priced modifiers: the line's own amounts, stored just before by
			// calculateAmountsTaxIncluded, are copied.
			documentLine.setAggregateAmount(documentLine.getBaseAmount());	
			documentLine.setAggregateDiscount(documentLine.getDiscountAmount());
			documentLine.setAggregateAmountWithTaxes(documentLine.getNetAmount());
			documentLine.setAggregateDiscountWithTaxes(documentLine.getDiscountAmountWithTaxes());
		}
	}
	
	//set all amounts to zero
	private void setAmountsToZero(DocumentLine documentLine){
		// Used for a zero-price modifier; its aggregate fields are zeroed separately by
		// setAggregateAmountsToZero.
		documentLine.setDiscountAmount(BigDecimal.ZERO);
		documentLine.setBaseAmount(BigDecimal.ZERO);	
		documentLine.setTaxesAmount(BigDecimal.ZERO);
		documentLine.setNetAmount(BigDecimal.ZERO);
		documentLine.setDiscountAmountWithTaxes(BigDecimal.ZERO);
	}

	private void setAggregateAmountsToZero(DocumentLine documentLine){
		// Applied to every modifier, so a modifier never carries totals of its own.
		documentLine.setAggregateAmount(BigDecimal.ZERO);
		documentLine.setAggregateAmountWithTaxes(BigDecimal.ZERO);
		documentLine.setAggregateDiscount(BigDecimal.ZERO);
		documentLine.setAggregateDiscountWithTaxes(BigDecimal.ZERO);		
	}	
}
