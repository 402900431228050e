/*
 * Builds per-line tax summaries for a document, then checks the amounts on its lines, tax records
 * and summary lines against the header totals, nudging them in small rounding steps when they
 * disagree. calculateSummaryLines turns each type 0 or type 5 line into DocumentLineSummary rows,
 * spreading any header discount and deriving base, tax and net from the line's tax percentage;
 * menus are split into prorated component rows. checkDocumentAmounts first runs checkBasesAndTaxes
 * on the per-tax rounding map. It then compares DocumentTax records, lines and summary rows with
 * the header in that order, rejecting gaps above a tolerance that grows with the number of entries
 * and otherwise spreading the gap through the adjust methods. Those methods change the document in
 * place and mark what they touch as modified.
 */
package icg.android.database.models.document.documentEditor.totalsCalculator;

import icg.android.database.services.taxes.DaoTax;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.tax.Tax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every method is static and works only on the Document, DaoTax and map passed in, so no instance
 * is ever needed.
 */
public class SAFTCalculator {

	// Generamos las líneas resumen a partir de las líneas del documento (tipos 0 y 5); los menús con componentes
    // se resumen por componente
	public static List<DocumentLineSummary> calculateSummaryLines(Document document, DaoTax daoTaxes)
	{
		// Rows are appended in document order, and a line's own row always comes before its
		// components' rows: addSummaryLine adds itself before recursing, and addMenuSummaryLine
		// adds the zeroed menu row first.
		List<DocumentLineSummary> summaryLines = new ArrayList<DocumentLineSummary>();

		for (DocumentLine documentLine : document.getLines())
		{
			// Other line types, such as the type 1 and type 2 lines that checkDocumentAmounts
			// treats as header discount and service charge lines, get no summary row.
			if (documentLine.lineType == 0 || documentLine.lineType == 5)
			{
                // A menu without components falls through to addSummaryLine and is summarized like
                // an ordinary line, using its own amounts.
                if (documentLine.isMenu && !documentLine.getModifiers().isEmpty())
                {
                	addMenuSummaryLine(documentLine, document, summaryLines, daoTaxes);
                }
                else
				{
					addSummaryLine(documentLine, document, summaryLines, 0, 0);
				}
			}			
		}

		return summaryLines;
	}

	/**
	 * Turns a header discount given as an amount into a percentage of the document's type 0 lines,
	 * measured on net amounts when prices include tax and on base amounts otherwise. Example: a
	 * discount of 5 over lines totalling 50 gives 10. Returns 0 when there is no header discount,
	 * when the discount is 0 or when the lines sum to 0, which also avoids dividing by zero.
	 */
	private static double calculateEquivalentPercentage(Document document)
	{
		double discount = 0;
		double baseAmountOrNetAmount = 0;

		if (document.getHeader().getDiscount() != null)
		{
			discount = document.getHeader().getDiscount().discountByAmount;

			// sumamos todas las líneas normales
			for (DocumentLine line : document.getLines())
			{
				if (line.lineType == 0)
				{
					baseAmountOrNetAmount += document.getHeader().isTaxIncluded ? line.getNetAmount().doubleValue() : line.getBaseAmount().doubleValue();
				}
			}

			if (baseAmountOrNetAmount != 0 && discount != 0)
				discount = (discount * 100) / baseAmountOrNetAmount;
			else
				discount = 0;
		}

		return discount;
	}

