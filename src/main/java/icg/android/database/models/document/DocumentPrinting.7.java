package icg.android.database.models.document;
import icg.android.database.models.dataprovider.DataProviderChargeDiscount;
import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DataProviderTax;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.utilities.StringUtils;
import java.util.List;

/**
 * Prints the tax, total, currency, rounding and tip sections of a document. Every column width is
 * derived from the printer's getTotalNumCols().
 */
public class DocumentPrinting extends PrintingRoutine implements IDocumentPrinting, OnExceptionListener{
	
	/**
	 * France and Hungary print their own layouts and return early. Every other country gets a
	 * header, one row per tax, one row per charge or discount, and for Portugal a totals row.
	 */
	private void printTaxesDetail(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {
		if(documentDataProvider.isFrance()){
			printTaxesDetailFrance(documentDataProvider, pm);
			return;
		} else if(documentDataProvider.isHungary()) {
			printTaxesDetailHungary(documentDataProvider, pm);
			return;
		}

		pm.addEmptyLine(' ');
		
		// The three columns unitaryWidth+5, unitaryWidth-3 and unitaryWidth-2+restWidth always add
		// up to the full line width. For 40 columns that is 18, 10 and 12.
		int unitaryWidth=pm.getTotalNumCols() / 3;
		int restWidth=pm.getTotalNumCols() % 3;
		
		String texto1 = documentDataProvider.getTaxIncludedLiteral();
		String texto2 = documentDataProvider.getBaseLiteral();
		String texto3 = documentDataProvider.getQuoteLiteral();

		if(documentDataProvider.isBelgium()){
			// Belgium switches to four quarter-width columns: unitaryWidth-10, +7, +2 and
			// +restWidth+1 add up to exactly getTotalNumCols(). For 48 columns that gives 2, 19,
			// 14 and 13. The reassigned widths are also what the Belgium rows in the tax loop use.
			unitaryWidth = pm.getTotalNumCols() / 4;
			restWidth = pm.getTotalNumCols() % 4;

			printFourValueRow("", texto1, texto2, texto3, unitaryWidth - 10, unitaryWidth + 7, unitaryWidth + 2, unitaryWidth + restWidth + 1, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, pm);
		}
		else
			printThreeValueRow(texto1, texto2, texto3, unitaryWidth + 5, unitaryWidth - 3, unitaryWidth - 2 + restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);

		pm.addEmptyLine('-');
		
		for (DataProviderTax tax : documentDataProvider.getTaxes()) {

			texto1 = tax.getTag();
			texto2 = tax.getBase();
			texto3 = tax.getAmount();

			// Portugal left-aligns the tax tag and adds an exemption line when either the code or
			// the reason is non-empty.
			if(documentDataProvider.isPortugal()){
				printThreeValueRow(texto1, texto2, texto3, unitaryWidth + 5, unitaryWidth - 3, unitaryWidth - 2 + restWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);

				if(!tax.getExemptCode().isEmpty() || !tax.getExemptReason().isEmpty())
					pm.add(" " + tax.getExemptCode() + " : " + tax.getExemptReason(), pm.getTotalNumCols(), Alignment.LEFT, normalFormat);

			}
			else if(documentDataProvider.isBelgium()){
				printFourValueRow(tax.getLetterForBelgium().trim(), texto1, texto2, texto3, unitaryWidth - 10, unitaryWidth + 7, unitaryWidth + 2, unitaryWidth + restWidth + 1, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, pm);
			}
			else
				printThreeValueRow(texto1, texto2, texto3, unitaryWidth + 5, unitaryWidth - 3, unitaryWidth - 2 + restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);

			// Only on a fiscal printer, each printable dynamic field with a non-null, non-empty
			// value gets its own "label: value" line under the tax row.
			if(documentDataProvider.isUsingFiscalPrinter) {
				for(DynamicTable dynamicTable: tax.getDynamicTables()) {
					List<DynamicField> fields = dynamicTable.getAvailableFields();
					if(!fields.isEmpty()) {
						for(DynamicField field: fields) {
							if(field.getValueText() != null && field.mustPrint() && !field.getValueText().equals(""))
								pm.add(field.getLabel() + ": " + field.getValueText().toString(), pm.getTotalNumCols(), Alignment.LEFT, normalFormat);
						}
					}
				}
			}
		}
		
		for(DataProviderChargeDiscount chargeDiscount: documentDataProvider.getChargeDiscounts()){
			printThreeValueRow(chargeDiscount.getDescription(), chargeDiscount.getBaseAmount(), chargeDiscount.getNetAmount(),
					unitaryWidth + 5, unitaryWidth - 3, unitaryWidth - 2 + restWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);
		}
		
		// The Portugal totals row appears only when more than one tax was listed.
		if(documentDataProvider.isPortugal() && documentDataProvider.getTaxes().size()>1){
			pm.addEmptyLine('-');
			texto1 = documentDataProvider.getTotalLiteral();
			texto2 = documentDataProvider.getTotalBaseAmount();
			texto3 = documentDataProvider.getTotalTaxesAmount();
			printThreeValueRow(texto1, texto2, texto3, unitaryWidth + 5, unitaryWidth - 3, unitaryWidth - 2 + restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);
		}
	}

	private void printTaxesDetailFrance(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {
		
		pm.addEmptyLine(' ');
		
		int unitaryWidth=pm.getTotalNumCols() / 4;
		int restWidth=pm.getTotalNumCols() % 4;

		String texto1 = MsgCloud.getMessage("Tax", documentDataProvider.getDocumentLanguageId());
		// These two header literals are fixed French text and are not looked up by document
		// language.
		String texto2 = "Montant HT";
		String texto3 = documentDataProvider.getQuoteLiteral();
		String texto4 = "Tot TTC";
		
		// The header moves one column from the first field to the second
		// (unitaryWidth+restWidth-1, unitaryWidth+1), while data rows use unitaryWidth+restWidth
		// followed by three unitaryWidth fields. Both still add up to the full width. For 42
		// columns the header is 11, 11, 10, 10 and the rows are 12, 10, 10, 10.
		printFourValueRow(texto1, texto2, texto3, texto4, unitaryWidth + restWidth-1, unitaryWidth + 1, unitaryWidth, unitaryWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, pm);

		pm.addEmptyLine('-');
		
		for (DataProviderTax tax : documentDataProvider.getTaxes()) {

			texto1 = tax.getTag();
			texto2 = tax.getBase();
			texto3 = tax.getAmount();
			texto4 = tax.getTotal();

			printFourValueRow(texto1, texto2, texto3, texto4, unitaryWidth + restWidth, unitaryWidth, unitaryWidth, unitaryWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, pm);

			if(documentDataProvider.isUsingFiscalPrinter) {
				for(DynamicTable dynamicTable: tax.getDynamicTables()) {
					List<DynamicField> fields = dynamicTable.getAvailableFields();
					if(!fields.isEmpty()) {
						for(DynamicField field: fields) {
							if(field.getValueText() != null && field.mustPrint() && !field.getValueText().equals(""))
								pm.add(field.getLabel() + ": " + field.getValueText().toString(), pm.getTotalNumCols(), Alignment.LEFT, normalFormat);
						}
					}
				}
			}
		}

		// As for Portugal, the French totals row is printed only with more than one tax, and it
		// adds the net total as a fourth column.
		if(documentDataProvider.getTaxes().size() > 1){
			pm.addEmptyLine('-');
			texto1 = documentDataProvider.getTotalLiteral();
			texto2 = documentDataProvider.getTotalBaseAmount();
			texto3 = documentDataProvider.getTotalTaxesAmount();
			texto4 = documentDataProvider.getTotalNetAmount();
			printFourValueRow(texto1, texto2, texto3, texto4, unitaryWidth + restWidth, unitaryWidth, unitaryWidth, unitaryWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, pm);
		}
	}
	
	private void printTotalNet(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {
		int unitaryWidth=pm.getTotalNumCols() / 3;
		int restWidth=pm.getTotalNumCols() % 3;
		// With tips, the item count row comes first, then the category subtotals, then the tip
		// rows. Without tips, the subtotals come first and the count shares the bold total row.
		if (documentDataProvider.printTotalWithAddedTips()) {
			// TOTAL LINES | ARTICLES
			if(documentDataProvider.isColombia())
				printThreeValueRow(documentDataProvider.getItemsCount(), "", documentDataProvider.getTotalNetAmount(), unitaryWidth, unitaryWidth, unitaryWidth + restWidth, Alignment.CENTER, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);
			else
				printThreeValueRow(documentDataProvider.getProductsCount(), "", documentDataProvider.getTotalNetAmount(), unitaryWidth, unitaryWidth, unitaryWidth + restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);

			for (String totalNetByCategory : documentDataProvider.getTotalNetByConsumableCategoryList())
				printSubtotalByCategory(totalNetByCategory, pm.getTotalNumCols(), pm);
			// Print suggested tip
			if (documentDataProvider.printSuggestedTip()) {
				StringBuilder stringBuilder=new StringBuilder();
				// The underscore blank is one character shorter than its field. For 42 columns
				// that is 13 underscores in a 14-column field.
				for(int i=0; i<unitaryWidth+restWidth-1; i++)
					stringBuilder.append('_');
				printThreeValueRow("", documentDataProvider.getTipLiteral(), stringBuilder.toString(), unitaryWidth, unitaryWidth, unitaryWidth+restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);
				printThreeValueRow("", documentDataProvider.getTotalLiteral(), stringBuilder.toString(), unitaryWidth, unitaryWidth, unitaryWidth+restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, boldFormat, bigSizeFormat, bigSizeFormat, pm);
				// Returning here skips the TOTAL NET + TIPS row, so with a suggested tip only the
				// blank tip and total lines are printed.
				return;

			} else
			if (!documentDataProvider.getTotalTipsAmount().isEmpty()) {
				// TIPS
				printThreeValueRow("", documentDataProvider.getTipLiteral(), documentDataProvider.getTotalTipsAmount(), unitaryWidth, unitaryWidth, unitaryWidth + restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, pm);
			}
			// TOTAL NET + TIPS
			printThreeValueRow("", documentDataProvider.getTotalLiteral(), documentDataProvider.getTotalWithAddedTipsAmount(), unitaryWidth, unitaryWidth, unitaryWidth + restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, boldFormat, bigSizeFormat, bigSizeFormat, pm);

		}
		else {
			// Print the subtotal by category
			for (String totalNetByCategory : documentDataProvider.getTotalNetByConsumableCategoryList())
				printSubtotalByCategory(totalNetByCategory, pm.getTotalNumCols(), pm);
			// Print the total
			printThreeValueRow(documentDataProvider.isFrance() ? documentDataProvider.getLinesCount() : documentDataProvider.getProductsCount(), documentDataProvider.getTotalLiteral(), documentDataProvider.getTotalNetAmount(), unitaryWidth, unitaryWidth, unitaryWidth + restWidth, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, boldFormat, boldFormat, bigSizeFormat, pm);
		}
	}


	/**
	 * The line is split in halves and an odd column goes to the amount. For 41 columns that is 20
	 * and 21.
	 */
	private void printSubtotalByCategory(String totalNetByCategory, int totalNumCols, PrinterManager pm) throws MalformedLineException {
		int mitadWidth=totalNumCols/2;
		printTwoValueRow("", totalNetByCategory, mitadWidth, (mitadWidth+(totalNumCols%2)), Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, pm);
	}

	
	// Currency conversion
	private void printTotalNetWithOtherCurrencies(DocumentDataProvider documentDataProvider, PrinterManager pm) {
		// MalformedLineException is handled here, so unlike the other print methods this one does
		// not throw it to the caller.
		try {
			if (!documentDataProvider.getTotalNetWithOtherCurrencies().isEmpty()) {
				List<String> netValues = documentDataProvider.getTotalNetWithOtherCurrencies();
				List<String> netLiterals = documentDataProvider.getTotalWithOtherCurrenciesLiteral();

				// Literals and values are paired by index, so nothing is printed, not even the
				// spacing line, when the two lists differ in size.
				if(netValues.size() == netLiterals.size()){
					addLineSpace(pm);
					
					for(int i = 0; i < netValues.size(); i++)
						printTotalNetWithOtherCurrency(netLiterals.get(i), netValues.get(i), pm);
				}
			}
			
		} catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

	/**
	 * The exchange rate is printed only together with a non-empty amount in the other currency.
	 */
	private void printTotalNetWithOtherCurrencyAndExchangeRate(DocumentDataProvider documentDataProvider, PrinterManager pm) {
		try {
			if (!documentDataProvider.getTotalNetWithOtherCurrency().isEmpty()) {
				// Print two currencies
				printTotalNetWithOtherCurrency(documentDataProvider.getTotalWithOtherCurrencyLiteral(), 
												documentDataProvider.getTotalNetWithOtherCurrency(), pm);
				
				// Print the exchange rate
				printExchangeRate(documentDataProvider.getExchangeRate(), pm);
			}
			
		} catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}
	
	private void printExchangeRate(String exchangeRate, PrinterManager pm) throws MalformedLineException {
		int totalNumCols=pm.getTotalNumCols();
		
		pm.addEmptyLine(' ');
		pm.add(exchangeRate, totalNumCols, Alignment.LEFT, boldFormat);
	}

	private void addLineSpace(PrinterManager pm){
		pm.addEmptyLine(' ');
	}

	private void addEmptyLines(PrinterManager pm, int lines){
		for(int i=0; i<lines; i++)
			pm.addEmptyLine(' ');
	}

	private void printTotalNetWithOtherCurrency(String totalNetWithOtherCurrencyLiteral, String totalNetWithOtherCurrency, PrinterManager pm) throws MalformedLineException {
		int totalNumCols=pm.getTotalNumCols();
		int unitaryWidth=totalNumCols / 3;
		
		// The literal takes two thirds of the width and the amount takes one third plus the
		// remainder. For 40 columns that is 26 and 14.
		printTwoValueRow(totalNetWithOtherCurrencyLiteral, totalNetWithOtherCurrency, unitaryWidth*2, unitaryWidth+totalNumCols%3, 
							Alignment.RIGHT, Alignment.RIGHT, boldFormat, boldFormat, pm);
	}
	
	private void printTotalNetWritted(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {
		
		pm.addEmptyLine('-');
		
		// Long text is wrapped at word boundaries so that no printed line is wider than the
		// printer.
		String[] lines=StringUtils.splitByLengthAndWords(documentDataProvider.totalNetWrittenAmount(), pm.getTotalNumCols());
		for(String line: lines){
			pm.add(line, pm.getTotalNumCols(), Alignment.LEFT, normalFormat);
		}
	}
	
	private void printRounding(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {
		if(documentDataProvider.hasTotalRounding()){
			int totalWidth = pm.getTotalNumCols();
			// The label takes a third of the line plus the remainder plus 8 columns, and the
			// amount gets the rest. For 42 columns that is 22 for the label and 20 for the amount.
			int roundingWidth = totalWidth / 3 + (totalWidth % 3) + 8;
			printTwoValueRow(documentDataProvider.getRoundingLiteral(), documentDataProvider.getRoundingAmount(), roundingWidth, totalWidth - roundingWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, pm);
		}
	}

	private void printPaymentMeanChargeDiscounts(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {

		int totalWidth=pm.getTotalNumCols();
		int unitaryWidth=totalWidth / 3;
		int restWidth=totalWidth % 3;

		for(DataProviderKeyValue chargeDiscount: documentDataProvider.getPaymentMeanChargeDiscountsList())
			printTwoValueRow(chargeDiscount.getKey(), chargeDiscount.getValue(), unitaryWidth*2 + restWidth, unitaryWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, pm);
	}

	/**
	 * The automatic tip is shown with a leading "+", followed by the total to pay in big size,
	 * framed by blank lines.
	 */
	private void printSubtotalAutomaticTip(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {
		int totalWidth=pm.getTotalNumCols();
		int unitaryWidth=totalWidth / 3;
		int restWidth=totalWidth % 3;

		pm.addEmptyLine(' ');
		printTwoValueRow(
				documentDataProvider.getAutomaticTipLiteral(),
				"+"+documentDataProvider.getAutomaticTipAmount(),
				unitaryWidth*2, unitaryWidth+restWidth, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, pm);
		printTwoValueRow(
				MsgCloud.getMessage("TotalToPay", documentDataProvider.getDocumentLanguageId()),
				documentDataProvider.getTotalPlusAutomaticTipAmount(),
				unitaryWidth*2, unitaryWidth+restWidth, Alignment.RIGHT, Alignment.RIGHT, bigSizeFormat, bigSizeFormat, pm);
		pm.addEmptyLine(' ');
	}

        
        /**
         * This prints a handwritten tip area, a signature area between two dotted lines with four
         * blank lines between them, and a right-aligned payment agreement text.
         */
        private void printSpaceToDefineTip(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {
        int unitaryWidth1=pm.getTotalNumCols() / 3;					// word
        int unitaryWidth2=pm.getTotalNumCols() / 3;					// amount
        int restWidth=pm.getTotalNumCols() % 3;

        pm.addEmptyLine(' ');

        // Colombia and Paraguay get no blank tip and total lines, only the signature area.
        if(!documentDataProvider.isColombia() && !documentDataProvider.isParaguay()){
			StringBuilder sb=new StringBuilder();
			for(int i=0;i<unitaryWidth2-1; i++) sb.append('_');

			pm.addEmptyLine(' ');
			// The label reads "AdditionalTip" instead of "Tip" when a service charge or any tip is
			// already on the document.
			printThreeValueRow("",
					MsgCloud.getMessage(
							(documentDataProvider.hasServiceCharge() || documentDataProvider.existAnyTip() ? "AdditionalTip" : "Tip" ), documentDataProvider.getDocumentLanguageId()).toUpperCase(),
					sb.toString(), unitaryWidth1+restWidth,
					unitaryWidth2, unitaryWidth2,
					Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT,
					normalFormat, normalFormat, normalFormat, pm);

			pm.addEmptyLine(' ');
			printThreeValueRow("",
					MsgCloud.getMessage("Total", documentDataProvider.getDocumentLanguageId()).toUpperCase(),
					sb.toString(),
					unitaryWidth1+restWidth,
					unitaryWidth2, unitaryWidth2,
					Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT,
					normalFormat, normalFormat, normalFormat, pm);
		}
		pm.addEmptyLine(' ');

		pm.addEmptyLine('.');
		addEmptyLines(pm, 4);
		pm.addEmptyLine('.');

		String agreeToPayMessage = MsgCloud.getMessage("IAgreeToPayTheAmountShownAbove", documentDataProvider.getDocumentLanguageId());
		String [] lines = StringUtils.splitByLengthAndWords(agreeToPayMessage, pm.getTotalNumCols());
		for(String line: lines)
			pm.add(line, pm.getTotalNumCols(), Alignment.RIGHT, normalFormat);

		pm.addEmptyLine(' ');
	}
	
	/**
	 * Each of the three suggested percentages prints only when its own flag is set. These rows use
	 * the overload without explicit formats.
	 */
	private void printSuggestedTip(DocumentDataProvider documentDataProvider, PrinterManager pm) throws MalformedLineException {
		// Print suggested tip
		pm.addEmptyLine(' ');
		int unitaryWidth1=pm.getTotalNumCols() / 3;					// word
		int unitaryWidth2=pm.getTotalNumCols() / 3;					// amount
		int restWidth=pm.getTotalNumCols() % 3;
		pm.add(MsgCloud.getMessage("SuggestedTip", documentDataProvider.getDocumentLanguageId()), pm.getTotalNumCols(), Alignment.LEFT, normalFormat);
		pm.addEmptyLine('-');
		if(documentDataProvider.printTipPercentage1())
			printThreeValueRow(documentDataProvider.getTipPercentage1().getKey(), "",
					documentDataProvider.getTipPercentage1().getValue(),
					unitaryWidth1+restWidth,
					unitaryWidth2, unitaryWidth2,
					Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, pm);
		if(documentDataProvider.printTipPercentage2())
			printThreeValueRow(documentDataProvider.getTipPercentage2().getKey(),"",
					documentDataProvider.getTipPercentage2().getValue(),
					unitaryWidth1+restWidth,
					unitaryWidth2, unitaryWidth2,
					Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, pm);
		if(documentDataProvider.printTipPercentage3())
			printThreeValueRow(documentDataProvider.getTipPercentage3().getKey(),"",
					documentDataProvider.getTipPercentage3().getValue(),
					unitaryWidth1+restWidth,
					unitaryWidth2, unitaryWidth2,
					Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, pm);
		pm.addEmptyLine(' ');
	}

}
