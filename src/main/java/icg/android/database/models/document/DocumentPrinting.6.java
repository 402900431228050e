package icg.android.database.models.document;
import icg.android.database.models.dataprovider.DataProviderChargeDiscount;
import icg.android.database.models.dataprovider.DataProviderDocLineValue;
import icg.android.database.models.dataprovider.DataProviderOffer;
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
import java.util.List;

public class DocumentPrinting extends PrintingRoutine implements IDocumentPrinting, OnExceptionListener{

    private void printAggregateDiscount(DocumentDataProvider dDP, DataProviderDocLineValue lineValue, PrinterManager printerManager) throws MalformedLineException {
        int width=printerManager.getTotalNumCols();
        String discount="";
        String discTax = "";
        String discountDes="";

        // When the line has no reason name, this falls back to the "Discount" message in the
        // document's language.
        if(lineValue.getLineDiscountReasonName().isEmpty())
            discountDes=MsgCloud.getMessage("Discount",dDP.getDocumentLanguageId());
        else
            discountDes=lineValue.getLineDiscountReasonName();

        // Amount discounts show the amount with or without taxes to match the document's tax mode.
        // Other discounts print getLineDiscount. The second column always gets
        // getLineDiscountAmount whatever the branch.
        if(lineValue.isDiscountByAmount()){
            if(dDP.isTaxIncluded())
                discount="  "+discountDes+" "+lineValue.getLineDiscountAmount();
            else
                discount="  "+discountDes+" "+lineValue.getLineDiscountWithoutTaxes();
        }else{
            discount="  "+discountDes+" "+lineValue.getLineDiscount();
        }

        discTax = lineValue.getLineDiscountAmount();

        if (dDP.useDetailedTaxes) {
            int discountTaxWidth = dDP.isDocumentClosed() ? 5 : 0;
            // The three columns always add up to the printer width, because 2*(n/3) + n/3 + n%3
            // equals n. On a closed document with 48 columns, 5 columns are kept for the empty
            // third cell and 43 remain, giving 28 for the description and 15 for the amount. On an
            // open document the third column gets 0 and the split uses the full width.
            int discountExcTaxWidth = 2 * ((width - discountTaxWidth) / 3);
            int discountPercentageWidth = ((width - discountTaxWidth) / 3) + (width - discountTaxWidth) % 3;

            printThreeValueRow(discount, discTax, "", discountExcTaxWidth, discountPercentageWidth, discountTaxWidth, Alignment.LEFT, Alignment.RIGHT, Alignment.LEFT, normalFormat, normalFormat, normalFormat, printerManager);
        } else {
            // This is the same two-thirds split without the reserved tax column. 48 columns give
            // 32 and 16, and 50 columns give 32 and 18, because the remainder goes to the amount.
            int discountExcTaxWidth = 2 * ((width) / 3);
            int discountPercentageWidth = ((width) / 3) + (width) % 3;
            printTwoValueRow(discount, discTax, discountExcTaxWidth, discountPercentageWidth, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
        }
    }

	private void printSubtotal(DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
		int width = printerManager.getTotalNumCols();

		// A MalformedLineException anywhere below is caught at the end. The first bad line
		// therefore stops every later section, including warehouses, fiscal fields and carriers.
		try{
			//do not print subtotal when transaction is cashpayment, if price has to be hidden or document has no header
			if(!documentDataProvider.isCashTransaction() && !documentDataProvider.mustHidePrice() && documentDataProvider.hasDocumentHeader()){
				// When prices are not shown, kind 19 goes to TransferPrinting and kinds 20 and 21
				// go to InventoryPrinting. When prices are shown they fall through to the normal
				// country totals.
				if(documentDataProvider.getDocument().getDocumentKind()==19 && !documentDataProvider.showPrice())
					TransferPrinting.printSubTotal(this, documentDataProvider, printerManager);
				else if((documentDataProvider.getDocument().getDocumentKind()==20 ||documentDataProvider.getDocument().getDocumentKind()==21) && !documentDataProvider.showPrice())
					InventoryPrinting.printSubTotal(documentDataProvider, printerManager);
				else{
					if(documentDataProvider.isAngola()) {
                        DocumentPrintingAngola.printSubTotal(this, documentDataProvider, printerManager);
                    } else if (documentDataProvider.isEcuador()) {
                        DocumentPrintingEcuador.printSubTotal(this, documentDataProvider, printerManager);
                    } else if (documentDataProvider.isHonduras()) {
                        // The count line has its own catch. A malformed count still lets the
                        // separator, subtotal, tip, written total and payment means print.
                        try {
                            // Only add empty line when we don't have a discount
                            if (!documentDataProvider.hasDiscount()) {
                                // Separate document header from body
                                printerManager.addEmptyLine(' ');
                            }
                            // Print products count after all products
                            printerManager.add(
                                documentDataProvider.getProductsCount(),// Number of products counted
                                printerManager.getTotalNumCols(),       // Number of columns for the printer
                                Alignment.LEFT,                         // Alignment of the line to print
                                normalFormat                            // Font used to print
                            );
                        } catch (MalformedLineException e) {
                            handleMalformedException(e);
                        }
                        // Separate body from document footer
                        printerManager.addEmptyLine('-');
                        // Print subtotal
                        DocumentPrintingHonduras.printSubTotal(this, documentDataProvider, printerManager);
                        // Print suggested tip when required
                        if (documentDataProvider.printSuggestedTip()) {
                            printSuggestedTip(documentDataProvider, printerManager);
                        }
                        printTotalNetWritted(documentDataProvider, printerManager);

                        // Honduras prints payment means here in every case. This branch never
                        // reaches the generic totals or the resolution-number footer further down.
                        printPaymentMeans(documentDataProvider, printerManager);
                        // Only print footer when the document is closed
                        if (documentDataProvider.isDocumentClosed()) {
                            DocumentPrintingHonduras.printFooter(this, documentDataProvider, printerManager);
                        }
                    } else {
                        //table covers is printed on top
                        if(documentDataProvider.isFrance() && documentDataProvider.isHospitalyTiquetWithoutDetail()){
                            String covers = documentDataProvider.getCovers();
                            if(!covers.isEmpty()){
                                printerManager.addEmptyLine(' ');
                                printerManager.add(covers, width, Alignment.LEFT, normalFormat);
                            }
                        }

                        //tax not included notice
                        if (!documentDataProvider.isTaxIncluded()) {
                            printerManager.addEmptyLine(' ');
                            printerManager.add(documentDataProvider.getTaxNotIncludedLiteral(), width, Alignment.LEFT, normalFormat);
                        }

                        //addEmptyLine BODY - FOOTER separator
                        printerManager.addEmptyLine('-');

                        // Each flag is read once, so the subtotal guard, both service charge
                        // checks and the deposit notice all see the same values.
                        // isServChrgBeforeDiscount decides whether the service charge prints above
                        // or below the discount. Only one of the two service charge calls can run.
                        boolean taxIncluded = documentDataProvider.isTaxIncluded();
                        boolean hasServiceCharge = documentDataProvider.hasServiceCharge();
                        boolean hasDiscounts = documentDataProvider.hasDiscount();
                        boolean hasProductDeposit = documentDataProvider.hasProductDepositLines();
                        boolean hasPaymentCharges = !documentDataProvider.getPaymentMeanChargeDiscountsList().isEmpty();

                        //only print subtotal when taxes are excluded or there are discounts or charges
                        if (!taxIncluded || hasDiscounts || hasServiceCharge || hasPaymentCharges)
                            printSubtotalSection(documentDataProvider, printerManager);

                        //------------- SERVICE CHARGES ----------------------
                        //print discount/charge
                        if (hasServiceCharge && documentDataProvider.isServChrgBeforeDiscount())
                            printServiceCharge(documentDataProvider, printerManager);

                        //------------- DISCOUNTS ----------------------
                        //print discount/charge
                        if (hasDiscounts)
                            printDiscount(documentDataProvider, printerManager);

                        //------------- SERVICE CHARGES ----------------------
                        //print discount/charge
                        if (hasServiceCharge && !documentDataProvider.isServChrgBeforeDiscount())
                            printServiceCharge(documentDataProvider, printerManager);
                        ////////////////////////////////////////////////////////////////////////////////////////
                        //
                        //                  TAX INCLUDED
                        //
                        ////////////////////////////////////////////////////////////////////////////////////////
                        if (taxIncluded) {
                            //------------- TOTAL TAXES ----------------------
                            //only for France invoices
                            if (documentDataProvider.isFrance() && documentDataProvider.isInvoice()) {

                                // The France invoice subtotal and total taxes are printed only
                                // with tax included. They come before payment charges and
                                // rounding.
                                printSubtotalForFranceInvoices(documentDataProvider, printerManager);

                                printTotalTaxes(documentDataProvider, printerManager);
                            }

                            //------------- PAYMENT CHARGES ----------------------
                            //print payment discounts/charges and rounding
                            printPaymentMeanChargeDiscounts(documentDataProvider, printerManager);

                            // Rounding is printed after the payment mean charges and before the
                            // total net, in the same place as in the tax-excluded branch.
                            printRounding(documentDataProvider, printerManager);

                            //product deposits not applicable
                            if (hasProductDeposit && (hasServiceCharge || hasDiscounts || hasPaymentCharges))
                                printProductDepositNotApplicable(documentDataProvider, printerManager);

                            //------------- TOTAL DISCOUNT FRANCE ----------------------
                            //Only will be printed when has more than one kind of discount
                            if (documentDataProvider.discountKindCount > 1)
                                printTotalDiscountsFrance(documentDataProvider, printerManager, false);

                            //------------- TOTAL NET ----------------------
                            printTotalNet(documentDataProvider, printerManager);

                            //------------- TOTAL NET WITH OTHER CURRENCY ----------------------
                            if (documentDataProvider.isSubTotal())
                                printTotalNetWithOtherCurrencies(documentDataProvider, printerManager);

                            //------------- TOTAL NET WITH OTHER CURRENCY AND EXCHANGE RATE ----------------------
                            if (!documentDataProvider.getTotalNetWithOtherCurrency().isEmpty())
                                printTotalNetWithOtherCurrencyAndExchangeRate(documentDataProvider, printerManager);

                            //------------- TABLE ALTERNATIVE CHARGE-------------
                            //if we are print a subtotal, then we need to show the table alternative charge
                            if (documentDataProvider.isSubTotal())
                                printTableCharge(documentDataProvider, printerManager);

                            //------------- PAYMENT MEANS ----------------------
                            if (documentDataProvider.printSubtotalAutomaticTip()) {
                                printSubtotalAutomaticTip(documentDataProvider, printerManager);
                            } else {
                                // With tax included, payment means print even on a subtotal. The
                                // tax-excluded branch skips them in that case.
                                printPaymentMeans(documentDataProvider, printerManager);
                            }

                            //------------- SPACE FOR CLIENT TIP ----------------------
                            if (documentDataProvider.printSpaceToDefineTip())
                                printSpaceToDefineTip(documentDataProvider, printerManager);

                            //------------- SUGGESTED TIP ----------------------
                            if (documentDataProvider.printSuggestedTip())
                                printSuggestedTip(documentDataProvider, printerManager);

                            //------------- DETAILED TAXES FRANCE ----------------------
                            boolean dontPrintDetailedTaxes = false;
                            //France subtotals don't print the tax detail
                            if (documentDataProvider.isFrance() && documentDataProvider.isSubTotal())
                                dontPrintDetailedTaxes = true;

                            // TaxIncluded print tax detail
                            if ((documentDataProvider.hasTaxes() || documentDataProvider.hasChargeDiscounts()) && !dontPrintDetailedTaxes && !documentDataProvider.dontPrintReceiptTaxes() && !documentDataProvider.isTransfer())
                                printTaxesDetail(documentDataProvider, printerManager);
                        } else{ ////////////////////////////////////////////////////////////////////////////////////////
                            //
                            //                  TAX EXCLUDED
                            //
                            ////////////////////////////////////////////////////////////////////////////////////////
                            //------------- PAYMENT CHARGES ----------------------
                            //print payment discounts/charges
                            printPaymentMeanChargeDiscounts(documentDataProvider, printerManager);

                            //------------- TOTAL TAXES FRANCE ----------
                            //it will use taxes or detail taxes depending on use detailed taxes property
                            if (documentDataProvider.hasTaxes()) {
                                // With detailed taxes, only the total taxes line is printed here.
                                // The per-rate detail comes at the end of the branch, and only for
                                // a closed document.
                                if (documentDataProvider.useDetailedTaxes) {
                                    //France subtotals don't print total taxes
                                    if (!documentDataProvider.isFrance() || !documentDataProvider.isSubTotal())
                                        printTotalTaxes(documentDataProvider, printerManager);
                                } else {
                                    printTaxes(documentDataProvider, printerManager);
                                }
                            }

                            //------------- CHARGE DISCOUNTS ----------------------
                            //print discount/charge

                            if (documentDataProvider.hasChargeDiscounts()) {
                                // Charge discounts are printed after taxes and before rounding. In
                                // the tax-included branch they appear only inside the tax detail.
                                printChargeDiscounts(documentDataProvider, printerManager);
                            }

                            printRounding(documentDataProvider, printerManager);
                            //product deposits not applicable
                            if (hasProductDeposit && (hasServiceCharge || hasDiscounts || hasPaymentCharges))
                                printProductDepositNotApplicable(documentDataProvider, printerManager);

                            //------------- TOTAL NET ----------------------
                            printTotalNet(documentDataProvider, printerManager);

                            //------------- TOTAL NET WITH OTHER CURRENCY ----------------------
                            if (documentDataProvider.isSubTotal())
                                printTotalNetWithOtherCurrencies(documentDataProvider, printerManager);

                            //------------- TOTAL NET WITH OTHER CURRENCY AND EXCHANGE RATE ----------------------
                            if (!documentDataProvider.getTotalNetWithOtherCurrency().isEmpty())
                                printTotalNetWithOtherCurrencyAndExchangeRate(documentDataProvider, printerManager);

                            //------------- TABLE ALTERNATIVE CHARGE-------------
                            if (documentDataProvider.isSubTotal()) {
                                printTableCharge(documentDataProvider, printerManager);
                            }

                            //------------- PAYMENT MEANS ----------------------
                            if (documentDataProvider.printSubtotalAutomaticTip()) {
                                printSubtotalAutomaticTip(documentDataProvider, printerManager);
                            } else {
                                // In tax-excluded mode a subtotal prints no payment means unless
                                // the automatic tip replaces them.
                                if (!documentDataProvider.isSubTotal()) {
                                    printPaymentMeans(documentDataProvider, printerManager);
                                }
                            }

                            //------------- SPACE FOR CLIENT TIP ----------------------
                            if (documentDataProvider.printSpaceToDefineTip())
                                printSpaceToDefineTip(documentDataProvider, printerManager);

                            //------------- SUGGESTED TIP ----------------------
                            if (documentDataProvider.printSuggestedTip())
                                printSuggestedTip(documentDataProvider, printerManager);

                            //------------- TOTAL DISCOUNT FRANCE ----------------------
                            //Only will be printed when has more than one kind of discount
                            if (documentDataProvider.discountKindCount > 1)
                                printTotalDiscountsFrance(documentDataProvider, printerManager, false);
                            if (
                                (documentDataProvider.hasTaxes()) &&
                                    documentDataProvider.useDetailedTaxes && documentDataProvider.isDocumentClosed()
                                        && !documentDataProvider.dontPrintReceiptTaxes()
                                ) {
                                // This is reached only for closed documents using detailed taxes
                                // with at least one tax. France branches off inside to its own
                                // detail.
                                printTaxesDetailExcluded(documentDataProvider, printerManager);
                            }
                        }

                        ////////////////////////////////////////////////////////////////////////////////////////
                        //
                        //                  NOT TAX INCLUDED or EXCLUDED
                        //
                        ////////////////////////////////////////////////////////////////////////////////////////
                        if (documentDataProvider.useResolutionNumbers && documentDataProvider.isDocumentClosed()) {
                            // This footer follows both tax modes. It is skipped for Angola,
                            // Ecuador and Honduras, which take earlier branches.
                            DocumentPrintingColombia.printFooter(this, documentDataProvider, printerManager);
                        }
                    }
				}

				//---- Inventory ---
				if (documentDataProvider.getDocument().getDocumentKind() == 19 && documentDataProvider.showPrice()) {
					//warehouses and transfer reason for transfer document
					TransferPrinting.printWarehouses(this, documentDataProvider, printerManager);
					// The warehouse sections run only when showPrice is true, the opposite of the
					// subtotal routing above. These kinds therefore get either the special
					// subtotal or the normal totals followed by warehouses.
					TransferPrinting.printTransferReason(this, documentDataProvider, printerManager);
				} else if ((documentDataProvider.getDocument().getDocumentKind() == 20
						|| documentDataProvider.getDocument().getDocumentKind() == 21) && documentDataProvider.showPrice()) {
					//warehouse for inventory document
					InventoryPrinting.printWarehouse(documentDataProvider, printerManager);
				}

	            // Fiscal printer dynamic fields are appended after the totals, one "label: value"
	            // line each.
	            if (documentDataProvider.isUsingFiscalPrinter) {
	                List<DynamicTable> tables = documentDataProvider.getSubtotalDynamicTable();
	                for (DynamicTable table : tables) {
	                    List<DynamicField> fields = table.getAvailableFields();

	                    //if there are no fields, we go through the next table
	                    //if there are no values, it does not print anything, but it could still print field names that have no values associated
	                    if (fields.isEmpty()) {
	                        continue;
	                    }

	                    for (DynamicField dynamicField : fields) {
	                        // The null test comes first, so the equals call never runs on a null
	                        // value. Fields without a value, or not marked for printing, print
	                        // nothing, not even their label.
	                        if (dynamicField.getValueText() == null || !dynamicField.mustPrint() || dynamicField.getValueText().equals(""))
	                            continue;

	                        String textToPrint = dynamicField.getLabel() + ": " + dynamicField.getValueText().toString();
	                        printerManager.add(textToPrint, printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
	                    }
	                }
	            }

				//---- Carriers ---
				if (documentDataProvider.getDocument().getDocumentKind() == 19){
					// Carriers print for kind 19 whether or not prices are shown.
					TransferPrinting.printCarriers(this, documentDataProvider, printerManager);
				}
			}
		}
		catch (MalformedLineException e) {
			handleMalformedException(e);
		}
	}

	private void printSubtotalForFranceInvoices(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		int width = printerManager.getTotalNumCols();

		// Same split as the subtotal section, so this amount aligns with the rows around it.
		int twoValuesWidth1 = (width / 3) + (width % 3) + 8;
		int twoValuesWidth2 = width - twoValuesWidth1;
		printTwoValueRow(MsgCloud.getMessage("Subtotal", documentDataProvider.getDocumentLanguageId()), documentDataProvider.getSubtotalForFranceInvoices(), twoValuesWidth1, twoValuesWidth2, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	}

	private void printSubtotalSection(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		//Subtotal and subtotal exc.taxes
		int width = printerManager.getTotalNumCols();

		// The label column takes a third of the width plus the remainder plus 8, and the amount
		// gets the rest, so the row always fills the width. With 48 columns this is 16 + 0 + 8 =
		// 24 and 24; with 42 columns it is 22 and 20. The other subtotal rows use the same split,
		// so their amounts line up under this one.
		int twoValuesWidth1 = (width / 3) + (width % 3) + 8;
		int twoValuesWidth2 = width - twoValuesWidth1;
		printTwoValueRow(documentDataProvider.getSubtotalLiteral(), documentDataProvider.getSubtotalAmount(), twoValuesWidth1, twoValuesWidth2, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	}

	private void printTotalDiscountsFrance(DocumentDataProvider documentDataProvider, PrinterManager printerManager, boolean showTotalLineDiscount) throws MalformedLineException {
		//addEmptyLine separator
		printerManager.addEmptyLine('-');

		// The amount column is a fixed 20 and the tail a fixed 2 columns. The label takes the
		// rest, which is 26 on a 48-column printer.
		int twoValuesWidth1 = printerManager.getTotalNumCols() - 22;
		int twoValuesWidth2 = 20;
		int twoValuesWidth3 = 2;

		// The flag selects the line discounts total or the overall discount. The closing separator
		// prints only for the overall form. Both calls in printSubtotal pass false.
		printThreeValueRow((showTotalLineDiscount? documentDataProvider.getTotalLinesDiscountLiteral() : documentDataProvider.getTotalDiscountLiteral()),
                            (showTotalLineDiscount? documentDataProvider.getTotalLineDiscounts() :  documentDataProvider.totalDiscountToString()), "",
                            twoValuesWidth1, twoValuesWidth2, twoValuesWidth3,
				Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
		//addEmptyLine separator
		if(!showTotalLineDiscount)
			printerManager.addEmptyLine('-');
	}

	private void printTotalTaxes(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		int width = printerManager.getTotalNumCols();

		// Same split as the subtotal section, so the total taxes amount lines up with the subtotal
		// amount.
		int twoValuesWidth1 = (width / 3) + (width % 3) + 8;
		int twoValuesWidth2 = width - twoValuesWidth1;
		printTwoValueRow(documentDataProvider.getTaxesLiteral(), documentDataProvider.getTotalTaxesAmount(), twoValuesWidth1, twoValuesWidth2, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	}

	private void printServiceCharge(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		int width = printerManager.getTotalNumCols();
		// Same split as the subtotal section, so the service charge lines up with the discount and
		// subtotal rows.
		int twoValuesWidth1 = (width / 3) + (width % 3) + 8;
		int twoValuesWidth2 = width - twoValuesWidth1;

		printTwoValueRow(documentDataProvider.getServiceChargeLiteral(),
                        documentDataProvider.getServiceChargeAmount(), twoValuesWidth1, twoValuesWidth2,
				Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	}

	private void printDiscount(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		int width = printerManager.getTotalNumCols();
		// Same split as the subtotal section, so the discount lines up with the service charge and
		// subtotal rows.
		int twoValuesWidth1 = (width / 3) + (width % 3) + 8;
		int twoValuesWidth2 = width - twoValuesWidth1;

		printTwoValueRow(documentDataProvider.getDiscountLiteral(),
                            documentDataProvider.getDiscountAmount(), twoValuesWidth1, twoValuesWidth2,
				Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	}

	//product deposits not applicable
	private void printProductDepositNotApplicable(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		int width = printerManager.getTotalNumCols();
		// Same split as the subtotal section. The amount cell is passed empty, so only the literal
		// shows.
		int twoValuesWidth1 = (width / 3) + (width % 3) + 8;
		int twoValuesWidth2 = width - twoValuesWidth1;

		printTwoValueRow(documentDataProvider.getProductDepositNotApplicableLiteral(), "",
				twoValuesWidth1, twoValuesWidth2,
				Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
	}

	private void printTaxesDetailHungary(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        printerManager.addEmptyLine(' ');

        int width = printerManager.getTotalNumCols();
        int fourValuesWidth1 = width / 4;
        int fourValuesWidth2 = width % 4;
        // The four widths add up to width - 2. With 48 columns they are 10, 14, 12 and 10, which
        // total 46. The header and every tax row use the same widths, so the columns stay aligned.
        int fourValuesWidth3 = fourValuesWidth1 - 2;
        int fourValuesWidth4 = fourValuesWidth1 + 2;
        int fourValuesWidth5 = fourValuesWidth3 + fourValuesWidth2;
        // Print headers
        printFourValueRow(
            documentDataProvider.getTaxIncludedLiteral(),
            documentDataProvider.getBaseLiteral(),
            documentDataProvider.getQuoteLiteral(),
            documentDataProvider.getTotalLiteral(),
            fourValuesWidth3,
            fourValuesWidth4,
            fourValuesWidth1,
            fourValuesWidth5,
            Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);
        // Separate headers and taxes
        printerManager.addEmptyLine('-');
        // Print all taxes
        for (DataProviderTax tax : documentDataProvider.getTaxes()) {
            printFourValueRow(tax.getTag(), tax.getBase(), tax.getAmount(), tax.getTotal(),fourValuesWidth3, fourValuesWidth4, fourValuesWidth1, fourValuesWidth5, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);
        }
    }

	private void printTaxes(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        if (documentDataProvider.isHungary()) {
            int width = printerManager.getTotalNumCols();
            int fourValuesWidth1 = width / 4;
            int fourValuesWidth2 = width % 4;
            // The tag column is a quarter of the width plus the remainder plus 8, and the other
            // three columns are a quarter minus 5 each. The row totals width - 7; with 48 columns
            // that is 20 + 7 + 7 + 7 = 41.
            int fourValuesWidth3 = fourValuesWidth1 + fourValuesWidth2 + 8;
            int fourValuesWidth4 = fourValuesWidth1 - 5;

            // Print all taxes
            for(DataProviderTax tax : documentDataProvider.getTaxes()) {
                printFourValueRow(tax.getTag(), tax.getBase(), tax.getAmount(), tax.getTotal(), fourValuesWidth3, fourValuesWidth4, fourValuesWidth4, fourValuesWidth4, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);
            }
        } else if (documentDataProvider.isBelgium()) {
            int totalWidth = printerManager.getTotalNumCols();
            // Columns are derived from a quarter of the width. With 48 columns that quarter is 12,
            // giving 2, 19, 13 and 14, a total of 48. The total is 4*(width/4), so up to three
            // remainder columns go unused. The letter column is quarter - 10, so it only gets room
            // at 44 columns or more.
            int twoValuesWidth = totalWidth / 4;

            for(DataProviderTax tax : documentDataProvider.getTaxes()) {
                printFourValueRow(
                    tax.getLetterForBelgium().trim(),
                    tax.getTag(),
                    tax.getBase(),
                    tax.getAmount(),
                    twoValuesWidth - 10,
                    twoValuesWidth + 7,
                    twoValuesWidth + 1,
                    twoValuesWidth + 2,
                    Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);
            }
        } else {
            int totalWidth = printerManager.getTotalNumCols();
            int twoValuesWidth1 = totalWidth / 3;
            int twoValuesWidth2 = totalWidth % 3;
            // The tag column is a third of the width plus the remainder plus 8, and base and
            // amount are a third minus 4 each, so the row totals exactly the width. With 48
            // columns that is 24, 12 and 12.
            int twoValuesWidth3 = twoValuesWidth1 + twoValuesWidth2 + 8;
            int twoValuesWidth4 = twoValuesWidth1 - 4;
            // Print all taxes
            for (DataProviderTax tax : documentDataProvider.getTaxes()) {
                printThreeValueRow(tax.getTag(), tax.getBase(), tax.getAmount(), twoValuesWidth3, twoValuesWidth4, twoValuesWidth4, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
            }
        }  
	}

    // TaxExcluded Countries
	private void printTaxesDetailExcluded(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        // France prints its own detail and returns, skipping the generic header, rows and totals.
        if (documentDataProvider.isFrance()) {
            printTaxesDetailFrance(documentDataProvider, printerManager);
            return;
        }

        printerManager.addEmptyLine(' ');
        int width = printerManager.getTotalNumCols();
        // The last column also takes the remainder: 48 columns give 16, 16, 16 and 50 give 16, 16,
        // 18. The header, each tax row and the totals row all share these widths.
        int threeValuesWidth1 = width / 3;
        int threeValuesWidth2 = width % 3;
        int threeValuesWidth3 = threeValuesWidth1 + threeValuesWidth2;
        
        printThreeValueRow(
            documentDataProvider.getTaxLiteral(),
            documentDataProvider.getBaseLiteral(),
            documentDataProvider.getQuoteLiteral(),
            threeValuesWidth1, threeValuesWidth1, threeValuesWidth3,
            Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
        // Separate headers
        printerManager.addEmptyLine('-');
        // Print all taxes
        for (DataProviderTax tax : documentDataProvider.getTaxes()) {
            String tag = tax.getTag();
            String base = tax.getBase();
            String quote = tax.getAmount();

            // Portugal left-aligns the tag and adds an exemption line when the code or the reason
            // is non-empty. That line keeps the " : " separator even if one part is empty.
            if(documentDataProvider.isPortugal()) {
				printThreeValueRow(
					tag,
					base,
					quote,
					threeValuesWidth1, threeValuesWidth1, threeValuesWidth3,
					Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                
                // Print the exemption code and reason when there is one
                if (!tax.getExemptCode().isEmpty() || !tax.getExemptReason().isEmpty()) {
                    printerManager.add(" " + tax.getExemptCode() + " : " + tax.getExemptReason(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                }
            } else {
                printThreeValueRow(
                    tag,
                    base,
                    quote,
                    threeValuesWidth1, threeValuesWidth1, threeValuesWidth3,
                    Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
            }
        }
        // Separate taxes from totals
        printerManager.addEmptyLine('-');
        // Print totals
        printThreeValueRow(
            documentDataProvider.getTotalLiteral(),
            documentDataProvider.getTotalBaseAmount(),
            documentDataProvider.getTotalTaxesAmount(),
            threeValuesWidth1, threeValuesWidth1, threeValuesWidth3,
            Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
	}

	private void printChargeDiscounts(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
		int width = printerManager.getTotalNumCols();
		int twoValuesWidth1 = width / 3;
		int twoValuesWidth2 = width % 3;
		// This uses the same widths as the non-Hungary, non-Belgium tax rows, so charge discount
		// amounts line up under the tax amounts.
		int twoValuesWidth3 = twoValuesWidth1 + twoValuesWidth2 + 8;
		int twoValuesWidth4 = twoValuesWidth1 - 4;
        for (DataProviderChargeDiscount c : documentDataProvider.getChargeDiscounts()) {
			printThreeValueRow(c.getDescription(), c.getBaseAmount(), c.getNetAmount(), twoValuesWidth3, twoValuesWidth4, twoValuesWidth4, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
		}
	}

	private void printOffers(DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
		// A malformed line stops the remaining offer and savings lines. The exception is handled
		// here and not passed to the caller.
		try{
	        // Nothing is printed, not even the header, when there are no offers.
	        if (documentDataProvider.hasOffers()) {
	        	printerManager.addEmptyLine(' ');
	        	// The columns are 7 + (width - 17) + 10, which equals the width. With 48 columns
	        	// that is 7, 31 and 10.
	        	int width1 = printerManager.getTotalNumCols() - 17;
	        	printerManager.add(MsgCloud.getMessage("AppliedOffers", documentDataProvider.getDocumentLanguageId()), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
	        	
	        	for(DataProviderOffer offer: documentDataProvider.getOffers()){
	        		printThreeValueRow(offer.getUnits(), offer.getOfferName(), offer.getDiscountedAmount(), 
	        				7, width1, 10, 
	        				Alignment.RIGHT, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
	        	}
	        	
	        	// The savings block needs a non-null, non-empty total. It is framed by '='
	        	// separators.
	        	if(documentDataProvider.getTotalSavings()!= null && !documentDataProvider.getTotalSavings().isEmpty()){
	        		printerManager.addEmptyLine('=');
	        		// The label keeps a fixed 24 columns, and the savings amount takes the rest in
	        		// the big format.
	        		printTwoValueRow(MsgCloud.getMessage("TotalSavings").toUpperCase(), documentDataProvider.getTotalSavings(), 24, printerManager.getTotalNumCols() - 24, Alignment.LEFT, Alignment.RIGHT, normalFormat, bigSizeFormat, printerManager);
	        		printerManager.addEmptyLine('=');
	        	}
	        }
		}catch(MalformedLineException e){
			handleMalformedException(e);
		}
    }
}