	/**
	 * Appends one row for a line and, recursively, one for each of its components. A taxId and
	 * taxPercentage of both 0 mean the line's own first tax is used; any other pair is forced onto
	 * the row, which is how components inherit the parent's tax. A parent without taxes passes 0
	 * and 0, so its components fall back to their own first tax.
	 */
	private static void addSummaryLine(DocumentLine documentLine, Document document, List<DocumentLineSummary> summaryLines,
			int taxId, double taxPercentage)
	{
		BigDecimal orderDiscount;
		double discountPercentage;
		DocumentLineSummary summaryLine;

        // The header discount as a positive percentage: discountType 0 uses the stored percentage,
        // any other type converts the amount through calculateEquivalentPercentage, and no header
        // discount gives 0. It is recomputed for every line and component.
        discountPercentage = Math.abs(document.getHeader().getDiscount() != null ? document.getHeader().discountType == 0 ? document.getHeader().getDiscount().discountPercentage : calculateEquivalentPercentage(document) : 0);

		summaryLine = new DocumentLineSummary();

		summaryLine.setDocumentId(document.getHeader().getDocumentId());
		summaryLine.lineNumber = documentLine.lineNumber;
		if (taxId == 0 && taxPercentage == 0) {
			// Only the first DocumentLineTax is read, so further taxes on the line do not reach
			// the row. With no taxes, taxId is not set here and the 0 percentage sends the row
			// down the exempt branches below.
			if (!documentLine.getTaxes().isEmpty()) {
				summaryLine.taxId = documentLine.getTaxes().get(0).taxId;
				summaryLine.taxPercentage = documentLine.getTaxes().get(0).percentage;
			} else {
				summaryLine.taxPercentage = 0;
			}
		} else {
			summaryLine.taxId = taxId;
			summaryLine.taxPercentage = taxPercentage;
		}

		if (document.getHeader().isTaxIncluded)
		{           	
			orderDiscount = BigDecimal.ZERO;

			// With tax included, the header discount is not applied to type 5 lines. When the
			// discount is not a plain percentage, it is also not applied to lines with a positive
			// modifierGroupId.
			if ((documentLine.modifierGroupId <= 0 || document.getHeader().discountType == 0) && (documentLine.lineType != 5))
			{
				orderDiscount = getDiscount(documentLine.getNetAmount(), discountPercentage);
			}

			// Example: net 12.10, a 10 percent header discount and 21 percent tax give an order
			// discount of 1.21, a row net of 10.89, a base of 10.89 / 1.21 = 9.000000 and a tax
			// amount of 1.890000.
			summaryLine.net = documentLine.getNetAmount().subtract(orderDiscount);
			// The row discount joins the line's own discount, taken with taxes, to its share of
			// the header discount. Below, tax is stripped from both discount and net when the row
			// has a tax percentage.
			orderDiscount = documentLine.getDiscountAmountWithTaxes().add(orderDiscount);

            //Si depende de una tasa, calcular la base y el importe de taxes
            if (summaryLine.taxPercentage != 0) {
                summaryLine.discount = removeTaxes(orderDiscount, summaryLine.taxPercentage);
                summaryLine.baseAmount = removeTaxes(summaryLine.net, summaryLine.taxPercentage);
                summaryLine.taxAmount = summaryLine.net.subtract(summaryLine.baseAmount);
            } else {
                summaryLine.discount = orderDiscount;
                summaryLine.baseAmount = summaryLine.net;
                summaryLine.taxAmount = BigDecimal.ZERO;
            }
		}
		else
		{	
			// Without tax included, the header discount applies to every row, with no
			// modifier-group or type 5 exception. Example: base 100, a 10 percent discount and 21
			// percent tax give base 90, a discount of the line discount plus 10, tax 18.900000 and
			// net 108.900000.
			orderDiscount = getDiscount(documentLine.getBaseAmount(), discountPercentage);

            summaryLine.baseAmount = documentLine.getBaseAmount().subtract(orderDiscount);
            summaryLine.discount = documentLine.getDiscountAmount().add(orderDiscount);

			//Si depende de una tasa, calcular el importe de taxes y el neto
			if (summaryLine.taxPercentage != 0) {
				summaryLine.taxAmount = getTaxes(summaryLine.baseAmount, summaryLine.taxPercentage); 
				summaryLine.net = summaryLine.baseAmount.add(summaryLine.taxAmount);      
			} else {
				summaryLine.net = summaryLine.baseAmount;
				summaryLine.taxAmount = BigDecimal.ZERO;
			}	
		}

		summaryLines.add(summaryLine);

		//Si tiene componentes, hacemos lo mismo con todos ellos (heredan la tasa de la línea padre)
		if (!documentLine.getModifiers().isEmpty()) {
			// The recursion reaches modifiers at any depth, and each level passes down the tax of
			// the row just built.
			for (DocumentLine component : documentLine.getModifiers()) {
				addSummaryLine(component, document, summaryLines, summaryLine.taxId, summaryLine.taxPercentage);
			}
		}
	}

	/**
	 * Writes a zero row for the menu line so that its line number still appears among the
	 * summaries, then one row per component. Component amounts come from the prorated menu values
	 * held on each component.
	 */
	private static void addMenuSummaryLine(DocumentLine documentLine, Document document, List<DocumentLineSummary> summaryLines,
			DaoTax daoTaxes)
	{
		DocumentLineSummary summaryLine = new DocumentLineSummary();

		summaryLine.setDocumentId(document.getHeader().getDocumentId());
		summaryLine.lineNumber = documentLine.lineNumber;

		// la línea del menú va a 0; los importes se reparten en sus componentes
		summaryLine.net = BigDecimal.ZERO;
		summaryLine.discount = BigDecimal.ZERO;
		summaryLine.baseAmount = BigDecimal.ZERO;
		summaryLine.taxAmount = BigDecimal.ZERO;
		summaryLines.add(summaryLine);

		if (!documentLine.getModifiers().isEmpty())
		{
			for (DocumentLine component : documentLine.getModifiers())
			{
				addMenuComponentSummaryLine(component, document, documentLine, summaryLines, daoTaxes);
			}
		}
	}

