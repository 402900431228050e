package icg.android.database.models.document;
import icg.android.database.models.dataprovider.DataProviderDocLineValue;
import icg.android.database.models.dataprovider.DataProviderTax;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DocumentPrinting extends PrintingRoutine implements IDocumentPrinting, OnExceptionListener {

	private void printDocumentLineTax(DocumentDataProvider provider, PrinterManager manager) {
		int totalNumCols = manager.getTotalNumCols();

		try {
			// Prints one block per tax rate key, each preceded by a dashed separator. The try
			// wraps the whole loop, so a malformed row stops the remaining taxes.
			for (Integer taxRate: provider.getLineTaxes().keySet()) {

				manager.addEmptyLine('-');

				DataProviderTax tax = provider.getLineTaxes().get(taxRate);

				printTwoValueRow(MsgCloud.getMessage("OrderTicketVAT") + " " + tax.getTag() + ":", "", totalNumCols, 0, manager);
				printTwoValueRow(MsgCloud.getMessage("OrderTicketBase") + " " + tax.getBase(), "", totalNumCols, 0, manager);
				printTwoValueRow(MsgCloud.getMessage("OrderTicketTax") + " " + tax.getAmount(), "", totalNumCols, 0, manager);
			}
		}
		catch (MalformedLineException ex) {
			handleMalformedException(ex);
		}
	}

	private void printSingleLine(DataProviderDocLineValue value, PrinterManager manager, boolean hidePrice, DocumentDataProvider provider) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		// The name takes two thirds and the amount takes the last third plus the remainder, so
		// together they fill the width. With 32 columns this gives 20 + 12.
		int smallCols = totalNumCols / 3;
		int _smallCols = totalNumCols % 3;
		int bigCols = smallCols * 2;
		int _bigCols = smallCols + _smallCols;
		String name = provider.getProductName(value);
		// The amount stays blank when prices are hidden, for comments, and for time-billing type
		// 2.
		String amount = !hidePrice && !value.isComment && value.timeBillingType != 2 ? value.getLineAmount() : "";
		amount = provider.isBelgium() ? amount + value.getLetterForBelgium() : amount;
		// Negative units are marked by a "-1x " prefix on the name.
		if (value.getProductUnitsDouble() < 0)
			name = "-1x " + name;

		printTwoValueRow(name, amount, bigCols, _bigCols, manager);

		if (provider.mustPrintLineTranslation(value))
			this.printLineTranslation(value, manager);
	}

	private void printDoubleLine(DataProviderDocLineValue value, PrinterManager manager, boolean hidePrice, DocumentDataProvider provider) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		int smallCols = totalNumCols / 3;
		int _smallCols = totalNumCols % 3;

		manager.add(provider.getProductName(value), totalNumCols, Alignment.LEFT, normalFormat);

		if (provider.mustPrintLineTranslation(value))
			this.printLineTranslation(value, manager);

		if (!value.isComment) {
			String quantity = value.getProductUnits();
			String price = "";
			String lineDiscount = "";
			if (!hidePrice)
				price = " x " + value.getProductPrice();

			// With mix-and-match, the line discount follows the quantity and price after six
			// spaces.
			if (provider.isMixAndMatchApplied) {
				lineDiscount = "      " + value.getLineDiscount();
			}

			String amount = "";
			if (!hidePrice)
				if (value.hasMixAndMatchPromotions)
					if (value.getLineDiscount() != null) {
						// Without modifiers, the pre-promotion amount is preferred when present.
						if (!value.hasModifiers() && value.lineAmountBeforePromo != null)
							amount = value.lineAmountBeforePromo;
						else
							amount = value.getLineAmount();
					}
					else
						amount = value.getLineAmount();
				else {
					// With mix-and-match applied and a line discount, the amount is the aggregate
					// with or without taxes, matching whether prices include tax. Otherwise it is
					// the gross line amount.
					amount = value.getLineDiscount() != null && provider.isMixAndMatchApplied ? provider.isTaxIncluded() ? value.aggregateAmountWithTaxes : value.baseAmount : value.getLineBrutAmount();
				}

			amount = provider.isBelgium() ? amount + value.getLetterForBelgium() : amount;
			printTwoValueRow(quantity + price + lineDiscount, amount, smallCols * 2, smallCols + _smallCols, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, manager);
		}
	}

	private void printRetailDoubleLine(DataProviderDocLineValue value, PrinterManager manager, DocumentDataProvider provider) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		// The reference column is a fixed 15 wide, and the name gets the rest.
		int leftFirstPart = 15;
		int leftSecondPart = totalNumCols - leftFirstPart;
		String name = provider.getProductName(value);
		String reference = provider.printReference() ? value.getProductReference(true) : value.getProductBarCode();
		String taxId = value.getLineTaxId();
		String[] productName;
		String amount = "";

		if (reference != null && !reference.isEmpty()) {
			// The reference appears only on the first wrapped row. Later rows get an empty
			// reference cell, so the name stays aligned in the right part.
			productName = arrangeText(name, leftSecondPart);

			for (String s : productName) {
				printTwoValueRow(reference, s, leftFirstPart, leftSecondPart, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, manager);
				reference = "";
			}
		} else {
			productName = arrangeText(name, totalNumCols);

			for (String s : productName)
				manager.add(s, totalNumCols, Alignment.LEFT, normalFormat);

		}

		// Comments and time-billing type 2 lines get no quantity row.
		if (!value.isComment && value.timeBillingType != 2) {
			String quantity = value.getProductUnits();
			String price = "";
			if (!provider.mustHidePrice())
				price = " x " + value.getProductPrice();

			if (!provider.mustHidePrice())
				amount = provider.isMixAndMatchApplied ? value.getLineAmount() : value.getLineBrutAmount();

			// With detailed taxes, the tax id follows the amount.
			if (provider.useDetailedTaxes)
				amount = amount + " " + taxId;

			// Each half gets totalNumCols / 2, so an odd width leaves one column unused.
			int smallCols = totalNumCols / 2;
			printTwoValueRow(quantity + price, amount, smallCols, smallCols, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, manager);
		}
	}

	/**
	 * Wraps text at spaces into rows of at most box characters. Words are never split, and the +1
	 * reserves room for the separating space. Text that already fits comes back as a single
	 * unchanged row.
	 */
	private String[] arrangeText(String text, int box) {
		List<String> res = new ArrayList<>();

		if (text.length() <= box)
			res.add(text);
		else {
			String[] words = text.split(" ");
			StringBuilder line = new StringBuilder();

			for (String word: words) {
				if (line.length() + word.length() + 1 <= box) {

					if (line.length() > 0)
						line.append(" ");

					line.append(word);
				}
				else {
					res.add(line.toString());
					line = new StringBuilder(word);
				}
			}

			if (line.length() > 0)
				res.add(line.toString());
		}

		return res.toArray(new String[0]);
	}

	private void printGreeceDoubleLine(DataProviderDocLineValue value, PrinterManager manager, DocumentDataProvider provider) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		String name = provider.getProductName(value);
		// Only the first tax is shown, its percentage cut to a whole number by the int cast.
		String tax = value.getTaxes().isEmpty() ? "": "(" + (int)value.getTaxes().get(0).percentage + "%)";
		String qty = value.getProductUnits();
		String price = provider.mustHidePrice() ? "" : " x " + value.getProductPrice();
		String amount = provider.mustHidePrice() ? "" : value.getLineBrutAmount();
		String unitPriceExclTaxes = provider.mustHidePrice() || !provider.isInvoice() ? "": value.getLineBrutWithoutTaxes();

		amount = !tax.isEmpty() ? amount + " " + tax: amount;

		int smallCols = totalNumCols / 2;
		printTwoValueRow(name, amount, smallCols, smallCols, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, manager);

		// The quantity row appears only for more than one unit or on invoices. The price excluding
		// taxes on its right is empty unless the document is an invoice.
		if (value.getProductUnitsDouble() > 1 || provider.isInvoice()) {
			printTwoValueRow(qty + price, unitPriceExclTaxes, smallCols, smallCols, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, manager);
		}
	}

	private void printLineTranslation(DataProviderDocLineValue value, PrinterManager manager) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		String productName = value.getProductNameTranslated();
		// The translation is cut to totalNumCols - 2 characters so that, with its brackets, it
		// fits one row. A 50-character name on 42 columns keeps 40.
		String newString = "[" + ((productName.length() + 2) > totalNumCols ? productName.substring(0, totalNumCols - 2):  productName) + "]";

		manager.add(newString, totalNumCols, Alignment.LEFT, normalFormat);
	}

	private void printLineDiscount(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager manager) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		// Five columns are kept free for the tax id when detailed taxes are printed.
		totalNumCols = provider.useDetailedTaxes ? totalNumCols - 5 : totalNumCols;
		int smallCols = totalNumCols / 3;
		int _smallCols = totalNumCols % 3;

		String reason = value.getLineDiscountReasonName().isEmpty() ? MsgCloud.getMessage("Discount", provider.getDocumentLanguageId()) : value.getLineDiscountReasonName();

		String itemDiscount = value.isDiscountByAmount() ?
				provider.isTaxIncluded() ? "  " + reason + " " + value.getLineDiscountAmount():
						"  " + reason + " " + value.getLineDiscountWithoutTaxes():
				"  " + reason + " " + value.getLineDiscount();

		// Colombian documents print the real discount with spaces removed.
		String realDiscountAmount = provider.isColombia() ? value.getLineRealDiscount().replace(" ", "") : value.getLineRealDiscount();

		printTwoValueRow(itemDiscount, realDiscountAmount, smallCols * 2, smallCols + _smallCols, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, manager);
	}

	private void printLineDiscountColombia(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager manager, DocumentLine documentLine) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		totalNumCols = provider.useDetailedTaxes ? totalNumCols - 5 : totalNumCols;
		int smallCols = totalNumCols / 3;
		int _smallCols = totalNumCols % 3;

		String reason = value.getLineDiscountReasonName().isEmpty() ? MsgCloud.getMessage("Discount", provider.getDocumentLanguageId()) : value.getLineDiscountReasonName();
		String discountAmoutDetail = "";
		String itemDiscount = value.isDiscountByAmount() ?
				provider.isTaxIncluded() ? "  " + reason + " " + value.getLineDiscountAmount():
						"  " + reason + " " + value.getLineDiscountWithoutTaxes():
				"  " + reason + " " + value.getLineDiscount();

		// Applies only to a returned line (negative units) with modifiers. Modifier discounts with
		// taxes are summed, skipping null and zero ones, and when that sum is not zero the line's
		// own discount is added to it.
		if (value.hasModifiers() && value.getProductUnitsDouble() < 0) {
			BigDecimal discountModifiers = new BigDecimal(0);
			for (DocumentLine documentLineModifier: documentLine.getModifiers()) {
				if (documentLineModifier.getDiscountAmountWithTaxes() != null && documentLineModifier.getDiscountAmountWithTaxes().compareTo(new BigDecimal(0)) != 0)
					discountModifiers = discountModifiers.add(documentLineModifier.getDiscountAmountWithTaxes());
			}
			if (discountModifiers.compareTo(new BigDecimal(0)) != 0) {
				discountModifiers = discountModifiers.add(documentLine.getDiscountAmountWithTaxes());
				// The total is cut to whole units toward zero and its sign dropped, so -1500.7
				// prints as "$1500".
				discountAmoutDetail = "$" + String.valueOf(discountModifiers.setScale(0, RoundingMode.DOWN)).replace("-", "");
			}
		}

		// Reached when the modifier sum gave nothing. A first modifier that is a comment selects
		// the real discount, otherwise the discount amount is used, with spaces removed in both
		// cases.
		if (discountAmoutDetail.isEmpty()) {
			if (value.getModifiers() != null && !value.getModifiers().isEmpty() && value.getModifiers().get(0) != null && value.getModifiers().get(0).isComment)
				discountAmoutDetail = value.getLineRealDiscount().replace(" ", "");
			else
				discountAmoutDetail = value.getLineDiscountAmount().replace(" ", "");
		}

		printTwoValueRow(itemDiscount, discountAmoutDetail, smallCols * 2, smallCols + _smallCols, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, manager);
	}

	private void printRetailLineDiscount(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager manager) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		totalNumCols = provider.useDetailedTaxes ? totalNumCols - 5 : totalNumCols;
		int smallCols = totalNumCols / 3;
		int _smallCols = totalNumCols % 3;

		String reason = value.getLineDiscountReasonName().isEmpty() ? MsgCloud.getMessage("Discount", provider.getDocumentLanguageId()) : value.getLineDiscountReasonName();
		String itemDiscount = value.isDiscountByAmount() ?
				provider.isTaxIncluded() ? "  " + reason + " " + value.getLineDiscountAmount():
						"  " + reason + " " + value.getLineDiscountWithoutTaxes():
				"  " + reason + " " + value.getLineDiscount();
		// Retail shows the discount amount rather than the real discount.
		String realDiscount = value.getLineDiscountAmount();

		printTwoValueRow(itemDiscount, realDiscount, smallCols * 2, smallCols + _smallCols, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, manager);
	}

	private void printDoubleLineWithDetailedTaxes(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager manager, boolean hidePrice) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();

		manager.add(provider.getProductName(value), totalNumCols, Alignment.LEFT, normalFormat);

		if (!value.isComment) {
			String quantity = value.getProductUnits();
			String price = "";
			String amount = "";

			if (!hidePrice)
				price = " x " + value.getProductPrice();

			String taxId = value.getLineTaxId();

			// Portugal menu headers print no tax id, because each component row carries its own.
			if (provider.isPortugal() && value.isMenu)
				taxId = "";

			// The four columns always add up to the full width: cols1 + 8 + taxDiscountCols +
			// taxClassificationNumber. With 42 columns and detailed taxes that is 18 + 8 + 11 + 5;
			// without detailed taxes it is 18 + 8 + 16 + 0.
			int taxDiscountCols = !provider.useDetailedTaxes ? 16 : 11;
			int taxClassificationNumber = !provider.useDetailedTaxes ? 0 : 5;
			int cols1 = totalNumCols - taxClassificationNumber - taxDiscountCols - 5 - 3;
			int cols2 = 5 + 3;

			if (!hidePrice)
				if (provider.isMixAndMatchApplied)
					amount = value.getLineAmount();
				else
					amount = value.getLineBrutAmount();

			amount = provider.isBelgium() ? amount + value.getLetterForBelgium() : amount;

			printFourValueRow(quantity + price, "", amount, taxId, cols1, cols2, taxDiscountCols, taxClassificationNumber, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, manager);
		}
	}

	private void printChargesDiscounts(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager manager) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		// The five tax-id columns are reserved only when detailed taxes are used and the document
		// is closed.
		totalNumCols = provider.useDetailedTaxes ? provider.isDocumentClosed() ? totalNumCols - 5 : totalNumCols : totalNumCols;
		int smallCols = totalNumCols / 3;
		int _smallCols = totalNumCols % 3;

		for (DataProviderDocLineValue chargesDiscounts : value.getChargesDiscounts()) {
			// Each modifier level indents by two columns. The spacer is printed first and the name
			// column shrinks by the same amount, so the row still fills the width. With 42 columns
			// at level 1 this gives 2 + 26 + 14.
			int commentSpaces = chargesDiscounts.getModifierLvl() * 2;
			String quantity = "";
			String name;
			double units = chargesDiscounts.getProductUnitsDouble();

			// The quantity prefix appears only for units other than 1, with up to two decimals:
			// 2.5 gives "2.5x ".
			if (units != 1)
				quantity = new DecimalFormat("#.##").format(units) + "x ";

			name = quantity + provider.getProductName(chargesDiscounts);
			String amount = provider.mustHidePrice() ? "" : chargesDiscounts.getLineAmount();

			manager.add("", commentSpaces, Alignment.LEFT, normalFormat );
			printTwoValueRow(name, amount , smallCols * 2 + _smallCols - commentSpaces, smallCols, manager);
		}
	}

	private void printModifiers(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager manager) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		totalNumCols = provider.useDetailedTaxes ? provider.isDocumentClosed() ? totalNumCols - 5 : totalNumCols : totalNumCols;
		int smallCols = totalNumCols / 3;
		int _smallCols = totalNumCols % 3;

		for (DataProviderDocLineValue modifier : value.getModifiers()) {
			if (provider.isDontPrintModifiers(modifier))
				continue;

			int commentSpaces = modifier.getModifierLvl() * 2;
			String quantity = "";
			String name;
			double units = modifier.getProductUnitsDouble();

			// When the parent has time-billing type 2, the quantity is always shown, even for one
			// unit.
			if (units != 1 || value.timeBillingType == 2)
				quantity = new DecimalFormat("#.##").format(units) + "x ";

			name = quantity + provider.getProductName(modifier);

			int cols = smallCols * 2 + _smallCols - commentSpaces;

			// Comment modifiers are wrapped, each row gets its own indent, and they never carry an
			// amount.
			if (modifier.isComment) {
				for (String s : arrangeText(name, cols)) {
					manager.add("", commentSpaces, Alignment.LEFT, normalFormat);
					printTwoValueRow(s, "", cols, smallCols, manager);
				}
			}
			else {
				String amount = provider.mustHidePrice() ? "" : modifier.getLineAmount();
				manager.add("", commentSpaces, Alignment.LEFT, normalFormat);
				printTwoValueRow(name, amount, cols, smallCols, manager);
			}

			// Nested modifiers recurse, each indented by its own level.
			if (modifier.hasModifiers())
				printModifiers(provider, modifier, manager);
		}
	}

	private void printModifiersWithoutPrice(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager manager) throws MalformedLineException {
		int totalNumCols = manager.getTotalNumCols();
		totalNumCols = provider.useDetailedTaxes ? provider.isDocumentClosed() ? totalNumCols - 5 : totalNumCols : totalNumCols;
		int smallCols = totalNumCols / 3;
		int _smallCols = totalNumCols % 3;

		for (DataProviderDocLineValue modifier : value.getModifiers()) {
			int commentSpaces = modifier.getModifierLvl() * 2;
			double units = modifier.getProductUnitsDouble();
			// Unlike printModifiers, the quantity is printed even for one unit.
			String quantity = new DecimalFormat("#.##").format(units) + "x ";
			String name = quantity + provider.getProductName(modifier);

			manager.add("", commentSpaces, Alignment.LEFT, normalFormat);
			printTwoValueRow(name, "", smallCols * 2 + _smallCols - commentSpaces, smallCols, manager);
		}
	}

	private void printMenuPortugal(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager manager) throws MalformedLineException {
		printDoubleLineWithDetailedTaxes(provider, value, manager, provider.mustHidePrice());

		int totalNumCols = manager.getTotalNumCols();

		for (DataProviderDocLineValue modifier : value.getModifiers()) {
			// "Inc." rows are printed only for components with an amount. The widths totalNumCols
			// - 13 + 8 leave five columns free.
			if (!modifier.getLineAmount().isEmpty())
				printTwoValueRow("  Inc. " + provider.getProductName(modifier), modifier.getLineAmount(), totalNumCols - 13, 8, manager);

			if (modifier.hasModifiers()) {
				for (DataProviderDocLineValue subModifier : modifier.getModifiers()) {
					if (!subModifier.getLineAmount().isEmpty())
						printTwoValueRow("  Inc. " + provider.getProductName(subModifier), subModifier.getLineAmount(), totalNumCols - 13, 8, manager);
				}
			}
		}

		// The discount is printed only when the line has one and prices are shown.
		if (value.getLineDiscountDouble() != 0 && !provider.mustHidePrice())
			this.printAggregateDiscount(provider, value, manager);

		// Component rows use 10 + nameTabular + 8 + 5 columns, which equals the full width. With
		// 42 columns the name gets 19.
		int nameTabular = totalNumCols - 23;
		// Two spaces plus totalNumCols - 2 dots fill exactly one row, framing the menu components
		// above and below.
		String dots = StringUtils.repeat("·", totalNumCols - 2);
		String leadDots = StringUtils.repeat(" ", 2) + dots;
		manager.add(leadDots, totalNumCols, Alignment.LEFT, normalFormat);

		for (DataProviderDocLineValue modifier : value.getModifiers()) {
			printFourValueRow(modifier.getweightedUnitsXPrice(), " " + provider.getProductName(modifier), modifier.getWeightedAmount(), modifier.getMenuComponentTaxId(), 10, nameTabular, 8, 5, Alignment.RIGHT, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, manager);

			if (modifier.hasModifiers())
				printModifiersWithoutPrice(provider, modifier, manager);
		}

		manager.add(leadDots, totalNumCols, Alignment.LEFT, normalFormat);
	}

}
