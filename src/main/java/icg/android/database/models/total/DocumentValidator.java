/*
 * Checks a sale or return document, or a subtotal, for agreement between its header totals and
 * three separate sums: the line tree (lines, their modifiers and the modifiers' modifiers, plus
 * header discounts and service charge when these are not lines), the tax breakdown and the summary
 * lines. Each mismatch goes to the audit manager. Header-versus-taxes differences are only
 * reported. Header-versus-lines and header-versus-summary differences that are within a per-line
 * tolerance but above a tiny floor are pushed back into the lines by the adjust methods. Those
 * methods use the two ordering helpers to spread the gap one small step per line, largest net
 * first, and the document path then rebuilds the line aggregates. Lines and summary lines are
 * changed in place and flagged modified, and exceptions are caught and audited.
 */
package icg.android.database.models.total;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.SubTotal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DocumentValidator {

	/**
	 * Nothing is returned, and the document's line and summary amounts may be rewritten in place.
	 * isReturnDocument only changes the audit category label. No Exception escapes: each failure
	 * becomes an audit entry when auditManager is not null.
	 */
	public static void validateDocument(Document document, GlobalAuditManager auditManager, boolean isReturnDocument){

		// Passed to every audit call so the category reads SALE or RETURN followed by the
		// validation suffix.
		String auditDocumentType = isReturnDocument ? "RETURN" : "SALE";

		// Everything below sits in one try. An exception midway, for example a null currency or
		// amount, stops the remaining checks, but base amounts already rebased or lines already
		// adjusted keep their new values.
		try {

			//currency decimal count and error margin used
			int decimalCount = document.getHeader().getCurrency().decimalCount;
			// Six decimals so that sub-cent differences still show in the audit text; the decimal
			// separator follows the default locale.
			DecimalFormat decimalFormat = new DecimalFormat("0.000000");
			// errorMargin is a per-item tolerance that is multiplied by a count before comparing,
			// while errorMarginDecimal is the much smaller floor below which a difference is
			// ignored instead of adjusted. For any non-zero decimal count with five lines with
			// amount, a net gap up to 0.05 is tolerated, and any gap above 0.0001 within that
			// tolerance is adjusted.
			double errorMargin = (decimalCount == 0 ? 1 : 0.01);
			BigDecimal errorMarginDecimal = (decimalCount == 0 ? new BigDecimal("0.01") : new BigDecimal("0.0001"));
			
			//document header totals
			BigDecimal document_totalAmount = document.getHeader().getNetAmount().subtract(document.getHeader().getTotalRounding());
			// document_totalAmount, just above, has the header total rounding taken off, so every
			// comparison uses the amount before rounding; net 10.00 with rounding 0.02 is compared
			// as 9.98.
			BigDecimal document_taxesAmount = document.getHeader().getTaxesAmount();
	
			//totals from sub lines, taxes and summary, taking into account that discount and service charge lines can be
			//left out of document lines as header discounts or header service charge
			boolean headerDiscountLinesInDocument = false;
			// Both flags are set while walking the lines and decide whether header discount lines
			// and the header service charge are added separately afterwards, so the walk must
			// finish before those additions.
			boolean serviceChargeAsLine = false;
			// Net here includes taxes, since base is kept as net minus taxes; these two sums
			// collect the whole line tree.
			BigDecimal between_lines_netAmount = BigDecimal.ZERO;
			BigDecimal between_lines_taxAmount = BigDecimal.ZERO;
			//lines
			for (DocumentLine line : document.getLines()){		    	
				//discount line
				if (line.lineType == 1) {
					headerDiscountLinesInDocument = true;
				}
				//service charge line
				if (line.lineType == 2) {
					serviceChargeAsLine = true;
				}
				// Rebasing runs on every line even when the totals later match, so afterwards base
				// equals net minus taxes; net 12.10 with taxes 2.10 and base 9.99 gets base 10.00.
				// Net and taxes are not touched, so the sums below are unaffected.
				if (line.getNetAmount().subtract(line.getTaxesAmount()).compareTo(line.getBaseAmount()) != 0) {
					//if there is a descuadre, rebound the line
					line.setBaseAmount(line.getNetAmount().subtract(line.getTaxesAmount()));
				}
				//header tax lines are not added
				if (line.lineType != 4) {
					// Lines of type 4 are left out of the sums, yet their modifiers are still
					// added because the modifier loop runs outside this check.
					between_lines_netAmount = between_lines_netAmount.add(line.getNetAmount());
					between_lines_taxAmount = between_lines_taxAmount.add(line.getTaxesAmount());
				}
				// Exactly two levels below a line are walked. Each modifier gets the same rebasing
				// and is summed whatever its own type.
				for (DocumentLine subLine : line.getModifiers()){
					if (subLine.getNetAmount().subtract(subLine.getTaxesAmount()).compareTo(subLine.getBaseAmount()) != 0) {
						//if there is a descuadre, rebound the line
						subLine.setBaseAmount(subLine.getNetAmount().subtract(subLine.getTaxesAmount()));
					}
					between_lines_netAmount = between_lines_netAmount.add(subLine.getNetAmount());
					between_lines_taxAmount = between_lines_taxAmount.add(subLine.getTaxesAmount());
					for (DocumentLine subSubLine : subLine.getModifiers()){
						if (subSubLine.getNetAmount().subtract(subSubLine.getTaxesAmount()).compareTo(subSubLine.getBaseAmount()) != 0) {
							//if there is a descuadre, rebound the line
							subSubLine.setBaseAmount(subSubLine.getNetAmount().subtract(subSubLine.getTaxesAmount()));
						}
						between_lines_netAmount = between_lines_netAmount.add(subSubLine.getNetAmount());
						between_lines_taxAmount = between_lines_taxAmount.add(subSubLine.getTaxesAmount());
					}		
				}
			} 
			//if it is not a line, add header discounts
			if (!headerDiscountLinesInDocument)
				for (DocumentLine discountLine : document.getHeader().getHeaderDiscountLines()){
					// Header discount lines are summed only when no type 1 line was found, so a
					// discount is not counted twice.
					between_lines_netAmount = between_lines_netAmount.add(discountLine.getNetAmount());
					between_lines_taxAmount = between_lines_taxAmount.add(discountLine.getTaxesAmount());
				}			
			//if it is not a line, add header service charge
			if (!serviceChargeAsLine && document.getHeader().serviceCharge != null){
				// The tax part is the amount with taxes minus the amount; a charge of 11.00 with
				// taxes over 10.00 adds 11.00 to net and 1.00 to tax.
				BigDecimal serviceChargeTaxAmount = document.getHeader().serviceCharge.getAmountWithTaxes().subtract(document.getHeader().serviceCharge.getAmount());
				between_lines_netAmount = between_lines_netAmount.add(document.getHeader().serviceCharge.getAmountWithTaxes());
				between_lines_taxAmount = between_lines_taxAmount.add(serviceChargeTaxAmount);
			}

		    //taxes
			List<Integer> linkedTaxId = document.getLines().getLinkedTaxIds();
			// Collects the tax breakdown. For tax ids that getLinkedTaxIds returns, only the tax
			// amount counts toward net, while every other tax adds base plus tax. Both kinds count
			// fully toward the tax sum.
			BigDecimal between_taxes_netAmount = BigDecimal.ZERO;
			BigDecimal between_taxes_taxAmount = BigDecimal.ZERO;
		  	for (DocumentTax docTaxs : document.getTaxes()){
		  		if (linkedTaxId.contains(docTaxs.taxId)) {
		  			between_taxes_netAmount = between_taxes_netAmount.add(docTaxs.getTaxAmount());
		  		}else {
		  			between_taxes_netAmount = between_taxes_netAmount.add(docTaxs.getTaxBase().add(docTaxs.getTaxAmount()));
				}
		  		between_taxes_taxAmount = between_taxes_taxAmount.add(docTaxs.getTaxAmount());   		
		  	}

		  	//summary lines
		  	BigDecimal between_summary_netAmount = BigDecimal.ZERO;
		  	BigDecimal between_summary_taxAmount = BigDecimal.ZERO;
		  	// Summary lines with a null net or tax amount count as zero instead of failing the
		  	// walk.
		  	for (DocumentLineSummary docSum : document.getSummaryLines()){
		  		between_summary_netAmount = between_summary_netAmount.add(docSum.net != null ? docSum.net : BigDecimal.ZERO);
		  		between_summary_taxAmount = between_summary_taxAmount.add(docSum.taxAmount != null ? docSum.taxAmount : BigDecimal.ZERO);
		  	}

			//summary lines do not have the service charge as it is a document header tax
			//if it is not a line, add header service charge
			if (!serviceChargeAsLine && document.getHeader().serviceCharge != null) {
				// Same derivation as for the lines, taken again from the header so that the
				// summary sum carries the identical charge.
				BigDecimal serviceChargeTaxAmount = document.getHeader().serviceCharge.getAmountWithTaxes().subtract(document.getHeader().serviceCharge.getAmount());
				between_summary_netAmount = between_summary_netAmount.add(document.getHeader().serviceCharge.getAmountWithTaxes());
				between_summary_taxAmount = between_summary_taxAmount.add(serviceChargeTaxAmount);
			} 

			/* VALIDATION
			 * 
			 * - header vs taxes lines: only audited
			 * - header vs lines and header vs summary lines: audited, and small differences are adjusted in the lower level
			 */	 	
			
			BigDecimal headerTaxValidation = document_taxesAmount.subtract(between_taxes_taxAmount);
			// Both values are header minus breakdown, so a positive value means the header is
			// higher. The tax difference has no tolerance at all, while the net difference is
			// allowed one errorMargin per tax entry.
			BigDecimal headerNetTaxValidation = document_totalAmount.subtract(between_taxes_netAmount);

			if (headerTaxValidation.compareTo(BigDecimal.ZERO) != 0) {

				audit(auditManager, document, "Taxes amount between (header) and (taxes lines) not match. Difference : "+decimalFormat.format(headerTaxValidation), auditDocumentType);    				
			}
			
			// The tolerance is built from a double, so two taxes with a non-zero decimal count
			// give a bound of about 0.02.
			if (headerNetTaxValidation.abs().compareTo(new BigDecimal(document.getTaxes().size() * errorMargin)) > 0) {
				audit(auditManager, document, "Net amount between (header) and (taxes lines) not match."+"  Difference: "+decimalFormat.format(headerNetTaxValidation), auditDocumentType);    				
			}
					
			
			// The line sum is rounded half up to the currency decimals before subtracting, while
			// the header values stay unscaled; 10.005 with two decimals becomes 10.01.
			BigDecimal headerLineNetAmountValidation = document_totalAmount.subtract(between_lines_netAmount.setScale(decimalCount, RoundingMode.HALF_UP));
			BigDecimal headerLineTaxAmountValidation = document_taxesAmount.subtract(between_lines_taxAmount.setScale(decimalCount, RoundingMode.HALF_UP));

			// Three exclusive tiers are checked in order: a net gap beyond one errorMargin per
			// line with amount is only audited, then the same for taxes, and only when both are
			// within tolerance and one of them exceeds errorMarginDecimal are the lines corrected.
			// Example with net gap 0.03, tax gap 0 and five lines: 0.03 is not above 0.05, the tax
			// gap passes, and 0.03 is above 0.0001, so an adjustment runs. A net failure hides any
			// tax failure.
			if (headerLineNetAmountValidation.compareTo(BigDecimal.ZERO) != 0 || headerLineTaxAmountValidation.compareTo(BigDecimal.ZERO) != 0) {
				if (headerLineNetAmountValidation.abs().compareTo(new BigDecimal(document.getLineCountWithAmount() * errorMargin)) > 0) {
					audit(auditManager, document, "Net amount between (header) and (lines) not match."+"  Difference: "+decimalFormat.format(headerLineNetAmountValidation), auditDocumentType);    				    				
				}else if (headerLineTaxAmountValidation.abs().compareTo(new BigDecimal(document.getLineCountWithAmount() * errorMargin)) > 0) {
					audit(auditManager, document, "Taxes amount between (header) and (lines) not match."+"  Difference: "+decimalFormat.format(headerLineTaxAmountValidation), auditDocumentType);	
				}else if (headerLineNetAmountValidation.abs().compareTo(errorMarginDecimal) > 0 || headerLineTaxAmountValidation.abs().compareTo(errorMarginDecimal) > 0) {
					audit(auditManager, document, "(Header) vs (lines) adjustment. Net: " + decimalFormat.format(headerLineNetAmountValidation) + " Taxes:  " + decimalFormat.format(headerLineTaxAmountValidation), auditDocumentType); 	    			 	    			 
	    			// Both signed gaps are handed over together, so the net and tax corrections
	    			// happen in one call.
	    			adjustLinesWithTotal(document, headerLineNetAmountValidation, headerLineTaxAmountValidation);
				}				
			}
		
			// Mirrors the line check, but its tolerance counts the summary lines with amount.
			BigDecimal headerSummaryNetAmountValidation = document_totalAmount.subtract(between_summary_netAmount.setScale(decimalCount, RoundingMode.HALF_UP));
			BigDecimal headerSummaryTaxAmountValidation = document_taxesAmount.subtract(between_summary_taxAmount.setScale(decimalCount, RoundingMode.HALF_UP));

			if (headerSummaryNetAmountValidation.compareTo(BigDecimal.ZERO) != 0 || headerSummaryTaxAmountValidation.compareTo(BigDecimal.ZERO)!=0) {
				if (headerSummaryNetAmountValidation.abs().compareTo(new BigDecimal(document.getSummaryLineCountWithAmount() * errorMargin)) > 0) {
					audit(auditManager, document, "Net amount between (header) and (summary lines) not match."+"  Difference: "+decimalFormat.format(headerSummaryNetAmountValidation), auditDocumentType);   					
					return;
				}else if (headerSummaryTaxAmountValidation.abs().compareTo(new BigDecimal(document.getSummaryLineCountWithAmount() * errorMargin)) > 0) { 	   					
					// With more than one tax, a generic message is written without the difference
					// value.
					if (document.getTaxes().size()>1) {
	                    audit(auditManager, document, "Taxes amount validation (summary lines): Document contains several taxes", auditDocumentType);    				
					}else
						audit(auditManager, document, "Taxes amount between (header) and (summary lines) not match."+"  Difference: "+decimalFormat.format(headerSummaryTaxAmountValidation), auditDocumentType);  					    				
					return;
				}else if (headerSummaryNetAmountValidation.abs().compareTo(errorMarginDecimal) > 0 || headerSummaryTaxAmountValidation.abs().compareTo(errorMarginDecimal) > 0) {
					audit(auditManager, document, "(Header) vs (summary lines) adjustment. Net: " + decimalFormat.format(headerSummaryNetAmountValidation) + " Taxes:  " + decimalFormat.format(headerSummaryTaxAmountValidation), auditDocumentType); 	    			 
	    			// Rewrites the summary line amounts; no aggregates are recalculated on this
	    			// path.
	    			adjustSummaryLinesWithTotal(document, headerSummaryNetAmountValidation, headerSummaryTaxAmountValidation);
				}
			}
				 
		} catch (Exception ex) {   
			// If the exception message is null, string concatenation makes the text end in null.
			audit(auditManager, document, "Exception validating: " + ex.getMessage(), auditDocumentType);    				
		}	
	}
	
	/**
	 * Receives the signed header-minus-lines gaps, so a positive gap raises amounts. Only
	 * top-level lines are candidates and modifiers are never changed. Each product line takes one
	 * step until the gap reaches exactly zero, and any remainder left after the last product line
	 * stays unapplied. The net gap is handled before the tax gap, and recalculateAggregates runs
	 * last so the aggregates match the changed amounts.
	 */
	private static void adjustLinesWithTotal(Document document, BigDecimal netValidationValue, BigDecimal taxValidationValue){
		int decimalCount = document.getHeader().getCurrency().decimalCount;
		List<DocumentLine> orderedLines = orderLinesByAmount(document.getLines());
		
		//the difference is spread in steps of at most the error margin over the product lines, highest net value first.
		//for tax adjustment only lines with taxes are used; if the document is tax included the base amount absorbs
		//the change, otherwise the net amount does
		BigDecimal errorMarginDecimal = (decimalCount == 0 ? new BigDecimal("1") : new BigDecimal("0.01"));
		
		//net adjustment
		if (netValidationValue.compareTo(BigDecimal.ZERO) != 0){
			// errorMarginDecimal in this method is the step size, 1 or 0.01, not the much smaller
			// floor of the same name in validateDocument.
			boolean addAmountNetAdjustment = netValidationValue.compareTo(BigDecimal.ZERO) > 0;		
			// The step is the smaller of the remaining gap and the margin, and the gap's sign is
			// restored next. A net gap of -0.025 with decimals gives -0.01, -0.01 and -0.005 to
			// the three highest product lines.
			BigDecimal valueNetAdjustmentByLine =  (netValidationValue.abs().compareTo(errorMarginDecimal) < 0 ? netValidationValue.abs() : errorMarginDecimal);
			valueNetAdjustmentByLine = addAmountNetAdjustment ? valueNetAdjustmentByLine : valueNetAdjustmentByLine.negate();
			for (DocumentLine line : orderedLines){
				//product line
				if (line.lineType == 0) {
					line.setNetAmount(line.getNetAmount().add(valueNetAdjustmentByLine));
					// Only net moved, so base is recomputed to keep base equal to net minus taxes;
					// taxes are unchanged.
					line.setBaseAmount(line.getNetAmount().subtract(line.getTaxesAmount()));
					line.setModified(true);
					netValidationValue = netValidationValue.subtract(valueNetAdjustmentByLine);
					// Exact zero is reached because each step is either the full margin or the
					// whole remaining gap, so the loop ends as soon as the gap is used up.
					if (netValidationValue.compareTo(BigDecimal.ZERO) == 0){
						break;
					}
					valueNetAdjustmentByLine =  (netValidationValue.abs().compareTo(errorMarginDecimal) < 0 ? netValidationValue.abs() : errorMarginDecimal);
					valueNetAdjustmentByLine = addAmountNetAdjustment ? valueNetAdjustmentByLine : valueNetAdjustmentByLine.negate();
				}
			} 
		}
		
		if (taxValidationValue.compareTo(BigDecimal.ZERO) != 0){
			boolean addAmountTaxAjustment = taxValidationValue.compareTo(BigDecimal.ZERO) > 0;		
			BigDecimal valueTaxAdjustmentByLine =  (taxValidationValue.abs().compareTo(errorMarginDecimal) < 0 ? taxValidationValue.abs() : errorMarginDecimal);
			valueTaxAdjustmentByLine = addAmountTaxAjustment ? valueTaxAdjustmentByLine : valueTaxAdjustmentByLine.negate();
			for (DocumentLine line : orderedLines){
				// Lines with zero taxes are skipped, so an untaxed line never gains a tax amount.
				if (line.lineType == 0 && line.getTaxesAmount().compareTo(BigDecimal.ZERO) != 0) {
					// Example with net 12.10, taxes 2.10 and a step of +0.01: tax included gives
					// taxes 2.11 and base 9.99 with net fixed; otherwise it gives taxes 2.11 and
					// net 12.11, with base fixed at 10.00.
					if (document.getHeader().isTaxIncluded){
						line.setTaxesAmount(line.getTaxesAmount().add(valueTaxAdjustmentByLine));	
						line.setBaseAmount(line.getNetAmount().subtract(line.getTaxesAmount()));
					}else{
						line.setTaxesAmount(line.getTaxesAmount().add(valueTaxAdjustmentByLine));	
						line.setNetAmount(line.getBaseAmount().add(line.getTaxesAmount()));			
					}	
					line.setModified(true);
					taxValidationValue = taxValidationValue.subtract(valueTaxAdjustmentByLine);
					if (taxValidationValue.compareTo(BigDecimal.ZERO) == 0){
						break;
					}
					valueTaxAdjustmentByLine =  (taxValidationValue.abs().compareTo(errorMarginDecimal) < 0 ? taxValidationValue.abs() : errorMarginDecimal);
					valueTaxAdjustmentByLine = addAmountTaxAjustment ? valueTaxAdjustmentByLine : valueTaxAdjustmentByLine.negate();
				}
			}      
		}
		
		// Runs even if only taxes changed, because both aggregate fields depend on base and net.
		recalculateAggregates(document);		
	}

	/**
	 * Rebuilds each top-level line's aggregates from its own base and net plus the modifier totals
	 * from calculateAggregateAmount. A line is flagged modified only where a value differs.
	 */
	private static void recalculateAggregates(Document document) {
		//finally adjust line aggregation fields in case that changes have been made
		for (DocumentLine line : document.getLines()){
			//without taxes
			BigDecimal aggregateModifiers = line.calculateAggregateAmount(false);
			BigDecimal newAggregateAmount = line.getBaseAmount().add(aggregateModifiers);
			// BigDecimal equals also compares scale, so 10.0 against 10.00 counts as a change and
			// is rewritten.
			if (!line.getAggregateAmount().equals(newAggregateAmount)){
				line.setAggregateAmount(newAggregateAmount);
				// The accounting base follows the new aggregate without taxes.
				line.setAccountingBaseAmount(newAggregateAmount);
				line.setModified(true);
			}
			//with taxes
			BigDecimal aggregateModifiersWithTaxes = line.calculateAggregateAmount(true);
			// This block must follow the one above, because the accounting taxes are the aggregate
			// with taxes minus the aggregate amount just updated; 12.10 over 10.00 gives 2.10.
			BigDecimal newAggregateAmountWithTaxes = line.getNetAmount().add(aggregateModifiersWithTaxes);
			if (!line.getAggregateAmountWithTaxes().equals(newAggregateAmountWithTaxes)){
				line.setAggregateAmountWithTaxes(newAggregateAmountWithTaxes);
				line.setAccountingTaxesAmount(newAggregateAmountWithTaxes.subtract(line.getAggregateAmount()));
				line.setModified(true);
			}
		}		
	}

	/**
	 * Uses the same steps and exact-zero stop as adjustLinesWithTotal, but over summary lines.
	 * Only lines kept by orderSummaryLinesByAmount are touched, so if none has a positive net,
	 * nothing changes and the gap stays.
	 */
	private static void adjustSummaryLinesWithTotal(Document document, BigDecimal netValidationValue, BigDecimal taxValidationValue){
		int decimalCount = document.getHeader().getCurrency().decimalCount;
		List<DocumentLineSummary> orderedSummaryLines = orderSummaryLinesByAmount(document.getSummaryLines());
		
		//the difference is spread in steps of at most the error margin over the summary lines with positive net, highest net value first
		BigDecimal errorMarginDecimal = (decimalCount == 0 ? new BigDecimal("1") : new BigDecimal("0.01"));
		
		//net adjustment
		if (netValidationValue.compareTo(BigDecimal.ZERO) != 0){
			boolean addAmountNetAdjustment = netValidationValue.compareTo(BigDecimal.ZERO) > 0;		
			BigDecimal valueNetAdjustmentByLine =  (netValidationValue.abs().compareTo(errorMarginDecimal) < 0 ? netValidationValue.abs() : errorMarginDecimal);
			valueNetAdjustmentByLine = addAmountNetAdjustment ? valueNetAdjustmentByLine : valueNetAdjustmentByLine.negate();
			for (DocumentLineSummary line : orderedSummaryLines){
				line.net = line.net.add(valueNetAdjustmentByLine);
				// The net pass keeps tax fixed and moves base together with net.
				line.baseAmount = line.net.subtract(line.taxAmount);
				line.setModified(true);
				netValidationValue = netValidationValue.subtract(valueNetAdjustmentByLine);
				if (netValidationValue.compareTo(BigDecimal.ZERO) == 0){
					break;
				}
				valueNetAdjustmentByLine =  (netValidationValue.abs().compareTo(errorMarginDecimal) < 0 ? netValidationValue.abs() : errorMarginDecimal);
				valueNetAdjustmentByLine = addAmountNetAdjustment ? valueNetAdjustmentByLine : valueNetAdjustmentByLine.negate();
			} 
		}
		
		//tax adjustment
		if (taxValidationValue.compareTo(BigDecimal.ZERO) != 0){	
			boolean addAmountTaxAjustment = taxValidationValue.compareTo(BigDecimal.ZERO) > 0;		
			BigDecimal valueTaxAdjustmentByLine =  (taxValidationValue.abs().compareTo(errorMarginDecimal) < 0 ? taxValidationValue.abs() : errorMarginDecimal);
			valueTaxAdjustmentByLine = addAmountTaxAjustment ? valueTaxAdjustmentByLine : valueTaxAdjustmentByLine.negate();
			for (DocumentLineSummary line : orderedSummaryLines){
				line.taxAmount = line.taxAmount.add(valueTaxAdjustmentByLine);
				// The tax pass keeps net fixed, so base absorbs the change: net 12.10 with tax
				// 2.10 plus 0.01 gives tax 2.11 and base 9.99.
				line.baseAmount = line.net.subtract(line.taxAmount);
				line.setModified(true);
				taxValidationValue = taxValidationValue.subtract(valueTaxAdjustmentByLine);
				if (taxValidationValue.compareTo(BigDecimal.ZERO) == 0){
					break;
				}
				valueTaxAdjustmentByLine =  (taxValidationValue.abs().compareTo(errorMarginDecimal) < 0 ? taxValidationValue.abs() : errorMarginDecimal);
				valueTaxAdjustmentByLine = addAmountTaxAjustment ? valueTaxAdjustmentByLine : valueTaxAdjustmentByLine.negate();
			}      
		}
	}

	/**
	 * Applies the document checks to a subtotal, whose totals come from its own netAmount and
	 * taxesAmount with no rounding deducted. Unlike validateDocument, it does not rebase lines and
	 * it sums type 4 lines. Its sums are not rounded to currency decimals, both tolerances count
	 * all subtotal lines, and the summary sum gets no service charge. Audits go straight to
	 * auditManager under one fixed category.
	 */
	public static void validateSubtotal(SubTotal subTotal, int currencyDecimalCount, GlobalAuditManager auditManager){

		try {

			//currency decimal count and error margin used
			DecimalFormat decimalFormat = new DecimalFormat("0.000000");
			double errorMargin = (currencyDecimalCount == 0 ? 1 : 0.01);
			BigDecimal errorMarginDecimal = (currencyDecimalCount == 0 ? new BigDecimal("0.01") : new BigDecimal("0.0001"));
			
			//document header totals
			BigDecimal document_totalAmount = subTotal.netAmount;
			// These two header values are the targets for all three comparisons below.
			BigDecimal document_taxesAmount = subTotal.taxesAmount;
	
			//totals from sub lines, taxes and summary, taking into account that discount and service charge lines can be
			//left out of document lines as header discounts or header service charge
			boolean headerDiscountLinesInDocument = false;
			boolean serviceChargeAsLine = false;
			BigDecimal between_lines_netAmount = BigDecimal.ZERO;
			BigDecimal between_lines_taxAmount = BigDecimal.ZERO;
			//lines
			for (DocumentLine line : subTotal.getLines()){		    	
				//discount line
				if (line.lineType == 1) {
					headerDiscountLinesInDocument = true;
				}
				//service charge line
				if (line.lineType == 2) {
					serviceChargeAsLine = true;
				}
				// Every top-level line is summed here, type 4 included.
				between_lines_netAmount = between_lines_netAmount.add(line.getNetAmount());
				between_lines_taxAmount = between_lines_taxAmount.add(line.getTaxesAmount());
				for (DocumentLine subLine : line.getModifiers()){
					between_lines_netAmount = between_lines_netAmount.add(subLine.getNetAmount());
					between_lines_taxAmount = between_lines_taxAmount.add(subLine.getTaxesAmount());
					for (DocumentLine subSubLine : subLine.getModifiers()){
						between_lines_netAmount = between_lines_netAmount.add(subSubLine.getNetAmount());
						between_lines_taxAmount = between_lines_taxAmount.add(subSubLine.getTaxesAmount());
					}		
				}
			} 
			//if it is not a line, add header discounts
			if (!headerDiscountLinesInDocument)
				for (DocumentLine discountLine : subTotal.getHeaderDiscountLines()){
					between_lines_netAmount = between_lines_netAmount.add(discountLine.getNetAmount());
					between_lines_taxAmount = between_lines_taxAmount.add(discountLine.getTaxesAmount());
				}			
			//if it is not a line, add header service charge
			if (!serviceChargeAsLine && subTotal.serviceCharge != null){
				BigDecimal serviceChargeTaxAmount = subTotal.serviceCharge.getAmountWithTaxes().subtract(subTotal.serviceCharge.getAmount());
				between_lines_netAmount = between_lines_netAmount.add(subTotal.serviceCharge.getAmountWithTaxes());
				between_lines_taxAmount = between_lines_taxAmount.add(serviceChargeTaxAmount);
			}

		    //taxes
			List<Integer> linkedTaxId = new DocumentLines(subTotal.getLines()).getLinkedTaxIds();
			BigDecimal between_taxes_netAmount = BigDecimal.ZERO;
			BigDecimal between_taxes_taxAmount = BigDecimal.ZERO;
		  	for (DocumentTax docTaxs : subTotal.getTaxes()){
		  		if (linkedTaxId.contains(docTaxs.taxId)) {
		  			between_taxes_netAmount = between_taxes_netAmount.add(docTaxs.getTaxAmount());
		  		}else {
		  			between_taxes_netAmount = between_taxes_netAmount.add(docTaxs.getTaxBase().add(docTaxs.getTaxAmount()));
				}
		  		between_taxes_taxAmount = between_taxes_taxAmount.add(docTaxs.getTaxAmount());   		
		  	}

		  	//summary lines
		  	BigDecimal between_summary_netAmount = BigDecimal.ZERO;
		  	BigDecimal between_summary_taxAmount = BigDecimal.ZERO;
		  	for (DocumentLineSummary docSum : subTotal.getSummaryLines()){
		  		between_summary_netAmount = between_summary_netAmount.add(docSum.net != null ? docSum.net : BigDecimal.ZERO);
		  		between_summary_taxAmount = between_summary_taxAmount.add(docSum.taxAmount != null ? docSum.taxAmount : BigDecimal.ZERO);
		  	}
		  	
			/* VALIDATION
			 * 
			 * - header vs taxes lines: only audited
			 * - header vs lines and header vs summary lines: audited, and small differences are adjusted in the lower level
			 */	 	
			
			BigDecimal headerNetTaxValidation = document_totalAmount.subtract(between_taxes_netAmount);
			// Same rule as for documents: any tax difference is audited, and the net difference
			// gets one errorMargin per tax entry.
			BigDecimal headerTaxValidation = document_taxesAmount.subtract(between_taxes_taxAmount);

			if (headerTaxValidation.compareTo(BigDecimal.ZERO) != 0) {
				auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "Taxes amount between (header) and (taxes lines) not match. Difference : "+decimalFormat.format(headerTaxValidation));    				
			}
			
			if (headerNetTaxValidation.abs().compareTo(new BigDecimal(subTotal.getTaxes().size() * errorMargin)) > 0) {
				auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "Net amount between (header) and (taxes lines) not match."+"  Difference: "+decimalFormat.format(headerNetTaxValidation));    				
			}
					
			
			// Unscaled, so a residue such as 0.005 already counts as a difference here.
			BigDecimal headerLineNetAmountValidation = document_totalAmount.subtract(between_lines_netAmount);
			BigDecimal headerLineTaxAmountValidation = document_taxesAmount.subtract(between_lines_taxAmount);

			if (headerLineNetAmountValidation.compareTo(BigDecimal.ZERO) != 0 || headerLineTaxAmountValidation.compareTo(BigDecimal.ZERO) != 0) {
				// The tolerance is one errorMargin per top-level subtotal line, whether or not it
				// has an amount; four lines give about 0.04.
				if (headerLineNetAmountValidation.abs().compareTo(new BigDecimal(subTotal.getLines().size() * errorMargin)) > 0) {
					auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "Net amount between (header) and (lines) not match."+"  Difference: "+decimalFormat.format(headerLineNetAmountValidation));    				    				
				}else if (headerLineTaxAmountValidation.abs().compareTo(new BigDecimal(subTotal.getLines().size() * errorMargin)) > 0) {
					auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "Taxes amount between (header) and (lines) not match."+"  Difference: "+decimalFormat.format(headerLineTaxAmountValidation));	
				}else if (headerLineNetAmountValidation.abs().compareTo(errorMarginDecimal) > 0 || headerLineTaxAmountValidation.abs().compareTo(errorMarginDecimal) > 0) {
					auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "(Header) vs (lines) adjustment. Net: " + decimalFormat.format(headerLineNetAmountValidation) + " Taxes:  " + decimalFormat.format(headerLineTaxAmountValidation)); 	    			 	    			 
	    			// No aggregates are recalculated after this adjustment.
	    			adjustSubtotalLinesWithTotal(subTotal, headerLineNetAmountValidation, headerLineTaxAmountValidation);
				}			
			}
					
			BigDecimal headerSummaryNetAmountValidation = document_totalAmount.subtract(between_summary_netAmount);
			BigDecimal headerSummaryTaxAmountValidation = document_taxesAmount.subtract(between_summary_taxAmount);

			if (headerSummaryNetAmountValidation.compareTo(BigDecimal.ZERO) != 0 || headerSummaryTaxAmountValidation.compareTo(BigDecimal.ZERO)!=0) {
				// The summary tolerance also counts subtotal lines, not summary lines.
				if (headerSummaryNetAmountValidation.abs().compareTo(new BigDecimal(subTotal.getLines().size() * errorMargin)) > 0) {
					auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "Net amount between (header) and (summary lines) not match."+"  Difference: "+decimalFormat.format(headerSummaryNetAmountValidation));   					
					return;
				}else if (headerSummaryTaxAmountValidation.abs().compareTo(new BigDecimal(subTotal.getLines().size() * errorMargin)) > 0) { 	   					
					if (subTotal.getTaxes().size()>1) {
	                    auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "Taxes amount validation (summary lines): Document contains several taxes");    				
					}else
						auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "Taxes amount between (header) and (summary lines) not match."+"  Difference: "+decimalFormat.format(headerSummaryTaxAmountValidation));  					    				
					return;
				}else if (headerSummaryNetAmountValidation.abs().compareTo(errorMarginDecimal) > 0 || headerSummaryTaxAmountValidation.abs().compareTo(errorMarginDecimal) > 0) {
					auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "(Header) vs (summary lines) adjustment. Net: " + decimalFormat.format(headerSummaryNetAmountValidation) + " Taxes:  " + decimalFormat.format(headerSummaryTaxAmountValidation)); 	    			 
	    			adjustSubtotalSummaryLinesWithTotal(subTotal, headerSummaryNetAmountValidation, headerSummaryTaxAmountValidation);
				}
			}
				 
		} catch (Exception ex) {   
			auditManager.audit("SUBTOTAL - DOCUMENT VALIDATION", "Exception validating: " + ex.getMessage());    				
		}	
	}
	
	/**
	 * Step size is fixed at 0.01 whatever the currency. The tax pass runs over every product line,
	 * including lines with zero taxes, and base always absorbs the change while net stays fixed.
	 */
	private static void adjustSubtotalLinesWithTotal(SubTotal subtotal, BigDecimal netValidationValue, BigDecimal taxValidationValue){
		List<DocumentLine> orderedLines = orderLinesByAmount(subtotal.getLines());
		
		//the difference is spread in steps of at most the error margin over the product lines, highest net value first;
		//the base amount absorbs the change
		BigDecimal errorMarginDecimal = new BigDecimal("0.01");
		
		//net adjustment
		if (netValidationValue.compareTo(BigDecimal.ZERO) != 0){
			boolean addAmountNetAdjustment = netValidationValue.compareTo(BigDecimal.ZERO) > 0;		
			BigDecimal valueNetAdjustmentByLine =  (netValidationValue.abs().compareTo(errorMarginDecimal) < 0 ? netValidationValue.abs() : errorMarginDecimal);
			valueNetAdjustmentByLine = addAmountNetAdjustment ? valueNetAdjustmentByLine : valueNetAdjustmentByLine.negate();
			for (DocumentLine line : orderedLines){
				//product line
				if (line.lineType == 0) {
					line.setNetAmount(line.getNetAmount().add(valueNetAdjustmentByLine));
					// Keeps base equal to net minus taxes after the net step.
					line.setBaseAmount(line.getNetAmount().subtract(line.getTaxesAmount()));
					line.setModified(true);
					netValidationValue = netValidationValue.subtract(valueNetAdjustmentByLine);
					if (netValidationValue.compareTo(BigDecimal.ZERO) == 0){
						break;
					}
					valueNetAdjustmentByLine =  (netValidationValue.abs().compareTo(errorMarginDecimal) < 0 ? netValidationValue.abs() : errorMarginDecimal);
					valueNetAdjustmentByLine = addAmountNetAdjustment ? valueNetAdjustmentByLine : valueNetAdjustmentByLine.negate();
				}
			} 
		}
		
		if (taxValidationValue.compareTo(BigDecimal.ZERO) != 0){
			boolean addAmountTaxAjustment = taxValidationValue.compareTo(BigDecimal.ZERO) > 0;		
			BigDecimal valueTaxAdjustmentByLine =  (taxValidationValue.abs().compareTo(errorMarginDecimal) < 0 ? taxValidationValue.abs() : errorMarginDecimal);
			valueTaxAdjustmentByLine = addAmountTaxAjustment ? valueTaxAdjustmentByLine : valueTaxAdjustmentByLine.negate();
			for (DocumentLine line : orderedLines){
				if (line.lineType == 0) {
					line.setTaxesAmount(line.getTaxesAmount().add(valueTaxAdjustmentByLine));	
					// Net stays as it was, so base shrinks or grows by the tax step.
					line.setBaseAmount(line.getNetAmount().subtract(line.getTaxesAmount()));
					line.setModified(true);
					taxValidationValue = taxValidationValue.subtract(valueTaxAdjustmentByLine);
					if (taxValidationValue.compareTo(BigDecimal.ZERO) == 0){
						break;
					}
					valueTaxAdjustmentByLine =  (taxValidationValue.abs().compareTo(errorMarginDecimal) < 0 ? taxValidationValue.abs() : errorMarginDecimal);
					valueTaxAdjustmentByLine = addAmountTaxAjustment ? valueTaxAdjustmentByLine : valueTaxAdjustmentByLine.negate();
				}
			}      
		}
	}

	/**
	 * Same spreading as adjustSummaryLinesWithTotal, but with a fixed 0.01 step, reading the
	 * summary lines from the summaryLines field.
	 */
	private static void adjustSubtotalSummaryLinesWithTotal(SubTotal subtotal, BigDecimal netValidationValue, BigDecimal taxValidationValue){
		List<DocumentLineSummary> orderedSummaryLines = orderSummaryLinesByAmount(subtotal.summaryLines);
		
		//the difference is spread in steps of at most the error margin over the summary lines with positive net, highest net value first
		BigDecimal errorMarginDecimal = new BigDecimal("0.01");
		
		//net adjustment
		if (netValidationValue.compareTo(BigDecimal.ZERO) != 0){
			boolean addAmountNetAdjustment = netValidationValue.compareTo(BigDecimal.ZERO) > 0;		
			BigDecimal valueNetAdjustmentByLine =  (netValidationValue.abs().compareTo(errorMarginDecimal) < 0 ? netValidationValue.abs() : errorMarginDecimal);
			valueNetAdjustmentByLine = addAmountNetAdjustment ? valueNetAdjustmentByLine : valueNetAdjustmentByLine.negate();
			for (DocumentLineSummary line : orderedSummaryLines){
				line.net = line.net.add(valueNetAdjustmentByLine);
				line.baseAmount = line.net.subtract(line.taxAmount);
				line.setModified(true);
				netValidationValue = netValidationValue.subtract(valueNetAdjustmentByLine);
				if (netValidationValue.compareTo(BigDecimal.ZERO) == 0){
					break;
				}
				valueNetAdjustmentByLine =  (netValidationValue.abs().compareTo(errorMarginDecimal) < 0 ? netValidationValue.abs() : errorMarginDecimal);
				valueNetAdjustmentByLine = addAmountNetAdjustment ? valueNetAdjustmentByLine : valueNetAdjustmentByLine.negate();
			} 
		}
		
		//tax adjustment
		if (taxValidationValue.compareTo(BigDecimal.ZERO) != 0){	
			boolean addAmountTaxAjustment = taxValidationValue.compareTo(BigDecimal.ZERO) > 0;		
			BigDecimal valueTaxAdjustmentByLine =  (taxValidationValue.abs().compareTo(errorMarginDecimal) < 0 ? taxValidationValue.abs() : errorMarginDecimal);
			valueTaxAdjustmentByLine = addAmountTaxAjustment ? valueTaxAdjustmentByLine : valueTaxAdjustmentByLine.negate();
			for (DocumentLineSummary line : orderedSummaryLines){
				line.taxAmount = line.taxAmount.add(valueTaxAdjustmentByLine);
				line.baseAmount = line.net.subtract(line.taxAmount);
				line.setModified(true);
				taxValidationValue = taxValidationValue.subtract(valueTaxAdjustmentByLine);
				if (taxValidationValue.compareTo(BigDecimal.ZERO) == 0){
					break;
				}
				valueTaxAdjustmentByLine =  (taxValidationValue.abs().compareTo(errorMarginDecimal) < 0 ? taxValidationValue.abs() : errorMarginDecimal);
				valueTaxAdjustmentByLine = addAmountTaxAjustment ? valueTaxAdjustmentByLine : valueTaxAdjustmentByLine.negate();
			}      
		}
	}

	/**
	 * Orders the lines by net amount, highest first
	 */
	private static List<DocumentLine> orderLinesByAmount(List<DocumentLine> lines){
		// Works on a copy so the caller's line order is not changed. Each pass picks the highest
		// remaining net, so the cost grows with the square of the line count. All line types are
		// returned and callers filter them; an empty input gives an empty list.
		List<DocumentLine> linesCopy = new ArrayList<DocumentLine>(lines);
		List<DocumentLine> returnValue = new ArrayList<DocumentLine>();
		while (linesCopy.size() > 0){
			DocumentLine maxLine = null;
			for (DocumentLine line : linesCopy){
				// Only a strictly greater net replaces the candidate, so among equal nets the
				// earlier line comes first.
				if (maxLine == null || line.getNetAmount().compareTo(maxLine.getNetAmount()) > 0)
					maxLine = line;
			}
			returnValue.add(maxLine);
			linesCopy.remove(maxLine);
		}
		return returnValue;
	}
	
	/**
	 * Orders the summary lines with a positive net amount by net amount, highest first
	 */
	private static List<DocumentLineSummary> orderSummaryLinesByAmount(List<DocumentLineSummary> summaryLines){
		// Lines with a null, zero or negative net are dropped before sorting and are never
		// adjusted. The caller's list is left as it was.
		List<DocumentLineSummary> linesCopy = new ArrayList<DocumentLineSummary>();
		for (DocumentLineSummary summaryLine : summaryLines) {
			if (summaryLine.net != null && summaryLine.net.compareTo(BigDecimal.ZERO)>0) {
				linesCopy.add(summaryLine);
			}
		}
	
		List<DocumentLineSummary> returnValue = new ArrayList<DocumentLineSummary>();
		while (linesCopy.size() > 0){
			DocumentLineSummary maxLine = null;
			for (DocumentLineSummary line : linesCopy){
				// Ties keep the earlier line, as in orderLinesByAmount.
				if (maxLine == null || (line.net != null && line.net.compareTo(maxLine.net) > 0)) {
					maxLine = line;
				}
			}
			returnValue.add(maxLine);
			linesCopy.remove(maxLine);
		}
		return returnValue;
	}
	
	/**
	 * Does nothing when auditManager is null, so validateDocument can run without auditing. The
	 * document travels with the message so that the entry is tied to it.
	 */
	private static void audit(GlobalAuditManager auditManager, Document document, String problem, String documentType) {
		if (auditManager != null){
			auditManager.audit(documentType+" - DOCUMENT VALIDATION", problem, document);
		}    				
	}	
}