	/**
	 * Builds the row for one menu component. Its tax comes from menuComponentTaxId looked up
	 * through DaoTax, not from the component's taxes. Its amounts start from menuProRatedAmount or
	 * menuProRatedBase, taken as zero when null. category is the menu line, whose discount is
	 * spread over the component.
	 */
	private static void addMenuComponentSummaryLine(DocumentLine component, Document document, DocumentLine category,
			List<DocumentLineSummary> summaryLines, DaoTax daoTaxes) 
	{
		double discountPercentage;
		BigDecimal orderDiscount;
		BigDecimal orderBaseAmount;
		BigDecimal orderNetAmount;

		DocumentLineSummary summaryLine = new DocumentLineSummary();

		summaryLine.setDocumentId(document.getHeader().getDocumentId());
		summaryLine.lineNumber = component.lineNumber;
		summaryLine.taxId = component.menuComponentTaxId;
		// A tax id that cannot be found, or whose lookup throws, yields 0 percent, so the row is
		// handled as exempt.
		summaryLine.taxPercentage = getTaxPercentageFromId(component.menuComponentTaxId, daoTaxes);

		discountPercentage = Math.abs(document.getHeader().getDiscount() != null ? document.getHeader().discountType == 0 ? document.getHeader().getDiscount().discountPercentage : calculateEquivalentPercentage(document) : 0);

		// When the menu has a discount amount but no percentage, the percentage is derived from
		// the amount: a discount of 2 on a net of 20 gives 10. If prices include tax but the menu
		// net is 0, the base is used instead, and with both at 0 the percentage stays 0.
		double categoryDiscountPercentage = category.discount;
		if ((category.discount == 0) && (category.getDiscountAmount().compareTo(BigDecimal.ZERO) != 0))
		{
			if ((document.getHeader().isTaxIncluded) && (category.getNetAmount().compareTo(BigDecimal.ZERO) != 0))
			{
				categoryDiscountPercentage = (category.getDiscountAmount().doubleValue() * 100) / category.getNetAmount().doubleValue();
			}
			else
			{
				if (category.getBaseAmount().compareTo(BigDecimal.ZERO) != 0)
				{
					categoryDiscountPercentage = (category.getDiscountAmount().doubleValue() * 100) / category.getBaseAmount().doubleValue();
				}
			}
		}

		if (document.getHeader().isTaxIncluded)
		{           	
			// A non-zero prorated discount stored on the component wins; otherwise the menu's
			// percentage is applied to the component's prorated net.
			orderNetAmount = component.menuProRatedAmount != null ? component.menuProRatedAmount : BigDecimal.ZERO;
			if ((component.menuProRatedDiscount != null) && (component.menuProRatedDiscount.compareTo(BigDecimal.ZERO) != 0)) {
				orderDiscount = component.menuProRatedDiscount;
			}
			else {
				orderDiscount = getDiscount(orderNetAmount, categoryDiscountPercentage);
			}

			// In this branch orderBaseAmount holds the component's share of the header discount;
			// it is taken off the net and added to the discount.
			orderBaseAmount = getDiscount(orderNetAmount, discountPercentage);

			summaryLine.net = orderNetAmount.subtract(orderBaseAmount);
			orderDiscount = orderDiscount.add(orderBaseAmount);
			//Si depende de una tasa, calcular la base y el importe de taxes
			if (summaryLine.taxPercentage != 0) {
				summaryLine.discount = removeTaxes(orderDiscount, summaryLine.taxPercentage);
				summaryLine.baseAmount = removeTaxes(summaryLine.net, summaryLine.taxPercentage);
				summaryLine.taxAmount = summaryLine.net.subtract(summaryLine.baseAmount);
			} else {
				summaryLine.discount = orderDiscount;
				summaryLine.baseAmount = summaryLine.net;
				summaryLine.taxAmount = BigDecimal.ZERO;
			}

			summaryLines.add(summaryLine);
		}
		else 
		{	
			orderBaseAmount = component.menuProRatedBase != null ? component.menuProRatedBase : BigDecimal.ZERO;
			if ((component.menuProRatedDiscount != null) && (component.menuProRatedDiscount.compareTo(BigDecimal.ZERO) != 0)) {
				orderDiscount = component.menuProRatedDiscount;
			}
			else {
				orderDiscount = getDiscount(orderBaseAmount, categoryDiscountPercentage);
			}

			// In this branch orderNetAmount holds the header discount share taken from the
			// prorated base, and the final discount is that share plus the component discount.
			orderNetAmount = getDiscount(orderBaseAmount, discountPercentage);
			summaryLine.baseAmount = orderBaseAmount.subtract(orderNetAmount);
			summaryLine.discount = orderNetAmount.add(orderDiscount);

			//Si depende de una tasa, calcular el importe de taxes y el neto
			if (summaryLine.taxPercentage != 0) {
				summaryLine.taxAmount = getTaxes(summaryLine.baseAmount, summaryLine.taxPercentage); 
				summaryLine.net = summaryLine.baseAmount.add(summaryLine.taxAmount);                            	
			} else {
				summaryLine.net = summaryLine.baseAmount;
				summaryLine.taxAmount = BigDecimal.ZERO;
			}

			summaryLines.add(summaryLine);
		}
	}

	/**
	 * Returns the given percentage of an amount, computed in double and rounded half-up to 6
	 * decimals; a 0 percentage returns BigDecimal.ZERO directly. Example: 12.10 at 10 gives
	 * 1.210000. A negative amount gives a negative discount.
	 */
	private static BigDecimal getDiscount(BigDecimal amount, double percentage)
	{
		double result;
		BigDecimal decimalResult;

		if (percentage == 0) 
		{
			return BigDecimal.ZERO;
		} 

		result = amount.doubleValue() * (percentage / 100);             

		decimalResult = new BigDecimal(result).setScale(6 , RoundingMode.HALF_UP);

		return decimalResult;
	}

	/**
	 * Removes tax from a tax-inclusive amount, rounding to 6 decimals: 121 at 21 percent gives
	 * 100.000000.
	 */
	private static BigDecimal removeTaxes(BigDecimal amount, double taxPercentage)
	{
		double result;
		BigDecimal decimalResult;

		result = amount.doubleValue() / ((taxPercentage / 100) + 1);

		decimalResult = new BigDecimal(result).setScale(6 , RoundingMode.HALF_UP);

		return decimalResult;
	}

	/**
	 * Tax on a tax-exclusive amount, rounded to 6 decimals: 90 at 21 percent gives 18.900000.
	 */
	private static BigDecimal getTaxes(BigDecimal amount, double percentage)          
	{
		double result;
		BigDecimal decimalResult;

		result = amount.doubleValue() * percentage / 100;
		decimalResult = new BigDecimal(result).setScale(6 , RoundingMode.HALF_UP);

		return decimalResult;
	}

	/**
	 * Any exception from the DAO is swallowed and, like a missing tax, results in 0.
	 */
	private static double getTaxPercentageFromId(int taxId, DaoTax daoTaxes)
	{
		double taxPercentage;
		Tax tax;

		taxPercentage = 0;

		try
		{
			tax = daoTaxes.getTaxById(taxId);

			if (tax != null)
				taxPercentage = tax.percentage;
		}
		catch (Exception ex) { }	

		return taxPercentage;
	}		

	//Comprueba que los importes de las líneas del docs cuadren con los importes de sus taxes
	public static boolean checkDocumentAmounts(Document document)
	{
		// Returns false when the header tax total differs from the DocumentTax records, when tax
		// records, lines or summary rows miss the header by more than their tolerance, or when
		// anything throws. Smaller gaps are corrected in place and the method returns true.
		// Documents with taxes to return are accepted without any check.
		BigDecimal lowTolerance;
		BigDecimal highTolerance;

		BigDecimal totalDif;
        double delta;

		BigDecimal netAmount;
		BigDecimal taxAmount;
		BigDecimal totalLines;
		BigDecimal totalTaxes;
        BigDecimal sumTaxAmounts;
        BigDecimal sumTaxBases;
        BigDecimal totalSummaryLines;
        BigDecimal signedTotalSummaryLines;

		int decimals;

		boolean existsHeaderDiscountLines;
		boolean existsServiceChargeLine;

		if (document.containsTaxesToReturn()) {
			return true;
		}

		try {
			decimals = document.getHeader().getCurrency().decimalCount;

			// Runs first and changes line tax and base amounts per tax id, so the line totals
			// gathered below already include those corrections.
			checkBasesAndTaxes(document, document.taxesRounding, decimals);

			// delta is 1 for currencies without decimals and 0.01 otherwise, and is multiplied by
			// a count of taxes or lines to form each high tolerance. lowTolerance is the gap below
			// which nothing is adjusted.
			if (decimals == 0) {
				delta = 1;
			} else {
				delta = 0.01;
			}
	
			if (decimals == 0) {
				lowTolerance = new BigDecimal("0.01");
			} else {
			    lowTolerance = new BigDecimal("0.001");
			}

			// The header's total rounding is removed before every comparison with netAmount.
			netAmount = document.getHeader().getNetAmount().subtract(document.getHeader().getTotalRounding());
			taxAmount = document.getHeader().getTaxesAmount();
	
			totalLines = BigDecimal.ZERO;
			totalTaxes = BigDecimal.ZERO;
	
	        existsServiceChargeLine = false;
	        existsHeaderDiscountLines = false;
			
			for (DocumentLine documentLine : document.getLines()) {
				// las líneas de tipo 4 no se suman
				if (documentLine.lineType == 4) {
					continue;
				}
				// línea de descuento de cabecera
				if (documentLine.lineType == 1) {
					existsHeaderDiscountLines = true;
				}
				// línea de cargo de servicio
				if (documentLine.lineType == 2) {
					existsServiceChargeLine = true;
				}
	
				// Each line's base is reset to net minus taxes before summing, so the three
				// amounts agree on every counted line and on the first two modifier levels. Deeper
				// modifiers are neither corrected nor summed.
				if ((documentLine.getNetAmount().subtract(documentLine.getTaxesAmount())).compareTo(documentLine.getBaseAmount()) != 0) {
					documentLine.setBaseAmount(documentLine.getNetAmount().subtract(documentLine.getTaxesAmount()));
				}
	
				totalLines = totalLines.add(documentLine.getNetAmount());
				totalTaxes = totalTaxes.add(documentLine.getTaxesAmount());
                                
				// modificadores de primer y segundo nivel
				for (DocumentLine modifier : documentLine.getModifiers()) {
					if ((modifier.getNetAmount().subtract(modifier.getTaxesAmount())).compareTo(modifier.getBaseAmount()) != 0) {
						modifier.setBaseAmount(modifier.getNetAmount().subtract(modifier.getTaxesAmount()));
					}
					
					totalLines = totalLines.add(modifier.getNetAmount());
					totalTaxes = totalTaxes.add(modifier.getTaxesAmount());

					for (DocumentLine modifier2 : modifier.getModifiers()) {
						if ((modifier2.getNetAmount().subtract(modifier2.getTaxesAmount())).compareTo(modifier2.getBaseAmount()) != 0) {
							modifier2.setBaseAmount(modifier2.getNetAmount().subtract(modifier2.getTaxesAmount()));
						}
						totalLines = totalLines.add(modifier2.getNetAmount());
						totalTaxes = totalTaxes.add(modifier2.getTaxesAmount());
					}
				}
			}

	        // Header discount and service charge amounts are taken from the header only when no
	        // line of the matching type exists, so they are not counted twice. A service charge
	        // without a tax id is not added here; it is taken out of totalDif below.
	        if (!existsHeaderDiscountLines) {
	        	for (DocumentLine documentLine : document.getHeader().getHeaderDiscountLines()) {
					totalLines = totalLines.add(documentLine.getNetAmount());
					totalTaxes = totalTaxes.add(documentLine.getTaxesAmount());
	        	}
	        }
	        if ((!existsServiceChargeLine) && (document.getHeader().serviceCharge != null) && (document.getHeader().serviceCharge.taxId > 0)) {
	        	BigDecimal serviceTaxesAmount = document.getHeader().serviceCharge.getAmountWithTaxes().subtract(document.getHeader().serviceCharge.getAmount());
	        	totalLines = totalLines.add(document.getHeader().serviceCharge.getAmountWithTaxes());
	        	totalTaxes = totalTaxes.add(serviceTaxesAmount);
	        }

			// revisamos la suma de las fiscales porque debe cuadrar con la cabecera
			sumTaxAmounts = BigDecimal.ZERO;
			// sumTaxAmounts collects each DocumentTax's base plus tax, the gross amount compared
			// with netAmount. sumTaxBases collects only the tax amounts, compared with the header
			// tax total.
			sumTaxBases = BigDecimal.ZERO;
			for (DocumentTax documentTax : document.getTaxes()) {
				sumTaxAmounts = sumTaxAmounts.add(documentTax.getTaxBase().add(documentTax.getTaxAmount()));
				sumTaxBases = sumTaxBases.add(documentTax.getTaxAmount());
			}

			totalSummaryLines = BigDecimal.ZERO;
			signedTotalSummaryLines = BigDecimal.ZERO;
	        // Summary rows with a null net or tax count as zero. signedTotalSummaryLines sums nets
	        // and totalSummaryLines sums tax amounts.
	        for (DocumentLineSummary summaryLine : document.getSummaryLines()) {
	            signedTotalSummaryLines = signedTotalSummaryLines.add(summaryLine.net != null ? summaryLine.net : BigDecimal.ZERO);
	            totalSummaryLines = totalSummaryLines.add(summaryLine.taxAmount != null ? summaryLine.taxAmount : BigDecimal.ZERO);
	        }

			// calculamos la diferencia descontando el cargo de servicio sin tasa y los recargos de los medios de pago
			totalDif = netAmount.subtract(sumTaxAmounts);
	        
			// totalDif starts as header net minus DocumentTax gross, and any untaxed service
			// charge and payment-mean charges are then taken out. Example: header net 100.00
			// against a gross of 99.50 and a payment-mean charge of 0.50 leaves totalDif at 0.
			if ((document.getHeader().serviceCharge != null) && (document.getHeader().serviceCharge.taxId == 0)) {
	        	totalDif = totalDif.subtract(document.getHeader().serviceCharge.getAmount());
			}

			for (DocumentPaymentMean documentPaymentMean : document.getPaymentMeans()) {
				if (documentPaymentMean.getChargeAmount().compareTo(BigDecimal.ZERO) != 0) {
					totalDif = totalDif.subtract(documentPaymentMean.getChargeAmount());
				}
			}

			// la suma de cuotas de las fiscales debe coincidir con la de la cabecera
			if ((taxAmount.subtract(sumTaxBases)).compareTo(BigDecimal.ZERO) != 0) {
				// Any difference at all rejects the document; this comparison has no tolerance.
				return false;
			}

			// A gap above lowTolerance is pushed onto the tax bases, but only when no line has
			// several taxes.
			if (totalDif.abs().compareTo(lowTolerance) > 0) {
				if (!document.linesHaveMultipleTaxes()) {
					adjustTaxesWithTotal(document, totalDif);
				}
			}  
	
	        // One delta is allowed per tax record, for example 0.03 with three taxes and two
	        // decimals. totalDif still holds its value from before adjustTaxesWithTotal, since
	        // BigDecimal is immutable and that method only reassigns its own parameter.
	        highTolerance = new BigDecimal(document.getTaxes().size() * delta);
	        if (totalDif.abs().compareTo(highTolerance) > 0) {
				return false;
			}
        
	        // revisamos que se cuadren todas las taxAmount y las taxBase de las líneas con su suma
            
            // si alguna línea tiene varias tasas no se ajusta al total
	        // en ese caso, damos el documento por válido, mejor confiar en las líneas
            
			totalTaxes = totalTaxes.setScale(decimals, RoundingMode.HALF_UP);
			// Both line sums are rounded to the currency's decimals before being compared with the
			// header. When lines carry several taxes, any gap is accepted as it is. Otherwise the
			// gap must fit within one delta per line counted by getLineCountWithAmount, and is
			// then spread by adjustLinesWithTotal.
			BigDecimal totalDif1 = netAmount.subtract(totalLines.setScale(decimals, RoundingMode.HALF_UP));
			BigDecimal totalDif2 = taxAmount.subtract(totalTaxes.setScale(decimals, RoundingMode.HALF_UP));
	
			if (totalDif1.compareTo(BigDecimal.ZERO) != 0 || totalDif2.compareTo(BigDecimal.ZERO) != 0) {
				if (!document.linesHaveMultipleTaxes()) {
					highTolerance = new BigDecimal(document.getLineCountWithAmount() * delta);

					if ((totalDif1.abs().compareTo(highTolerance) > 0) || (totalDif2.abs().compareTo(highTolerance) > 0)) {
						return false;
					}
					if ((totalDif1.abs().compareTo(lowTolerance) > 0) || (totalDif2.abs().compareTo(lowTolerance) > 0)) {
						adjustLinesWithTotal(document, totalDif1, totalDif2);
					}
				}
			}
	        
			// The same check for summary rows, with the tolerance counted by
			// getSummaryLineCountWithAmount and corrections made by adjustSummaryLinesWithTotal.
			signedTotalSummaryLines = signedTotalSummaryLines.setScale(decimals, RoundingMode.HALF_UP);
			totalDif1 = netAmount.subtract(signedTotalSummaryLines);
			totalDif2 = taxAmount.subtract(totalSummaryLines.setScale(decimals, RoundingMode.HALF_UP));
	
	        // si alguna línea tiene varias tasas no se ajustan los resúmenes al total
	        // en ese caso, damos el documento por válido, mejor confiar en las líneas

	        if (totalDif1.compareTo(BigDecimal.ZERO) != 0 || totalDif2.compareTo(BigDecimal.ZERO) != 0) {
				if (!document.linesHaveMultipleTaxes()) {
					highTolerance = new BigDecimal(document.getSummaryLineCountWithAmount() * delta);

					if ((totalDif1.abs().compareTo(highTolerance) > 0) || (totalDif2.abs().compareTo(highTolerance) > 0)) {
						return false;
					}

					if ((totalDif1.abs().compareTo(lowTolerance) > 0) || (totalDif2.abs().compareTo(lowTolerance) > 0)) {
				        adjustSummaryLinesWithTotal(document, totalDif1, totalDif2);
					}
				}
			}

		} catch (Exception ex) {
			// Any exception during the checks or adjustments rejects the document, but adjustments
			// already applied before the failure stay on it.
			return false;
		}

		return true;
	}

	/**
	 * Spreads net and tax gaps over type 0 lines in steps of at most delta, one step per line,
	 * visiting lines with a non-zero tax percentage from the largest net down. Example: a net gap
	 * of -0.03 with two decimals takes 0.01 from each of the three largest lines. If the gap needs
	 * more steps than there are eligible lines, the rest is not applied. After each step the base
	 * is reset to net minus taxes.
	 */
	private static void adjustLinesWithTotal(Document document, BigDecimal netAmountDif, BigDecimal taxAmountDif)
	{
		int decimals;
		boolean netDifIsPositive, taxDifIsPositive;
		BigDecimal netDif, taxDif, delta;
		List<DocumentLine> orderedLines;
		
		decimals = document.getHeader().getCurrency().decimalCount;
		orderedLines = orderLinesWithTaxesByAmount(document.getLines());

		if (decimals == 0) {
			delta = BigDecimal.valueOf(1);
		} else {
			delta = BigDecimal.valueOf(0.01);
		}
		
		if (netAmountDif.compareTo(BigDecimal.ZERO) != 0) {
			netDifIsPositive = netAmountDif.compareTo(BigDecimal.ZERO) > 0;
			netDif = netAmountDif.abs().compareTo(delta) < 0 ? netAmountDif.abs() : delta;
			if (!netDifIsPositive) {
				netDif = netDif.negate();
			}

			for (DocumentLine documentLine : orderedLines) {
				if (documentLine.lineType == 0) {
					documentLine.setNetAmount(documentLine.getNetAmount().add(netDif));
					documentLine.setBaseAmount(documentLine.getNetAmount().subtract(documentLine.getTaxesAmount()));
					documentLine.setModified(true);

					netAmountDif  = netAmountDif.subtract(netDif);
					if (netAmountDif.compareTo(BigDecimal.ZERO) == 0) {
						break;
					}

					netDif = netAmountDif.abs().compareTo(delta) < 0 ? netAmountDif.abs() : delta;
					if (!netDifIsPositive) {
						netDif = netDif.negate();
					}
				}
			}
		}
		
		if (taxAmountDif.compareTo(BigDecimal.ZERO) != 0) {
			taxDifIsPositive = taxAmountDif.compareTo(BigDecimal.ZERO) > 0;
			taxDif = taxAmountDif.abs().compareTo(delta) < 0 ? taxAmountDif.abs() : delta;
			if (!taxDifIsPositive) {
				taxDif = taxDif.negate();
			}

			for (DocumentLine documentLine : orderedLines) {
				if (documentLine.lineType == 0) {
					// no lo imputamos a una línea exenta ni a una cuyo importe de taxes cambiaría de signo
					if (!(documentLine.getTaxes().existsAccumulatedTax() || documentLine.getTaxes().existsPositiveTax()) || ((documentLine.getTaxesAmount().doubleValue() > 0 && documentLine.getTaxesAmount().add(taxDif).doubleValue() <= 0) || (documentLine.getTaxesAmount().doubleValue() < 0 && documentLine.getTaxesAmount().add(taxDif).doubleValue() >= 0))) {
						// Lines without an accumulated or positive tax are skipped, as are lines
						// whose tax amount would reach zero or change sign; the same step is then
						// offered to the next line.
						continue;
					}

					documentLine.setTaxesAmount(documentLine.getTaxesAmount().add(taxDif));
					documentLine.setBaseAmount(documentLine.getNetAmount().subtract(documentLine.getTaxesAmount()));
					documentLine.setModified(true);

					taxAmountDif = taxAmountDif.subtract(taxDif);
					if (taxAmountDif.compareTo(BigDecimal.ZERO) == 0) {
						break;
					}

					taxDif = taxAmountDif.abs().compareTo(delta) < 0 ? taxAmountDif.abs() : delta;
					if (!taxDifIsPositive) {
						taxDif = taxDif.negate();
					}
				}
			}
		}
	}

	/**
	 * Spreads a gap over the DocumentTax bases in list order, one step of at most delta per tax
	 * record with a non-zero percentage; 0 percent records are never adjusted. Example: a totalDif
	 * of 0.015 with two decimals adds 0.01 to the first taxed record and 0.005 to the next.
	 */
	private static void adjustTaxesWithTotal(Document document, BigDecimal totalDif)
	{
		boolean isPositive;
		BigDecimal delta, dif;

		if (document.getHeader().getCurrency().decimalCount == 0) {
			delta = BigDecimal.valueOf(1);
		} else {
			delta = BigDecimal.valueOf(0.01);
		}
		
		if (totalDif.compareTo(BigDecimal.ZERO) != 0) {
			isPositive = totalDif.compareTo(BigDecimal.ZERO) > 0;
			dif = totalDif.abs().compareTo(delta) < 0 ? totalDif.abs() : delta;
			if (!isPositive) {
				dif = dif.negate();
			}
	
			for (DocumentTax documentTax : document.getTaxes()) {
				if (documentTax.percentage == 0) {
					continue;
				}

				documentTax.setTaxBase(documentTax.getTaxBase().add(dif));
				documentTax.setModified(true);
				
				totalDif = totalDif.subtract(dif);
	
				if (totalDif.compareTo(BigDecimal.ZERO) == 0) {
					break;
				}
	
				dif = totalDif.abs().compareTo(delta) < 0 ? totalDif.abs() : delta;
				if (!isPositive) {
					dif = dif.negate();
				}
			}
		}
	}

	/**
	 * A selection sort by descending net. Each pass picks the largest remaining line, the earliest
	 * one on ties, and keeps it only if one of its tax percentages is non-zero, so lines without
	 * taxes or with only 0 percent taxes are dropped. It works on a copy, so the document's own
	 * list keeps its order.
	 */
	private static List<DocumentLine> orderLinesWithTaxesByAmount(List<DocumentLine> documentLines)
	{
		List<DocumentLine> lines;
		List<DocumentLine> newOrderedLines;
		DocumentLine highestDocumentLine;

		lines = new ArrayList<>(documentLines); 
        newOrderedLines = new ArrayList<>();
        
        while (!lines.isEmpty()) {
            highestDocumentLine = null;
            for (DocumentLine line : lines) {
                if (highestDocumentLine == null || line.getNetAmount().compareTo(highestDocumentLine.getNetAmount()) > 0) {
                    highestDocumentLine = line;
                }
            }
			
			if (highestDocumentLine.getTaxes().getTaxesCount() > 0) {
				for (int i = 0; i < highestDocumentLine.getTaxes().getTaxesCount(); i++) {
					if (highestDocumentLine.getTaxes().getPercentageByPosition(i) != 0) {
						newOrderedLines.add(highestDocumentLine);
						break;
					}
				}
			}
            lines.remove(highestDocumentLine);
        }

        return newOrderedLines;
	}

	/**
	 * Uses the same stepping as adjustLinesWithTotal on summary rows. Net steps go to every
	 * ordered row, with base recomputed as net minus tax. Tax steps skip exempt rows and rows
	 * whose tax would reach zero or change sign.
	 */
	private static void adjustSummaryLinesWithTotal(Document document, BigDecimal netAmountDif, BigDecimal taxAmountDif)
	{
		int decimals;
		boolean netDifIsPositive, taxDifIsPositive;
		BigDecimal netDif, taxDif, delta;
		List<DocumentLineSummary> orderedLines;


		decimals = document.getHeader().getCurrency().decimalCount;
		orderedLines = orderSummaryLinesByAmount(document.getSummaryLines());

		if (decimals == 0) {
			delta = BigDecimal.valueOf(1);
		} else {
			delta = BigDecimal.valueOf(0.01);
		}
		
		if (netAmountDif.compareTo(BigDecimal.ZERO) != 0) {
			netDifIsPositive = netAmountDif.compareTo(BigDecimal.ZERO) > 0;
			netDif = netAmountDif.abs().compareTo(delta) < 0 ? netAmountDif.abs() : delta;
			if (!netDifIsPositive) {
				netDif = netDif.negate();
			}

			for (DocumentLineSummary summaryLine : orderedLines) {
				summaryLine.net = summaryLine.net.add(netDif);
				summaryLine.baseAmount = summaryLine.net.subtract(summaryLine.taxAmount);
				summaryLine.setModified(true);

				netAmountDif  = netAmountDif.subtract(netDif);
				if (netAmountDif.compareTo(BigDecimal.ZERO) == 0) {
					break;
				}

				netDif = netAmountDif.abs().compareTo(delta) < 0 ? netAmountDif.abs() : delta;
				if (!netDifIsPositive) {
					netDif = netDif.negate();
				}
			}
		}
		
		if (taxAmountDif.compareTo(BigDecimal.ZERO) != 0) {
			taxDifIsPositive = taxAmountDif.compareTo(BigDecimal.ZERO) > 0;
			taxDif = taxAmountDif.abs().compareTo(delta) < 0 ? taxAmountDif.abs() : delta;
			if (!taxDifIsPositive) {
				taxDif = taxDif.negate();
			}

			for (DocumentLineSummary summaryLine : orderedLines) {
				// si tiene que quitar taxes, no lo imputamos a una línea exenta (0%)
				if (summaryLine.taxPercentage == 0) {
					continue;
				}
				if ((summaryLine.taxAmount.doubleValue() > 0 && summaryLine.taxAmount.add(taxDif).doubleValue() <= 0) || (summaryLine.taxAmount.doubleValue() < 0 && summaryLine.taxAmount.add(taxDif).doubleValue() >= 0)) {
					continue;
				}

				summaryLine.taxAmount = summaryLine.taxAmount.add(taxDif);
				summaryLine.baseAmount = summaryLine.net.subtract(summaryLine.taxAmount);
				summaryLine.setModified(true);

				taxAmountDif = taxAmountDif.subtract(taxDif);
				if (taxAmountDif.compareTo(BigDecimal.ZERO) == 0) {
					break;
				}

				taxDif = taxAmountDif.abs().compareTo(delta) < 0 ? taxAmountDif.abs() : delta;
				if (!taxDifIsPositive) {
					taxDif = taxDif.negate();
				}
			}
		}
	}

	/**
	 * Keeps only rows with a positive net, so rows with a zero, negative or null net never receive
	 * adjustments. Returns them from the largest net down, with ties in their original order.
	 */
	private static List<DocumentLineSummary> orderSummaryLinesByAmount(List<DocumentLineSummary> documentLines)
	{
		List<DocumentLineSummary> lines;
		List<DocumentLineSummary> newOrderedLines;
		DocumentLineSummary highestDocumentLine;

		lines = new ArrayList<>();
		for (DocumentLineSummary line : documentLines) {
			if ((line.net != null) && (line.net.compareTo(BigDecimal.ZERO) > 0)) {
				lines.add(line);
			}
		}

        newOrderedLines = new ArrayList<>();
        
        while(!lines.isEmpty()) {
            highestDocumentLine = null;
            for (DocumentLineSummary line: lines)
            {
                if ((highestDocumentLine == null) || (line.net != null && line.net.compareTo(highestDocumentLine.net) > 0))
                {
                    highestDocumentLine = line;
                }
            }
            newOrderedLines.add(highestDocumentLine);
            lines.remove(highestDocumentLine);
        }

        return newOrderedLines;
	}

	/**
	 * taxesRounding maps a tax id to its rounding difference, and each non-zero entry is worked
	 * off on the lines carrying that tax. Nothing is done when any line has more than one tax or
	 * when existsChargesDiscounts reports true.
	 */
	public static void checkBasesAndTaxes(Document document, HashMap<Integer, BigDecimal> taxesRounding, int decimals) {
		BigDecimal difference;
		
		if ((document.existsLineWithMoreThanOneTax()) || (document.existsChargesDiscounts())) {
			return;
		}

		for (Integer taxId: taxesRounding.keySet()) {
			difference = taxesRounding.get(taxId);
			if (difference.compareTo(BigDecimal.ZERO) != 0) {
				checkBaseAndTax(document, difference, taxId, decimals);
			}
		}
	}

	/**
	 * Subtracts the difference from the tax amounts of lines carrying taxId in steps of delta, one
	 * step per matching line per pass, for at most 100 passes. Example: a difference of 0.0025
	 * with two decimals gives a delta of 0.001, and steps of 0.001, 0.001 and then 0.0005 bring
	 * totalDif to zero, after which the method returns. Each step also resets the base to net
	 * minus taxes.
	 */
	private static void checkBaseAndTax(Document document, BigDecimal difference, int taxId, int decimals) {
		int i;
		BigDecimal totalDif;
		BigDecimal delta;
		boolean hasAlreadyBeenApplied;
		boolean onlyUnchangedRounding;

		totalDif = difference;
		delta = getDeltaByDifference(difference, decimals);

		// A difference smaller than one delta in its own direction is left alone, for example
		// 0.0004 against 0.001.
		if (shouldFinish(delta.doubleValue() > 0, difference, delta)) {
			return;
		} 

		i = 0;
		// primero sólo se ajustan líneas cuyo importe de taxes redondeado no cambia; si en una pasada no se ajusta ninguna, se ajustan todas
		onlyUnchangedRounding = true;
		
		while (i < 100) {
			i++;
			hasAlreadyBeenApplied = false;
			for (DocumentLine documentLine : document.getLines()) {
				if (onlyUnchangedRounding) {
					// Early passes touch only lines whose rounded tax stays the same after the
					// step. With two decimals, 1.234 minus 0.001 still rounds to 1.23 and is
					// eligible, while 1.235 becomes 1.234 and moves from 1.24 to 1.23, so it is
					// skipped. Once a pass changes nothing, every matching line becomes eligible.
					if (!(documentLine.getTaxesAmount().subtract(delta).setScale(decimals, RoundingMode.HALF_UP).compareTo(documentLine.getTaxesAmount().setScale(decimals, RoundingMode.HALF_UP)) == 0)) {
						continue;
					}
				}
				for (DocumentLineTax taxLine : documentLine.getTaxes()) {
					if (taxLine.taxId == taxId) {
						documentLine.setTaxesAmount(documentLine.getTaxesAmount().subtract(delta));
						documentLine.setBaseAmount(documentLine.getNetAmount().subtract(documentLine.getTaxesAmount()));
						documentLine.setModified(true);

						totalDif = totalDif.subtract(delta);
						// When less than one step is left, the next step shrinks to the remainder
						// so the total lands exactly on zero.
						if (totalDif.abs().doubleValue() < delta.abs().doubleValue()) {
							delta = totalDif;
						} else {
							if (totalDif.doubleValue() == 0) {
								return;
							}
						}
						hasAlreadyBeenApplied = true;
						break;
					}
				}
			}
			
			if (!hasAlreadyBeenApplied) {
				onlyUnchangedRounding = false;
			}

			if (totalDif.abs().doubleValue() < delta.abs().doubleValue()) {
				delta = totalDif;
			} else {
				if (totalDif.doubleValue() == 0)
					return;
			}
		}
	}

	/**
	 * isDeltaPositive carries the sign of the step. A negative difference finishes when it is
	 * greater than its negative delta, for example -0.0004 against -0.001.
	 */
	private static boolean shouldFinish(boolean isDeltaPositive, BigDecimal difference, BigDecimal delta) {
		return (isDeltaPositive && difference.doubleValue() < delta.doubleValue()) || (!isDeltaPositive && difference.doubleValue() > delta.doubleValue());
	}

	/**
	 * The step takes the sign of the difference; a zero difference would get a negative step, but
	 * checkBasesAndTaxes passes only non-zero differences.
	 */
	private static BigDecimal getDeltaByDifference(BigDecimal difference, int decimals) {
		BigDecimal delta;

		if (difference.compareTo(BigDecimal.ZERO) > 0) {
			delta = getDelta(decimals);
		} else {
			delta = getDelta(decimals).negate();
		}

		return delta;
	}

	/**
	 * The step is one tenth of the currency's smallest unit for 0, 1 or 2 decimals; any other
	 * count, including 3 or more, uses 0.001.
	 */
	private static BigDecimal getDelta(int decimals) {
		BigDecimal delta;

		switch (decimals) {
			case 0:
				delta = new BigDecimal("0.1");
				break;
			case 1:
				delta = new BigDecimal("0.01");
				break;
			default:
				delta = new BigDecimal("0.001");
		}

		return delta;
	}
}
