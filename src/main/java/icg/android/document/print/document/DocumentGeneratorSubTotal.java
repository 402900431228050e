/*
 * Draws the totals block of a printed document onto an Android Canvas, below whatever was drawn
 * earlier, and returns the new vertical cursor. draw picks a left-to-right or right-to-left layout
 * from LanguageUtils. It then asks the DocumentDataProvider given through setData which sections
 * apply: per-country helper classes, subtotal, service charge, discount, payment mean charges,
 * rounding, total net, other currencies, tips, tax tables, and charge or pending amounts. Each
 * helper takes y, adds the height of the rows it draws and hands the result to the next one, so
 * the order of calls is the order of rows on paper. All helpers share the inherited
 * condensedTextPaint, linePaint and textBounds, so each one sets the alignment, size and bold flag
 * it needs instead of relying on earlier state.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import icg.android.database.models.dataprovider.DataProviderChargeDiscount;
import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DataProviderTax;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.localization.LanguageUtils;

import java.util.List;

/**
 * Its only own state is the data provider. MARGIN, LINE_MARGIN, LINE_HEIGHT, the paints and
 * textBounds are not declared here and come from the inherited types.
 */
public class DocumentGeneratorSubTotal extends DocumentGeneratorBase implements DocumentPart {
	/**
	 * Source of every literal, amount and flag printed here. It is null until setData runs, and
	 * every draw path reads it without a null check.
	 */
	private DocumentDataProvider dataProvider;

	/**
	 * Stores a reference to the provider. Values are read only at draw time, so changes made to
	 * the provider after this call still reach the output.
	 */
	public void setData(DocumentDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	/**
	 * Returns the y below the last row drawn. When the guard in either layout fails, nothing is
	 * drawn and the same y comes back.
	 */
	@Override
	public int draw(Canvas canvas, int y) {
		// The layout is chosen once here, but each helper below asks LanguageUtils again to pick
		// its own mirrored variant.
		if (LanguageUtils.isRightToLeftLanguage())
			return drawSubTotalRightToLeft(canvas, y);
		else
			return drawSubTotalLeftToRight(canvas, y);
	}

	/**
	 * Left-to-right totals. A document-kind or country branch draws the core rows. After it come
	 * the price-showing inventory or transfer sections, fiscal printer fields, subtotal payment
	 * means and, on subtotals, the charge and pending rows.
	 */
	private int drawSubTotalLeftToRight(Canvas canvas, int y) {

		// Cash transactions, documents whose prices are hidden and documents without a header get
		// no totals at all, and y is returned unchanged.
		if (!dataProvider.isCashTransaction() && !dataProvider.mustHidePrice() &&
				dataProvider.hasDocumentHeader()) {
			// x is only the left end of separator lines; label columns use AmountLabelRightMargin
			// instead.
			int x = MARGIN;

			// Transfer without prices
			if (dataProvider.getDocument().getDocumentKind() == 19 &&
					!dataProvider.showPrice()) {
				// Document kind 19 without prices is handed entirely to TransferGeneratorSubTotal,
				// and none of the generic rows below are drawn.
				y = TransferGeneratorSubTotal.printSubTotal(this, dataProvider, canvas, y);
			// Inventory without prices
			} else if ((dataProvider.getDocument().getDocumentKind() == 20 ||
					dataProvider.getDocument().getDocumentKind() == 21) &&
					!dataProvider.showPrice()) {
				// Kinds 20 and 21 without prices go to InventoryGeneratorSubTotal the same way.
				// With prices, those kinds fall into the country or generic branch instead and get
				// InventoryGeneratorSubTotal appended after it.
				y = InventoryGeneratorSubTotal.printSubTotal(this, dataProvider, canvas, y);
			}

			else if (dataProvider.isHonduras()) { // Generate document for Honduras
				// Line
				y += LINE_MARGIN + (int) linePaint.getStrokeWidth();
				// The Honduras path draws its own separator, then the Honduras subtotal, the
				// amount in words, payment means and the Honduras footer. It skips every generic
				// row below, including rounding, taxes and tips.
				canvas.drawLine(x, y, canvas.getWidth() - MARGIN, y, linePaint);

				// Subtotal
				y += LINE_MARGIN;
				y = DocumentGeneratorSubTotalHonduras.printSubTotal(this, dataProvider, canvas, y);

				// TotalNetWritten
				y = drawTotalNetWritten(canvas, x, y);

				// PaymentMeans
				DocumentGeneratorPaymentMeans paymentMeans = new DocumentGeneratorPaymentMeans();
				// This payment means generator exists only for the Honduras path. It must receive
				// the same provider before draw is called on it.
				paymentMeans.setData(dataProvider);
				y = paymentMeans.draw(canvas, y);

				// Footer
				y = DocumentGeneratorSubTotalHonduras.printFooter(this, dataProvider, canvas, y);

			} else if (dataProvider.isEcuador()) { // Generate document for Ecuador
				// Ecuador and Angola hand the whole totals section to their helper classes and
				// draw no separator of their own here.
				y = DocumentGeneratorSubTotalEcuador.printSubTotal(this, dataProvider, canvas, y);
			} else if (dataProvider.isAngola()) { // Generate document for Angola
				y = DocumentGeneratorSubTotalAngola.printSubTotal(this, dataProvider, canvas, y);
			} else {
				// MSG TAX NOT INCLUDED
				if (!dataProvider.isTaxIncluded()) {
					// Shown only when prices exclude tax. The height measured with the size-28
					// paint sets how far y moves before the text is drawn.
					String msgTaxNotIncluded = dataProvider.getTaxNotIncludedLiteral();

					condensedTextPaint.setTextAlign(Align.LEFT);
					condensedTextPaint.setTextSize(getTextSize(28));
					condensedTextPaint.getTextBounds(msgTaxNotIncluded, 0, msgTaxNotIncluded.length(), textBounds);
					y += textBounds.height() + LINE_MARGIN;

					canvas.drawText(msgTaxNotIncluded, MARGIN, y, condensedTextPaint);
				}

				//ONLY FOR FRANCE...
				//PRINT N. COVERS ONLY FOR HOSPITALY AND FOR SELECTED OPTION...
				if (dataProvider.isFrance() && dataProvider.isHospitalyTiquetWithoutDetail()) {
					String msgCovers = dataProvider.getCovers();
					// An empty covers text prints nothing and leaves y as it is. Otherwise one
					// margin plus two line heights are skipped before it. No size is set here, so
					// the text uses whatever size the paint last held, which is 28 if the
					// tax-not-included message was just drawn.
					if (!msgCovers.isEmpty()) {
						y += LINE_MARGIN + LINE_HEIGHT * 2;

						condensedTextPaint.setTextAlign(Align.LEFT);
						canvas.drawText(msgCovers, MARGIN, y, condensedTextPaint);
					}
				}


				// LINE
				y += LINE_MARGIN + (int) linePaint.getStrokeWidth();
				// Separator between the lines above and the totals rows. y is first moved past the
				// stroke width so the line does not touch the previous text.
				canvas.drawLine(x, y, canvas.getWidth() - MARGIN, y, linePaint);

				// SUBTOTAL, DISCOUNT, PAYMENTMEAN DISCOUNTS, PAYMENTMEAN CHARGES, PAYMENTMEAN TAXES,
				// TAX2BASE, TAX1QUOTE, TAX2QUOTE, SERVCHRG, TOTALDISCOUNT, ROUNDINGSUM, TOTALNETAMOUNT

				y += LINE_MARGIN;
				boolean taxIncluded = dataProvider.isTaxIncluded();
				boolean hasServiceCharge = dataProvider.hasServiceCharge();
				boolean hasDiscount = dataProvider.hasDiscount();
				boolean hasProductDeposit = dataProvider.hasProductDepositLines();
				// A non-empty payment mean charge or discount list counts as an adjustment, just
				// like a discount or a service charge.
				boolean hasPaymentMeanChargeDiscounts = !dataProvider.getPaymentMeanChargeDiscountsList().isEmpty();
				// Scaled column edge. Ordinary label rows get twice this value as the right end of
				// their right-aligned label. Total net, other-currency, category and automatic tip
				// rows get it once. If getScaled(170) returned 170, ordinary labels would end at
				// 340.
				int AmountLabelRightMargin = DocumentGeneratorHelper.getScaled(170);


				// SUBTOTAL
				if (!taxIncluded || hasDiscount || hasServiceCharge || hasPaymentMeanChargeDiscounts) {
					// The subtotal row appears when taxes are excluded or when some adjustment
					// follows. With taxes included and no adjustments, the total net row stands
					// alone.
					y = drawSubTotal(canvas, AmountLabelRightMargin * 2, y);
				}

				// SERVCHRG before discount in SubTotals
				if (hasServiceCharge) {
					// Exactly one of the two service charge calls runs. It places the charge
					// before or after the discount row, as isServChrgBeforeDiscount says.
					if (dataProvider.isServChrgBeforeDiscount()) {
						y = drawServiceCharge(canvas, AmountLabelRightMargin * 2, y);
					}
				}

				// DISCOUNT
				if (hasDiscount) {
					y = drawDiscount(canvas, AmountLabelRightMargin * 2, y);
				}


				// SERVCHRG after discount in SubTotals
				if (hasServiceCharge && !dataProvider.isServChrgBeforeDiscount())
					y = drawServiceCharge(canvas, AmountLabelRightMargin * 2, y);

				// PAYMENT MEAN DISCOUNTS AND CHARGE DISCOUNTS
				// TAX2BASE, TAX1QUOTE, TAX2QUOTE
				DocumentGeneratorPaymentMeans paymentMeans = new DocumentGeneratorPaymentMeans();
				// This generator is drawn later, and only when the automatic tip row is not
				// printed. setData must come before that draw.
				paymentMeans.setData(dataProvider);

				// Draws one row per payment mean charge or discount. An empty list leaves y
				// unchanged.
				y = printPaymentMeanChargeDiscounts(canvas, AmountLabelRightMargin * 2, y);


				// TOTAL DE IMPUESTOS Y DE NETO
				if (taxIncluded) {
					//ROUNDING
					y = drawRounding(canvas, AmountLabelRightMargin * 2, y);

					//PRODUCTDEPOSITNOTAPPLICABLE
					if (hasProductDeposit)
						if (hasServiceCharge || hasDiscount || hasPaymentMeanChargeDiscounts)
							y = drawProductDepositNotApplicable(canvas, AmountLabelRightMargin * 2, y);

					// Per-category net lines are printed only in the tax-included branch of this
					// layout, before the France discount total and the total net row.
					if (!dataProvider.getTotalNetByConsumableCategoryList().isEmpty()) {
						y = drawTotalNetByConsumableCategory(canvas, AmountLabelRightMargin, y);
					}

					// TOTAL DISCOUNTS FOR FRANCE
					if (dataProvider.isFrance() && dataProvider.discountKindCount > 1) {
						// A separate discount total is printed for France only when more than one
						// discount kind is present.
						y = printTotalDiscountsFrance(canvas, y, dataProvider);
					}

					// TOTAL NET
					y = drawTotalNet(canvas, AmountLabelRightMargin, y);
					// The single other-currency total prints whenever its text is non-empty. The
					// list of other currencies below prints only on subtotals.
					if (!dataProvider.getTotalNetWithOtherCurrency().isEmpty()) {
						y = drawTotalNetWithOtherCurrency(canvas, AmountLabelRightMargin, y);
					}
					//printTotalNetWithOtherCurrencies
					if (dataProvider.isSubTotal() && !dataProvider.getTotalNetWithOtherCurrencies().isEmpty()) {
						y = drawTotalNetWithOtherCurrencies(canvas, AmountLabelRightMargin, y);
					}

					//Print amount with Added Tips, tips and space to sign where define amount to pay with tip
					if (dataProvider.printSubtotalAutomaticTip())
						y = drawSubtotalAutomaticTip(canvas, AmountLabelRightMargin, y);
					else
						y = paymentMeans.draw(canvas, y);

					// The tip blanks and the suggested tip table come after payment means or the
					// automatic tip, in that order, and both can print together.
					if (dataProvider.printSpaceToDefineTip())
						y = drawSpaceToDefineTip(canvas, y);
					if (dataProvider.printSuggestedTip())
						y = drawSuggestedTip(canvas, y);

					// TAXES DETAIL
					if (dataProvider.hasChargeDiscounts() || (dataProvider.hasTaxes()
							&& !(dataProvider.isFrance() && dataProvider.isSubTotal())
							&& !dataProvider.dontPrintReceiptTaxes())) {
						// Rule for the tax detail table: charge discounts always force it.
						// Otherwise it needs taxes, the document must not be a France subtotal,
						// and dontPrintReceiptTaxes must be false.
						y = drawTaxesDetail(canvas, MARGIN, y);
					}
					// Extra blank row after the tax-included section only; the tax-excluded branch
					// ends without it.
					y += LINE_HEIGHT;
				} else {
					// TAXES
					if (dataProvider.hasTaxes() && !(dataProvider.isFrance() && dataProvider.isSubTotal())) {
						// Tax-excluded branch. Detailed mode prints a single total tax row with
						// its label at twice the column edge. Otherwise it prints one row per tax
						// with labels at the single edge. France subtotals print no tax rows here.
						if (dataProvider.useDetailedTaxes)
							y = drawTotalTaxes(canvas, AmountLabelRightMargin * 2, y);
						else
							y = drawTaxes(canvas, AmountLabelRightMargin, y);
					}

					// ROUNDING
					y = drawRounding(canvas, AmountLabelRightMargin * 2, y);

					//PRODUCTDEPOSITNOTAPPLICABLE
					if (hasProductDeposit)
						if (hasServiceCharge || hasDiscount || hasPaymentMeanChargeDiscounts)
							y = drawProductDepositNotApplicable(canvas, AmountLabelRightMargin * 2, y);

					// TOTAL NET
					y = drawTotalNet(canvas, AmountLabelRightMargin, y);
					if (!dataProvider.getTotalNetWithOtherCurrency().isEmpty()) {
						y = drawTotalNetWithOtherCurrency(canvas, AmountLabelRightMargin, y);
					}
					//printTotalNetWithOtherCurrencies
					if (dataProvider.isSubTotal() && !dataProvider.getTotalNetWithOtherCurrencies().isEmpty()) {
						y = drawTotalNetWithOtherCurrencies(canvas, AmountLabelRightMargin, y);
					}

					//Print amount with Added Tips, tips and space to sign where define amount to pay with tip
					if (dataProvider.printSubtotalAutomaticTip())
						y = drawSubtotalAutomaticTip(canvas, AmountLabelRightMargin, y);
					else
						y = paymentMeans.draw(canvas, y);

					if (dataProvider.printSpaceToDefineTip())
						y = drawSpaceToDefineTip(canvas, y);
					if (dataProvider.printSuggestedTip())
						y = drawSuggestedTip(canvas, y);

					// TAXES DETAIL
					if (dataProvider.hasChargeDiscounts() || (dataProvider.hasTaxes() && dataProvider.useDetailedTaxes && dataProvider.isDocumentClosed())) {
						// The excluded tax table needs charge discounts, or it needs taxes in
						// detailed mode on a closed document.
						y = drawTaxesDetailExcluded(canvas, MARGIN, y);
					}
				}

				// FOR COLOMBIA, PRINT DIAN RESOLUTION and PREF LITERAL ...
				if (dataProvider.isColombia() || dataProvider.isParaguay()) {
					// Colombia and Paraguay print their two multi-line literals only on closed
					// documents; open documents skip them.
					if (dataProvider.isDocumentClosed()) {
						// The alignment is saved and restored, and bold is switched off
						// afterwards, because later rows reuse condensedTextPaint.
						Align oldAlign = condensedTextPaint.getTextAlign();
						condensedTextPaint.setFakeBoldText(true);
						condensedTextPaint.setTextAlign(Align.LEFT);

						// PRINT RESOLUCION DIAN
						y += LINE_HEIGHT;
						// Each newline-separated part becomes its own row, one LINE_HEIGHT plus
						// LINE_MARGIN lower. An empty literal still splits into one empty part, so
						// it prints an empty row and moves y.
						String[] lines = dataProvider.getResolucionDIAN().split("\n");
						for (String line : lines) {
							condensedTextPaint.getTextBounds(line, 0, line.length(), textBounds);
							y += LINE_HEIGHT + LINE_MARGIN;
							canvas.drawText(line, MARGIN, y, condensedTextPaint);
						}

						// PRINT PREF LITERAL
						lines = dataProvider.getPrefLiteral().split("\n");
						for (String line : lines) {
							condensedTextPaint.getTextBounds(line, 0, line.length(), textBounds);
							y += LINE_HEIGHT + LINE_MARGIN;
							canvas.drawText(line, MARGIN, y, condensedTextPaint);
						}

						condensedTextPaint.setFakeBoldText(false);
						condensedTextPaint.setTextAlign(oldAlign);
					}
				}
			}

			// Inventory or transfer showing prices
			if ((dataProvider.getDocument().getDocumentKind() == 20 ||
					dataProvider.getDocument().getDocumentKind() == 21) &&
					dataProvider.showPrice()) {
				// Price-showing inventory kinds get their section after the totals above, not
				// instead of them.
				y = InventoryGeneratorSubTotal.printSubTotal(this, dataProvider, canvas, y);
			} else if (dataProvider.getDocument().getDocumentKind() == 19 && dataProvider.showPrice()) {
				// Kind 19 with prices appends the warehouses and then the transfer reason, in that
				// order.
				y = TransferGeneratorSubTotal.drawWarehouses(this, dataProvider, canvas, y);
				y = TransferGeneratorSubTotal.drawTransferReason(this, dataProvider, canvas, y);
			}

			// On fiscal printers, each subtotal dynamic field with mustPrint set and a non-empty
			// value prints as "label: value", centred on the page. y grows by the height that
			// drawMultilineTextLine returns.
			if (dataProvider.isUsingFiscalPrinter) {
				condensedTextPaint.setTextAlign(Align.CENTER);
				for (DynamicTable dynTable : dataProvider.getSubtotalDynamicTable()) {
					List<DynamicField> dynFields = dynTable.getAvailableFields();
					if (!dynFields.isEmpty())
						for (DynamicField dynField : dynFields)
							if (dynField.getValueText() != null && dynField.mustPrint() && !dynField.getValueText().equals(""))
								y += drawMultilineTextLine(dynField.getLabel() + ": " + dynField.getValueText().toString(),
										canvas.getWidth() / 2, y, LINE_HEIGHT, condensedTextPaint, canvas);
				}
			}

			// The three fixed subtotal payment mean slots print only when this flag is set. The
			// right-to-left layout has no such call.
			if (dataProvider.printSubtotalPaymentMeans) {
				y = drawSubTotalPaymentMeans(canvas, y);
			}

			// CHARGE AND PENDING AMOUNTS
			if (dataProvider.isSubTotal()) {
				// One separator comes before the charge and pending rows when at least one of them
				// exists; subtotals with neither get nothing.
				if (dataProvider.pendingAmount != null || dataProvider.chargeAmount != null) {
					y += LINE_MARGIN + (int) linePaint.getStrokeWidth();
					canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);
					y += LINE_MARGIN;
				}

				// The charge row is drawn in plain weight. The pending row after it is bold, and
				// the paint is still bold when this method returns.
				if (dataProvider.chargeAmount != null) {
					DataProviderKeyValue chargeAmount = dataProvider.chargeAmount;
					y += LINE_HEIGHT + LINE_MARGIN;
					condensedTextPaint.setFakeBoldText(false);
					condensedTextPaint.setTextAlign(Align.LEFT);
					canvas.drawText(chargeAmount.getKey(), MARGIN, y, condensedTextPaint);
					condensedTextPaint.setTextAlign(Align.RIGHT);
					canvas.drawText(chargeAmount.getValue(),
							canvas.getWidth() - chargeAmount.getValue().length() - MARGIN, y, condensedTextPaint);
				}

				if (dataProvider.pendingAmount != null) {
					DataProviderKeyValue pendingAmount = dataProvider.pendingAmount;
					y += LINE_HEIGHT + LINE_MARGIN;
					condensedTextPaint.setFakeBoldText(true);
					condensedTextPaint.setTextAlign(Align.LEFT);
					canvas.drawText(pendingAmount.getKey(), MARGIN, y, condensedTextPaint);
					condensedTextPaint.setTextAlign(Align.RIGHT);
					// The size changes only after the pending label is drawn, so only the pending
					// amount prints at 36. The paint keeps size 36 for whatever draws next.
					condensedTextPaint.setTextSize(getTextSize(36));
					canvas.drawText(pendingAmount.getValue(),
							canvas.getWidth() - pendingAmount.getValue().length() - MARGIN, y, condensedTextPaint);
				}
			}
		}

		return y;
	}

	/**
	 * Mirrors the left-to-right layout: labels are aligned to the page's right edge and amounts to
	 * MARGIN. It has no Honduras, Ecuador, Angola, France covers, consumable category, France
	 * discount, Colombia or Paraguay rows, and no subtotal payment means.
	 */
	private int drawSubTotalRightToLeft(Canvas canvas, int y) {

		if (!dataProvider.isCashTransaction() && !dataProvider.mustHidePrice() &&
				dataProvider.hasDocumentHeader()) {
			int x = MARGIN;

			// Transfer without prices
			if (dataProvider.getDocument().getDocumentKind() == 19 &&
					!dataProvider.showPrice()) {
				// As on the left-to-right side, kind 19 without prices replaces every generic row
				// with the transfer helper.
				y = TransferGeneratorSubTotal.printSubTotal(this, dataProvider, canvas, y);
			// Inventory without prices
			} else if ((dataProvider.getDocument().getDocumentKind() == 20 ||
					dataProvider.getDocument().getDocumentKind() == 21) &&
					!dataProvider.showPrice()) {
				y = InventoryGeneratorSubTotal.printSubTotal(this, dataProvider, canvas, y);
			} else {
				// MSG TAX NOT INCLUDED
				if (!dataProvider.isTaxIncluded()) {
					String msgTaxNotIncluded = dataProvider.getTaxNotIncludedLiteral();

					// Right alignment at width minus MARGIN puts the message flush against the
					// right edge.
					condensedTextPaint.setTextAlign(Align.RIGHT);
					condensedTextPaint.setTextSize(getTextSize(28));
					condensedTextPaint.getTextBounds(msgTaxNotIncluded, 0, msgTaxNotIncluded.length(), textBounds);
					y += textBounds.height() + LINE_MARGIN;

					canvas.drawText(msgTaxNotIncluded, canvas.getWidth() - MARGIN, y, condensedTextPaint);
				}

				// LINE
				y += LINE_MARGIN + (int) linePaint.getStrokeWidth();
				canvas.drawLine(x, y, canvas.getWidth() - MARGIN, y, linePaint);

				// SUBTOTAL, DISCOUNT, PAYMENTMEAN DISCOUNTS, PAYMENTMEAN CHARGES, PAYMENTMEAN TAXES,
				// TAX2BASE, TAX1QUOTE, TAX2QUOTE, SERVCHRG, TOTALDISCOUNT, ROUNDINGSUM, TOTALNETAMOUNT

				y += LINE_MARGIN;
				boolean taxIncluded = dataProvider.isTaxIncluded();
				boolean hasServiceCharge = dataProvider.hasServiceCharge();
				boolean hasDiscount = dataProvider.hasDiscount();
				boolean hasProductDeposit = dataProvider.hasProductDepositLines();
				boolean hasPaymentMeanChargeDiscounts = !dataProvider.getPaymentMeanChargeDiscountsList().isEmpty();
				// Unlike the left-to-right layout, every row here gets this edge once, never
				// doubled, and most rows use it as the x where the left-aligned label text starts.
				int AmountLabelRightMargin = DocumentGeneratorHelper.getScaled(170);


				// SUBTOTAL
				if (!taxIncluded || hasDiscount || hasServiceCharge || hasPaymentMeanChargeDiscounts) {
					y = drawSubTotal(canvas, AmountLabelRightMargin, y);
				}

				// SERVCHRG before discount in SubTotals
				if (hasServiceCharge) {
					if (dataProvider.isServChrgBeforeDiscount()) {
						y = drawServiceCharge(canvas, AmountLabelRightMargin, y);
					}
				}

				// DISCOUNT
				if (hasDiscount) {
					y = drawDiscount(canvas, AmountLabelRightMargin, y);
				}


				// SERVCHRG after discount in SubTotals
				if (hasServiceCharge && !dataProvider.isServChrgBeforeDiscount())
					y = drawServiceCharge(canvas, AmountLabelRightMargin, y);

				// PAYMENT MEAN DISCOUNTS AND CHARGE DISCOUNTS
				// TAX2BASE, TAX1QUOTE, TAX2QUOTE
				DocumentGeneratorPaymentMeans paymentMeans = new DocumentGeneratorPaymentMeans();
				paymentMeans.setData(dataProvider);

				y = printPaymentMeanChargeDiscounts(canvas, AmountLabelRightMargin, y);


				// TOTAL DE IMPUESTOS Y DE NETO
				if (taxIncluded) {
					//ROUNDING
					y = drawRounding(canvas, AmountLabelRightMargin, y);

					//PRODUCTDEPOSITNOTAPPLICABLE
					if (hasProductDeposit)
						if (hasServiceCharge || hasDiscount || hasPaymentMeanChargeDiscounts)
							y = drawProductDepositNotApplicable(canvas, AmountLabelRightMargin, y);

					// TOTAL NET
					y = drawTotalNet(canvas, AmountLabelRightMargin, y);
					if (!dataProvider.getTotalNetWithOtherCurrency().isEmpty()) {
						y = drawTotalNetWithOtherCurrency(canvas, AmountLabelRightMargin, y);
					}
					//printTotalNetWithOtherCurrencies
					if (dataProvider.isSubTotal() && !dataProvider.getTotalNetWithOtherCurrencies().isEmpty()) {
						y = drawTotalNetWithOtherCurrencies(canvas, AmountLabelRightMargin, y);
					}

					//Print amount with Added Tips, tips and space to sign where define amount to pay with tip
					if (dataProvider.printSubtotalAutomaticTip())
						y = drawSubtotalAutomaticTip(canvas, AmountLabelRightMargin, y);
					else
						y = paymentMeans.draw(canvas, y);

					if (dataProvider.printSpaceToDefineTip())
						y = drawSpaceToDefineTip(canvas, y);
					if (dataProvider.printSuggestedTip())
						y = drawSuggestedTip(canvas, y);

					// TAXES DETAIL
					if (dataProvider.hasTaxes() && !dataProvider.dontPrintReceiptTaxes()) {
						// Here tax detail depends only on taxes and dontPrintReceiptTaxes; charge
						// discounts do not force it as they do left to right.
						y = drawTaxesDetail(canvas, MARGIN, y);
					}

					y += LINE_HEIGHT;
				} else {
					// TAXES
					if (dataProvider.hasTaxes()) {
						if (dataProvider.useDetailedTaxes)
							y = drawTotalTaxes(canvas, AmountLabelRightMargin, y);
						else
							y = drawTaxes(canvas, AmountLabelRightMargin, y);
					}

					// ROUNDING
					y = drawRounding(canvas, AmountLabelRightMargin, y);

					//PRODUCTDEPOSITNOTAPPLICABLE
					if (hasProductDeposit)
						if (hasServiceCharge || hasDiscount || hasPaymentMeanChargeDiscounts)
							y = drawProductDepositNotApplicable(canvas, AmountLabelRightMargin, y);

					// TOTAL NET
					y = drawTotalNet(canvas, AmountLabelRightMargin, y);
					if (!dataProvider.getTotalNetWithOtherCurrency().isEmpty()) {
						y = drawTotalNetWithOtherCurrency(canvas, AmountLabelRightMargin, y);
					}
					//printTotalNetWithOtherCurrencies
					if (dataProvider.isSubTotal() && !dataProvider.getTotalNetWithOtherCurrencies().isEmpty()) {
						y = drawTotalNetWithOtherCurrencies(canvas, AmountLabelRightMargin, y);
					}

					//Print amount with Added Tips, tips and space to sign where define amount to pay with tip
					if (dataProvider.printSubtotalAutomaticTip())
						y = drawSubtotalAutomaticTip(canvas, AmountLabelRightMargin, y);
					else
						y = paymentMeans.draw(canvas, y);

					if (dataProvider.printSpaceToDefineTip())
						y = drawSpaceToDefineTip(canvas, y);
					if (dataProvider.printSuggestedTip())
						y = drawSuggestedTip(canvas, y);

					// TAXES DETAIL
					if (dataProvider.hasTaxes() && dataProvider.useDetailedTaxes && dataProvider.isDocumentClosed()) {
						// Same condition as the left-to-right layout, but without the charge
						// discount trigger.
						y = drawTaxesDetailExcluded(canvas, MARGIN, y);
					}
				}
			}

			// Inventory or transfer showing prices
			if ((dataProvider.getDocument().getDocumentKind() == 20 ||
					dataProvider.getDocument().getDocumentKind() == 21) &&
					dataProvider.showPrice()) {
				y = InventoryGeneratorSubTotal.printSubTotal(this, dataProvider, canvas, y);
			} else if (dataProvider.getDocument().getDocumentKind() == 19 && dataProvider.showPrice()) {
				y = TransferGeneratorSubTotal.drawWarehouses(this, dataProvider, canvas, y);
				y = TransferGeneratorSubTotal.drawTransferReason(this, dataProvider, canvas, y);
			}

			if (dataProvider.isUsingFiscalPrinter) {
				condensedTextPaint.setTextAlign(Align.CENTER);
				for (DynamicTable dynTable : dataProvider.getSubtotalDynamicTable()) {
					List<DynamicField> dynFields = dynTable.getAvailableFields();
					if (!dynFields.isEmpty())
						for (DynamicField dynField : dynFields)
							if (dynField.getValueText() != null && dynField.mustPrint() && !dynField.getValueText().equals(""))
								y += drawMultilineTextLine(dynField.getLabel() + ": " + dynField.getValueText().toString(),
										canvas.getWidth() / 2, y, LINE_HEIGHT, condensedTextPaint, canvas);
				}
			}

			// CHARGE AND PENDING AMOUNTS
			if (dataProvider.isSubTotal()) {
				if (dataProvider.pendingAmount != null || dataProvider.chargeAmount != null) {
					y += LINE_MARGIN + (int) linePaint.getStrokeWidth();
					canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);
					y += LINE_MARGIN;
				}

				if (dataProvider.chargeAmount != null) {
					DataProviderKeyValue chargeAmount = dataProvider.chargeAmount;
					y += LINE_HEIGHT + LINE_MARGIN;
					condensedTextPaint.setFakeBoldText(false);
					condensedTextPaint.setTextAlign(Align.LEFT);
					// Mirrored: the amount is left-aligned at MARGIN and the label is
					// right-aligned at the right edge. The pending row below is handled the same
					// way.
					canvas.drawText(chargeAmount.getValue(), MARGIN, y, condensedTextPaint);
					condensedTextPaint.setTextAlign(Align.RIGHT);
					canvas.drawText(chargeAmount.getKey(), canvas.getWidth() - MARGIN, y, condensedTextPaint);
				}

				if (dataProvider.pendingAmount != null) {
					DataProviderKeyValue pendingAmount = dataProvider.pendingAmount;
					y += LINE_HEIGHT + LINE_MARGIN;
					condensedTextPaint.setFakeBoldText(true);
					condensedTextPaint.setTextAlign(Align.LEFT);
					canvas.drawText(pendingAmount.getValue(), MARGIN, y, condensedTextPaint);
					condensedTextPaint.setTextAlign(Align.RIGHT);
					condensedTextPaint.setTextSize(getTextSize(36));
					canvas.drawText(pendingAmount.getKey(), canvas.getWidth() - MARGIN, y, condensedTextPaint);
				}
			}
		}

		return y;
	}

	/**
	 * x is the right end of the label in the left-to-right layout and its left start in the
	 * right-to-left layout.
	 */
	int drawSubTotal(Canvas canvas, int x, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawSubTotalRightToLeft(canvas, x, y);
		else
			return drawSubTotalLeftToRight(canvas, x, y);
	}

	/**
	 * The label and the amount are measured together to get one row height. y moves down by that
	 * height plus LINE_MARGIN, and both texts share the new baseline. The label is right-aligned
	 * ending at x; the amount is right-aligned at the page edge minus MARGIN.
	 */
	private int drawSubTotalLeftToRight(Canvas canvas, int x, int y) {
		String leftLabel = dataProvider.getSubtotalLiteral();
		String rightLabel = dataProvider.getSubtotalAmount();

		condensedTextPaint.setFakeBoldText(false);
		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.getTextBounds(leftLabel + rightLabel, 0, leftLabel.length() + rightLabel.length(), textBounds);
		y += textBounds.height() + LINE_MARGIN;

		canvas.drawText(dataProvider.getSubtotalLiteral(), x, y, condensedTextPaint);
		canvas.drawText(dataProvider.getSubtotalAmount(), canvas.getWidth() - MARGIN, y, condensedTextPaint);

		return y;
	}

	/**
	 * Mirror of the above: the label is left-aligned from x and the amount from MARGIN.
	 */
	private int drawSubTotalRightToLeft(Canvas canvas, int x, int y) {
		String leftLabel = dataProvider.getSubtotalLiteral();
		String rightLabel = dataProvider.getSubtotalAmount();

		condensedTextPaint.setFakeBoldText(false);
		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.getTextBounds(leftLabel + rightLabel, 0, leftLabel.length() + rightLabel.length(), textBounds);
		y += textBounds.height() + LINE_MARGIN;

		canvas.drawText(dataProvider.getSubtotalLiteral(), x, y, condensedTextPaint);
		canvas.drawText(dataProvider.getSubtotalAmount(), MARGIN, y, condensedTextPaint);

		return y;
	}

	int drawDiscount(Canvas canvas, int x, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawDiscountRightToLeft(canvas, x, y);
		else
			return drawDiscountLeftToRight(canvas, x, y);
	}

	/**
	 * Same one-row pattern as the subtotal: bold off, size 30, and one combined measurement for
	 * the row height.
	 */
	private int drawDiscountLeftToRight(Canvas canvas, int x, int y) {
		String leftLabel = dataProvider.getDiscountLiteral();
		String rightLabel = dataProvider.getDiscountAmount();

		condensedTextPaint.setFakeBoldText(false);
		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.getTextBounds(leftLabel + rightLabel, 0, leftLabel.length() + rightLabel.length(), textBounds);
		y += textBounds.height() + LINE_MARGIN;

		canvas.drawText(leftLabel, x, y, condensedTextPaint);
		canvas.drawText(rightLabel, canvas.getWidth() - MARGIN, y, condensedTextPaint);

		return y;
	}

	/**
	 * Mirrored discount row: the label starts at x and the amount starts at MARGIN.
	 */
	private int drawDiscountRightToLeft(Canvas canvas, int x, int y) {
		String leftLabel = dataProvider.getDiscountLiteral();
		String rightLabel = dataProvider.getDiscountAmount();

		condensedTextPaint.setFakeBoldText(false);
		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.getTextBounds(leftLabel + rightLabel, 0, leftLabel.length() + rightLabel.length(), textBounds);
		y += textBounds.height() + LINE_MARGIN;

		canvas.drawText(leftLabel, x, y, condensedTextPaint);
		canvas.drawText(rightLabel, MARGIN, y, condensedTextPaint);

		return y;
	}

	public int drawServiceCharge(Canvas canvas, int x, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawServiceChargeRightToLeft(canvas, x, y);
		else
			return drawServiceChargeLeftToRight(canvas, x, y);
	}

	/**
	 * The row height comes from the combined text, measured after all three paint settings, so the
	 * measured height matches the drawn size.
	 */
	private int drawServiceChargeLeftToRight(Canvas canvas, int x, int y) {
		String leftLabel = dataProvider.getServiceChargeLiteral();
		String rightLabel = dataProvider.getServiceChargeAmount();

		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setFakeBoldText(false);
		condensedTextPaint.getTextBounds(leftLabel + rightLabel, 0, leftLabel.length() + rightLabel.length(), textBounds);
		y += textBounds.height() + LINE_MARGIN;

		canvas.drawText(leftLabel, x, y, condensedTextPaint);
		canvas.drawText(rightLabel, canvas.getWidth() - MARGIN, y, condensedTextPaint);

		return y;
	}

	private int drawServiceChargeRightToLeft(Canvas canvas, int x, int y) {
		String leftLabel = dataProvider.getServiceChargeLiteral();
		String rightLabel = dataProvider.getServiceChargeAmount();

		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setFakeBoldText(false);
		condensedTextPaint.getTextBounds(leftLabel + rightLabel, 0, leftLabel.length() + rightLabel.length(), textBounds);
		y += textBounds.height() + LINE_MARGIN;

		canvas.drawText(leftLabel, x, y, condensedTextPaint);
		canvas.drawText(rightLabel, MARGIN, y, condensedTextPaint);

		return y;
	}

	public int drawProductDepositNotApplicable(Canvas canvas, int x, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawProductDepositNotApplicableRightToLeft(canvas, x, y);
		else
			return drawProductDepositNotApplicableLeftToRight(canvas, x, y);
	}

	/**
	 * Label-only row. No amount is drawn, and the height comes from measuring the literal alone.
	 */
	private int drawProductDepositNotApplicableLeftToRight(Canvas canvas, int x, int y) {
		String leftLabel = dataProvider.getProductDepositNotApplicableLiteral();

		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setFakeBoldText(false);
		condensedTextPaint.getTextBounds(leftLabel, 0, leftLabel.length(), textBounds);
		y += textBounds.height() + LINE_MARGIN;

		canvas.drawText(leftLabel, x, y, condensedTextPaint);

		return y;
	}

	private int drawProductDepositNotApplicableRightToLeft(Canvas canvas, int x, int y) {
		String leftLabel = dataProvider.getProductDepositNotApplicableLiteral();

		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setFakeBoldText(false);
		condensedTextPaint.getTextBounds(leftLabel, 0, leftLabel.length(), textBounds);
		y += textBounds.height() + LINE_MARGIN;

		canvas.drawText(leftLabel, x, y, condensedTextPaint);

		return y;
	}

	public int drawRounding(Canvas canvas, int x, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawRoundingRightToLeft(canvas, x, y);
		else
			return drawRoundingLeftToRight(canvas, x, y);
	}

	private int drawRoundingLeftToRight(Canvas canvas, int x, int y) {
		// A rounding row appears only when hasTotalRounding is true. Otherwise y returns
		// unchanged, which lets callers call this without checking first.
		if (dataProvider.hasTotalRounding()) {
			String leftLabel = dataProvider.getRoundingLiteral();
			String rightLabel = dataProvider.getRoundingAmount();

			condensedTextPaint.setFakeBoldText(false);
			condensedTextPaint.setTextAlign(Align.RIGHT);
			condensedTextPaint.setTextSize(getTextSize(30));
			condensedTextPaint.getTextBounds(leftLabel + rightLabel, 0, leftLabel.length() + rightLabel.length(), textBounds);
			y += textBounds.height() + LINE_MARGIN;

			canvas.drawText(leftLabel, x, y, condensedTextPaint);
			canvas.drawText(rightLabel, canvas.getWidth() - MARGIN, y, condensedTextPaint);
		}

		return y;
	}

	private int drawRoundingRightToLeft(Canvas canvas, int x, int y) {
		if (dataProvider.hasTotalRounding()) {
			String leftLabel = dataProvider.getRoundingLiteral();
			String rightLabel = dataProvider.getRoundingAmount();

			condensedTextPaint.setFakeBoldText(false);
			condensedTextPaint.setTextAlign(Align.LEFT);
			condensedTextPaint.setTextSize(getTextSize(30));
			condensedTextPaint.getTextBounds(leftLabel + rightLabel, 0, leftLabel.length() + rightLabel.length(), textBounds);
			y += textBounds.height() + LINE_MARGIN;

			canvas.drawText(leftLabel, x, y, condensedTextPaint);
			canvas.drawText(rightLabel, MARGIN, y, condensedTextPaint);
		}

		return y;
	}

	public int drawTotalNet(Canvas canvas, int x, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawTotalNetRightToLeft(canvas, x, y);
		else
			return drawTotalNetLeftToRight(canvas, x, y);
	}

	/**
	 * Total net row with three cells: a count on the left, then the total literal and the amount.
	 * France shows a lines count and other countries a products count. With added tips, the layout
	 * switches to stacked rows for the net, the tip and the grand total.
	 */
	private int drawTotalNetLeftToRight(Canvas canvas, int x, int y) {
		// A third of the canvas width. The total literal is clipped to the band from x to x+col;
		// for a 600-pixel canvas, col is 200.
		int col = canvas.getWidth() / 3;

		condensedTextPaint.setTextAlign(Align.RIGHT);

		String leftLabel;
		if (dataProvider.isFrance())
			leftLabel = dataProvider.getLinesCount();
		else
			leftLabel = dataProvider.getProductsCount();
		String middleLabel = dataProvider.getTotalLiteral();
		String rightLabel = dataProvider.getTotalNetAmount();
		// Unlike the measured rows, this row always moves down by one LINE_HEIGHT plus
		// LINE_MARGIN.
		y += LINE_HEIGHT + LINE_MARGIN;

		// Added-tips layout. The count and the net amount share one row. A tip row and a size-40
		// total row follow, each separated by LINE_HEIGHT plus MARGIN.
		if (dataProvider.printTotalWithAddedTips()) {
			condensedTextPaint.setTextSize(getTextSize(30));
			canvas.drawText(leftLabel, x, y, condensedTextPaint);
			condensedTextPaint.setTextSize(getTextSize(30));
			canvas.drawText(rightLabel, canvas.getWidth() - MARGIN, y, condensedTextPaint);
			y += LINE_HEIGHT + LINE_MARGIN;
			// With suggested tips, the tip and the total are drawn as short lines getScaled(100)
			// long, ending at width minus MARGIN, instead of as amounts.
			if (dataProvider.printSuggestedTip()) {
				canvas.drawText(dataProvider.getTipLiteral(), x, y, condensedTextPaint);
				canvas.drawLine(canvas.getWidth() - DocumentGeneratorHelper.getScaled(100), y, canvas.getWidth() - MARGIN, y, linePaint);
				y += LINE_HEIGHT + MARGIN;

				condensedTextPaint.setTextSize(getTextSize(40));
				canvas.drawText(dataProvider.getTotalLiteral(), x, y, condensedTextPaint);
				canvas.drawLine(canvas.getWidth() - DocumentGeneratorHelper.getScaled(100), y, canvas.getWidth() - MARGIN, y, linePaint);
			} else {
				// Without suggested tips, the tip row appears only if a tips amount text exists;
				// the grand total row always appears.
				if (!dataProvider.getTotalTipsAmount().isEmpty()) {
					canvas.drawText(dataProvider.getTipLiteral(), x, y, condensedTextPaint);
					canvas.drawText(dataProvider.getTotalTipsAmount(), canvas.getWidth() - MARGIN, y, condensedTextPaint);
					y += LINE_HEIGHT + MARGIN;
				}

				condensedTextPaint.setTextSize(getTextSize(40));
				canvas.drawText(dataProvider.getTotalLiteral(), x, y, condensedTextPaint);
				canvas.drawText(dataProvider.getTotalWithAddedTipsAmount(), canvas.getWidth() - MARGIN, y, condensedTextPaint);
			}
			// Bold is switched off, but the size-40 text and the right alignment stay on the
			// paint.
			condensedTextPaint.setFakeBoldText(false);
		} else {
			condensedTextPaint.setTextSize(getTextSize(30));//by default set 30pt
			condensedTextPaint.setFakeBoldText(true);
			condensedTextPaint.setTextAlign(Align.LEFT);
			// The font descent extends the clip below the baseline so the count's descenders are
			// not cut.
			Paint.FontMetrics fm = condensedTextPaint.getFontMetrics();

			// Set clip region first and then draw text
			canvas.save();
			// The count is clipped between MARGIN and x minus twice MARGIN, so a long count cannot
			// run into the total literal. Each clipRect is wrapped in save and restore so the clip
			// applies to one drawText only.
			canvas.clipRect(MARGIN, y - LINE_HEIGHT, (x - MARGIN * 2), y + Math.abs(fm.descent));
			canvas.drawText(leftLabel, MARGIN, y, condensedTextPaint);
			canvas.restore(); // don't forget this to restore canvas!

			condensedTextPaint.setTextAlign(Align.RIGHT);

			// Set clip region and draw text
			canvas.save(); // has to be saved, since we're gonna restore it later
			// The literal is right-aligned at x+col and clipped to the band from x to x+col, so a
			// literal wider than the band loses its start.
			canvas.clipRect(x, y - LINE_HEIGHT, (x + col), y);
			canvas.drawText(middleLabel, x + col, y, condensedTextPaint);
			canvas.restore(); // don't forget this to restore canvas!

			//the rightLabel has the amount
			if (dataProvider.isPrintingGraphicMode && rightLabel.length() > middleLabel.length() + 7) {
				condensedTextPaint.setTextSize(getTextSize(26));
			} else {
				condensedTextPaint.setTextSize(getTextSize(36));
			}

			canvas.drawText(rightLabel, canvas.getWidth() - MARGIN, y, condensedTextPaint);

			condensedTextPaint.setFakeBoldText(false);
		}

		return y;
	}

	/**
	 * Right-to-left total net: it always uses the products count, even for France, and never draws
	 * the added-tips layout.
	 */
	private int drawTotalNetRightToLeft(Canvas canvas, int x, int y) {
		int col = canvas.getWidth() / 3;

		condensedTextPaint.setTextAlign(Align.LEFT);

		String leftLabel;
		leftLabel = dataProvider.getProductsCount();
		String middleLabel = dataProvider.getTotalLiteral();
		String rightLabel = dataProvider.getTotalNetAmount();
		y += LINE_HEIGHT + LINE_MARGIN;

		condensedTextPaint.setTextSize(getTextSize(30));//by default set 30pt
		condensedTextPaint.setFakeBoldText(true);
		condensedTextPaint.setTextAlign(Align.RIGHT);

		canvas.save();
		// The count is right-aligned at the right edge and clipped from x plus twice MARGIN, which
		// keeps it clear of the literal that starts at x.
		canvas.clipRect((x + MARGIN * 2), y - LINE_HEIGHT, canvas.getWidth() - MARGIN, y);
		canvas.drawText(leftLabel, canvas.getWidth() - MARGIN, y, condensedTextPaint);
		canvas.restore(); // don't forget this to restore canvas!

		condensedTextPaint.setTextAlign(Align.LEFT);

		canvas.save(); // has to be saved, since we're gonna restore it later
		canvas.clipRect(x, y - LINE_HEIGHT, (x + col), y);
		canvas.drawText(middleLabel, x, y, condensedTextPaint);
		canvas.restore(); // don't forget this to restore canvas!

		//the rightLabel has the amount
		if (dataProvider.isPrintingGraphicMode && rightLabel.length() > middleLabel.length() + 7) {
			condensedTextPaint.setTextSize(getTextSize(26));
		} else {
			condensedTextPaint.setTextSize(getTextSize(36));
		}

		canvas.drawText(rightLabel, MARGIN, y, condensedTextPaint);

		condensedTextPaint.setFakeBoldText(false);

		return y;
	}

	private int drawTotalNetWithOtherCurrency(Canvas canvas, int x, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawTotalNetWithOtherCurrencyRightToLeft(canvas, x, y);
		else
			return drawTotalNetWithOtherCurrencyLeftToRight(canvas, x, y);
	}

	/**
	 * Two rows: the other-currency literal and amount, then, two line heights lower, the exchange
	 * rate text on the left. The returned y is the baseline of the exchange rate.
	 */
	private int drawTotalNetWithOtherCurrencyLeftToRight(Canvas canvas, int x, int y) {
		int col = canvas.getWidth() / 3;

		y += LINE_HEIGHT + LINE_MARGIN;
		condensedTextPaint.setTextSize(getTextSize(30));

		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.save(); // has to be saved, since we're gonna restore it later
		// This clip reaches LINE_MARGIN below the baseline, which leaves room for descenders. The
		// literal is right-aligned at col+x.
		canvas.clipRect(x, y - LINE_HEIGHT, (x + col), y + LINE_MARGIN);
		canvas.drawText(dataProvider.getTotalWithOtherCurrencyLiteral(), col + x, y, condensedTextPaint);
		canvas.restore(); // don't forget this to restore canvas!


		canvas.drawText(dataProvider.getTotalNetWithOtherCurrency(), canvas.getWidth() - MARGIN, y, condensedTextPaint);

		y += LINE_HEIGHT * 2;
		condensedTextPaint.setTextAlign(Align.LEFT);
		canvas.drawText(dataProvider.getExchangeRate(), MARGIN, y, condensedTextPaint);
		return y;
	}

	/**
	 * Mirror: the literal starts at x, the amount at MARGIN, and the exchange rate is
	 * right-aligned at the right edge.
	 */
	private int drawTotalNetWithOtherCurrencyRightToLeft(Canvas canvas, int x, int y) {
		int col = canvas.getWidth() / 3;

		y += LINE_HEIGHT + LINE_MARGIN;
		condensedTextPaint.setTextSize(getTextSize(30));

		condensedTextPaint.setTextAlign(Align.LEFT);
		canvas.save(); // has to be saved, since we're gonna restore it later
		canvas.clipRect(x, y - LINE_HEIGHT, (x + col), y + LINE_MARGIN);
		canvas.drawText(dataProvider.getTotalWithOtherCurrencyLiteral(), x, y, condensedTextPaint);
		canvas.restore(); // don't forget this to restore canvas!


		canvas.drawText(dataProvider.getTotalNetWithOtherCurrency(), MARGIN, y, condensedTextPaint);

		y += LINE_HEIGHT * 2;
		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(dataProvider.getExchangeRate(), canvas.getWidth() - MARGIN, y, condensedTextPaint);
		return y;
	}

	/**
	 * The left-to-right variant ignores x and always uses the right half of the page.
	 */
	private int drawTotalNetByConsumableCategory(Canvas canvas, int x, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawTotalNetByConsumableCategoryRightToLeft(canvas, x, y);
		else
			return drawTotalNetByConsumableCategoryLeftToRight(canvas, y);
	}

	/**
	 * Each category line is right-aligned at x plus half the width and clipped to start at x. An
	 * empty list still adds one LINE_MARGIN.
	 */
	private int drawTotalNetByConsumableCategoryRightToLeft(Canvas canvas, int x, int y) {
		List<String> totalNetByConsumableCategoryList = dataProvider.getTotalNetByConsumableCategoryList();
		y += LINE_MARGIN; //add margin
		int col;
		for (int i = 0; i < totalNetByConsumableCategoryList.size(); i++) {
			col = canvas.getWidth() / 2;
			y += LINE_HEIGHT + LINE_MARGIN;
			condensedTextPaint.setTextSize(getTextSize(30));

			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.save(); // has to be saved, since we're gonna restore it later
			canvas.clipRect(x, y - LINE_HEIGHT, (x + col), y);
			canvas.drawText(totalNetByConsumableCategoryList.get(i), x + col, y, condensedTextPaint);
			canvas.restore(); // don't forget this to restore canvas!
		}
		return y;
	}

	/**
	 * Each line is left-aligned at the page midpoint and clipped to the right half, so longer text
	 * is cut at the right edge. For a 600-pixel canvas, the text starts at 300.
	 */
	private int drawTotalNetByConsumableCategoryLeftToRight(Canvas canvas, int y) {
		List<String> totalNetByConsumableCategoryList = dataProvider.getTotalNetByConsumableCategoryList();
		y += LINE_MARGIN; //add margin
		int col;
		for (int i = 0; i < totalNetByConsumableCategoryList.size(); i++) {
			col = canvas.getWidth() / 2;
			y += LINE_HEIGHT + LINE_MARGIN;
			condensedTextPaint.setTextSize(getTextSize(30));

			condensedTextPaint.setTextAlign(Align.LEFT);
			int x = canvas.getWidth();
			canvas.save(); // has to be saved, since we're gonna restore it later
			canvas.clipRect(x - col, y - LINE_HEIGHT, x, y);
			canvas.drawText(totalNetByConsumableCategoryList.get(i), x - col, y, condensedTextPaint);
			canvas.restore(); // don't forget this to restore canvas!
		}
		return y;
	}

	private int drawTotalNetWithOtherCurrencies(Canvas canvas, int x, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawTotalNetWithOtherCurrenciesRightToLeft(canvas, x, y);
		else
			return drawTotalNetWithOtherCurrenciesLeftToRight(canvas, x, y);
	}

	/**
	 * Literals and amounts are paired by index. When the two lists differ in size, nothing is
	 * drawn and y is unchanged. Each pair gets its own row: the literal right-aligned at x plus a
	 * third of the width, the amount at the right edge.
	 */
	private int drawTotalNetWithOtherCurrenciesLeftToRight(Canvas canvas, int x, int y) {
		List<String> totalNetWithOtherCurrencies = dataProvider.getTotalNetWithOtherCurrencies();
		List<String> totalWithOtherCurrenciesLiteral = dataProvider.getTotalWithOtherCurrenciesLiteral();
		if (totalNetWithOtherCurrencies.size() == totalWithOtherCurrenciesLiteral.size()) {
			y += LINE_MARGIN; //add margin
			int col;
			for (int i = 0; i < totalNetWithOtherCurrencies.size(); i++) {
				col = canvas.getWidth() / 3;
				y += LINE_HEIGHT + LINE_MARGIN;
				condensedTextPaint.setTextSize(getTextSize(30));

				condensedTextPaint.setTextAlign(Align.RIGHT);
				canvas.save(); // has to be saved, since we're gonna restore it later
				canvas.clipRect(x, y - LINE_HEIGHT, (x + col), y);
				canvas.drawText(totalWithOtherCurrenciesLiteral.get(i), x + col, y, condensedTextPaint);
				canvas.restore(); // don't forget this to restore canvas!


				canvas.drawText(totalNetWithOtherCurrencies.get(i), canvas.getWidth() - MARGIN, y, condensedTextPaint);
			}
		}

		return y;
	}

	/**
	 * Mirror: the literal is left-aligned from x within a third of the width and the amount is
	 * left-aligned at MARGIN, with the same size check.
	 */
	private int drawTotalNetWithOtherCurrenciesRightToLeft(Canvas canvas, int x, int y) {
		List<String> totalNetWithOtherCurrencies = dataProvider.getTotalNetWithOtherCurrencies();
		List<String> totalWithOtherCurrenciesLiteral = dataProvider.getTotalWithOtherCurrenciesLiteral();
		if (totalNetWithOtherCurrencies.size() == totalWithOtherCurrenciesLiteral.size()) {
			y += LINE_MARGIN; //add margin
			int col;
			for (int i = 0; i < totalNetWithOtherCurrencies.size(); i++) {
				col = canvas.getWidth() / 3;
				y += LINE_HEIGHT + LINE_MARGIN;
				condensedTextPaint.setTextSize(getTextSize(30));

				condensedTextPaint.setTextAlign(Align.LEFT);
				canvas.save(); // has to be saved, since we're gonna restore it later
				canvas.clipRect(x, y - LINE_HEIGHT, (x + col), y);
				canvas.drawText(totalWithOtherCurrenciesLiteral.get(i), x, y, condensedTextPaint);
				canvas.restore(); // don't forget this to restore canvas!


				canvas.drawText(totalNetWithOtherCurrencies.get(i), MARGIN, y, condensedTextPaint);
			}
		}

		return y;
	}


	/**
	 * Word-wraps the amount-in-words text to the printable width, canvas width minus two MARGINs,
	 * at size 26, and draws each full line left-aligned at x. Runs of whitespace count as one
	 * separator.
	 */
	public int drawTotalNetWritten(Canvas canvas, int x, int y) {
		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(getTextSize(26));
		condensedTextPaint.setFakeBoldText(false);

		// Holds the words gathered for the line that has not been drawn yet.
		String test = "";
		String totalNetWritten = dataProvider.totalNetWrittenAmount();
		String[] splittedTotalNetWrittenWords = totalNetWritten.split("\\s+");
		for (String totalNetWrittenWord : splittedTotalNetWrittenWords) {
			String candidate;
			if (test.isEmpty()) {
				candidate = totalNetWrittenWord;
			} else {
				candidate = test + " " + totalNetWrittenWord;
			}

			// When the word does not fit, print the current line and start a new one with it
			condensedTextPaint.getTextBounds(candidate, 0, candidate.length(), textBounds);
			// Example: with 556 pixels available, if "one two" fits but "one two three" measures
			// 600, then "one two" is drawn and "three" starts the next line. A word wider than the
			// whole line ends up on a line of its own.
			if ((canvas.getWidth() - MARGIN * 2) < textBounds.width()) {
				y += LINE_HEIGHT + LINE_MARGIN;
				canvas.drawText(test, x, y, condensedTextPaint);
				test = totalNetWrittenWord;
			} else {
				test = candidate;
			}
		}

		// Draws the words left after the loop. An empty written amount splits into one empty word,
		// so test stays empty and no row is drawn.
		if (!test.isEmpty()) {
			y += LINE_HEIGHT + LINE_MARGIN;
			canvas.drawText(test, x, y, condensedTextPaint);
		}

		return y;
	}

	public int printPaymentMeanChargeDiscounts(Canvas canvas, int x, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return printPaymentMeanChargeDiscountsRightToLeft(canvas, x, y);
		else
			return printPaymentMeanChargeDiscountsLeftToRight(canvas, x, y);
	}

	/**
	 * One row per key/value entry: the label right-aligned ending at x, the amount at the right
	 * edge. Nothing is measured here, so the row step reuses whatever height textBounds holds from
	 * the last measurement made through this object.
	 */
	private int printPaymentMeanChargeDiscountsLeftToRight(Canvas canvas, int x, int y) {
		// Print PaymentMeans Discounts and Charges
		List<DataProviderKeyValue> paymentMeanChargeDiscounts = dataProvider.getPaymentMeanChargeDiscountsList();

		for (DataProviderKeyValue paymentMeanChargeDiscount : paymentMeanChargeDiscounts) {
			String leftLabel = paymentMeanChargeDiscount.getKey();
			String rightLabel = paymentMeanChargeDiscount.getValue();

			condensedTextPaint.setFakeBoldText(false);
			condensedTextPaint.setTextAlign(Align.RIGHT);
			condensedTextPaint.setTextSize(getTextSize(30));
			y += textBounds.height() + LINE_MARGIN;

			canvas.drawText(leftLabel, x, y, condensedTextPaint);
			canvas.drawText(rightLabel, canvas.getWidth() - MARGIN, y, condensedTextPaint);//the rightLabel has the amount
		}

		return y;
	}

	/**
	 * Mirror: each label starts at x and each amount at MARGIN, using the same reused textBounds
	 * height.
	 */
	private int printPaymentMeanChargeDiscountsRightToLeft(Canvas canvas, int x, int y) {
		// Print PaymentMeans Discounts and Charges
		List<DataProviderKeyValue> paymentMeanChargeDiscounts = dataProvider.getPaymentMeanChargeDiscountsList();

		for (DataProviderKeyValue paymentMeanChargeDiscount : paymentMeanChargeDiscounts) {
			String leftLabel = paymentMeanChargeDiscount.getKey();
			String rightLabel = paymentMeanChargeDiscount.getValue();

			condensedTextPaint.setFakeBoldText(false);
			condensedTextPaint.setTextAlign(Align.LEFT);
			condensedTextPaint.setTextSize(getTextSize(30));
			y += textBounds.height() + LINE_MARGIN;

			canvas.drawText(leftLabel, x, y, condensedTextPaint);
			canvas.drawText(rightLabel, MARGIN, y, condensedTextPaint);//the rightLabel has the amount
		}

		return y;
	}

	private int drawSubTotalPaymentMeans(Canvas canvas, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawSubTotalPaymentMeansRightToLeft(canvas, y);
		else
			return drawSubTotalPaymentMeansLeftToRight(canvas, y);
	}

	/**
	 * Up to three optional slots, each printed only when non-null: the key right-aligned at the
	 * page midpoint and the value at the right edge. Slots print in order 1, 2, 3, and a null slot
	 * leaves no gap.
	 */
	private int drawSubTotalPaymentMeansLeftToRight(Canvas canvas, int y) {
		String middleLabel;
		String rightLabel;
		//print SubTotalPaymentMean1
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setFakeBoldText(false);

		if (dataProvider.subtotalPaymentMean1 != null) {
			y += LINE_HEIGHT + LINE_MARGIN;
			condensedTextPaint.setTextAlign(Align.RIGHT);
			middleLabel = dataProvider.subtotalPaymentMean1.getKey();
			canvas.drawText(middleLabel, canvas.getWidth() / 2f, y, condensedTextPaint);

			condensedTextPaint.setTextAlign(Align.RIGHT);
			rightLabel = dataProvider.subtotalPaymentMean1.getValue();
			canvas.drawText(rightLabel, canvas.getWidth() - MARGIN, y, condensedTextPaint);
		}

		//print SubTotalPaymentMean2
		if (dataProvider.subtotalPaymentMean2 != null) {
			y += LINE_HEIGHT + LINE_MARGIN;
			condensedTextPaint.setTextAlign(Align.RIGHT);
			middleLabel = dataProvider.subtotalPaymentMean2.getKey();
			canvas.drawText(middleLabel, canvas.getWidth() / 2f, y, condensedTextPaint);

			condensedTextPaint.setTextAlign(Align.RIGHT);
			rightLabel = dataProvider.subtotalPaymentMean2.getValue();
			canvas.drawText(rightLabel, canvas.getWidth() - MARGIN, y, condensedTextPaint);
		}

		//print SubTotalPaymentMean3
		if (dataProvider.subtotalPaymentMean3 != null) {
			y += LINE_HEIGHT + LINE_MARGIN;
			condensedTextPaint.setTextAlign(Align.RIGHT);
			middleLabel = dataProvider.subtotalPaymentMean3.getKey();
			canvas.drawText(middleLabel, canvas.getWidth() / 2f, y, condensedTextPaint);

			condensedTextPaint.setTextAlign(Align.RIGHT);
			rightLabel = dataProvider.subtotalPaymentMean3.getValue();
			canvas.drawText(rightLabel, canvas.getWidth() - MARGIN, y, condensedTextPaint);
		}

		return y;
	}

	/**
	 * Right to left, the value ends at the midpoint and the key at the right edge, the reverse of
	 * left to right; both stay right-aligned.
	 */
	private int drawSubTotalPaymentMeansRightToLeft(Canvas canvas, int y) {
		String middleLabel;
		String rightLabel;
		//print SubTotalPaymentMean1
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setFakeBoldText(false);

		if (dataProvider.subtotalPaymentMean1 != null) {
			y += LINE_HEIGHT + LINE_MARGIN;
			condensedTextPaint.setTextAlign(Align.RIGHT);
			middleLabel = dataProvider.subtotalPaymentMean1.getValue();
			canvas.drawText(middleLabel, canvas.getWidth() / 2f, y, condensedTextPaint);

			condensedTextPaint.setTextAlign(Align.RIGHT);
			rightLabel = dataProvider.subtotalPaymentMean1.getKey();
			canvas.drawText(rightLabel, canvas.getWidth() - MARGIN, y, condensedTextPaint);
		}

		//print SubTotalPaymentMean2
		if (dataProvider.subtotalPaymentMean2 != null) {
			y += LINE_HEIGHT + LINE_MARGIN;
			condensedTextPaint.setTextAlign(Align.RIGHT);
			middleLabel = dataProvider.subtotalPaymentMean2.getValue();
			canvas.drawText(middleLabel, canvas.getWidth() / 2f, y, condensedTextPaint);

			condensedTextPaint.setTextAlign(Align.RIGHT);
			rightLabel = dataProvider.subtotalPaymentMean2.getKey();
			canvas.drawText(rightLabel, canvas.getWidth() - MARGIN, y, condensedTextPaint);
		}

		//print SubTotalPaymentMean3
		if (dataProvider.subtotalPaymentMean3 != null) {
			y += LINE_HEIGHT + LINE_MARGIN;
			condensedTextPaint.setTextAlign(Align.RIGHT);
			middleLabel = dataProvider.subtotalPaymentMean3.getValue();
			canvas.drawText(middleLabel, canvas.getWidth() / 2f, y, condensedTextPaint);

			condensedTextPaint.setTextAlign(Align.RIGHT);
			rightLabel = dataProvider.subtotalPaymentMean3.getKey();
			canvas.drawText(rightLabel, canvas.getWidth() - MARGIN, y, condensedTextPaint);
		}

		return y;
	}

	private int drawSuggestedTip(Canvas canvas, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawSuggestedTipRightToLeft(canvas, y);
		else
			return drawSuggestedTipLeftToRight(canvas, y);
	}

	/**
	 * Returns y unchanged when none of the three percentages is enabled. The paint settings above
	 * are applied even then.
	 */
	private int drawSuggestedTipLeftToRight(Canvas canvas, int y) {
		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setFakeBoldText(false);

		if (!dataProvider.printTipPercentage1() && !dataProvider.printTipPercentage2()
				&& !dataProvider.printTipPercentage3()) {
			return y;
		}

		condensedTextPaint.setTextAlign(Align.LEFT);
		y += LINE_HEIGHT + LINE_MARGIN;
		// The header uses the SuggestedTip message in the document language and is followed by a
		// full-width separator. Each enabled percentage then prints as a row with the key on the
		// left and the value on the right.
		canvas.drawText(MsgCloud.getMessage("SuggestedTip", dataProvider.getDocumentLanguageId()), MARGIN, y, condensedTextPaint);
		y += LINE_MARGIN + (int) linePaint.getStrokeWidth();
		canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);
		y += LINE_MARGIN;

		//print tip percentage 1
		//print tip percentage 2
		//print tip percentage 3
		if (dataProvider.printTipPercentage1()) {
			y += LINE_HEIGHT + LINE_MARGIN;
			DataProviderKeyValue tipPercentage1 = dataProvider.getTipPercentage1();
			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(tipPercentage1.getKey(), MARGIN, y, condensedTextPaint);
			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(tipPercentage1.getValue(), canvas.getWidth() - MARGIN, y, condensedTextPaint);
		}

		if (dataProvider.printTipPercentage2()) {
			y += LINE_HEIGHT + LINE_MARGIN;
			DataProviderKeyValue tipPercentage2 = dataProvider.getTipPercentage2();
			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(tipPercentage2.getKey(), MARGIN, y, condensedTextPaint);
			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(tipPercentage2.getValue(), canvas.getWidth() - MARGIN, y, condensedTextPaint);
		}

		if (dataProvider.printTipPercentage3()) {
			y += LINE_HEIGHT + LINE_MARGIN;
			DataProviderKeyValue tipPercentage3 = dataProvider.getTipPercentage3();
			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(tipPercentage3.getKey(), MARGIN, y, condensedTextPaint);
			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(tipPercentage3.getValue(), canvas.getWidth() - MARGIN, y, condensedTextPaint);
		}

		return y;
	}

	//RIGHT TO LEFT
	private int drawSuggestedTipRightToLeft(Canvas canvas, int y) {
		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setFakeBoldText(false);

		if (!dataProvider.printTipPercentage1() && !dataProvider.printTipPercentage2()
				&& !dataProvider.printTipPercentage3()) {
			return y;
		}

		// Mirror: the header and the keys are right-aligned at the right edge, and the values are
		// left-aligned at MARGIN.
		condensedTextPaint.setTextAlign(Align.RIGHT);
		y += LINE_HEIGHT + LINE_MARGIN;
		canvas.drawText(MsgCloud.getMessage("SuggestedTip", dataProvider.getDocumentLanguageId()), canvas.getWidth() - MARGIN, y, condensedTextPaint);
		y += LINE_MARGIN + (int) linePaint.getStrokeWidth();
		canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);
		y += LINE_MARGIN;

		//print tip percentage 1
		//print tip percentage 2
		//print tip percentage 3
		if (dataProvider.printTipPercentage1()) {
			y += LINE_HEIGHT + LINE_MARGIN;
			DataProviderKeyValue tipPercentage1 = dataProvider.getTipPercentage1();
			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(tipPercentage1.getKey(), canvas.getWidth() - MARGIN, y, condensedTextPaint);
			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(tipPercentage1.getValue(), MARGIN, y, condensedTextPaint);
		}

		if (dataProvider.printTipPercentage2()) {
			y += LINE_HEIGHT + LINE_MARGIN;
			DataProviderKeyValue tipPercentage2 = dataProvider.getTipPercentage2();
			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(tipPercentage2.getKey(), canvas.getWidth() - MARGIN, y, condensedTextPaint);
			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(tipPercentage2.getValue(), MARGIN, y, condensedTextPaint);
		}

		if (dataProvider.printTipPercentage3()) {
			y += LINE_HEIGHT + LINE_MARGIN;
			DataProviderKeyValue tipPercentage3 = dataProvider.getTipPercentage3();
			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(tipPercentage3.getKey(), canvas.getWidth() - MARGIN, y, condensedTextPaint);
			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(tipPercentage3.getValue(), MARGIN, y, condensedTextPaint);
		}

		return y;
	}

	private int drawSubtotalAutomaticTip(Canvas canvas, int x, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawSubtotalAutomaticTipRightToLeft(canvas, x, y);
		else
			return drawSubtotalAutomaticTipLeftToRight(canvas, x, y);
	}

	/**
	 * Automatic tip block, starting two steps of LINE_HEIGHT plus MARGIN lower. It draws a tip
	 * amount row prefixed with "+" at size 30, then a bold size-40 TotalToPay row. Amounts are
	 * right-aligned at the full canvas width without MARGIN, and labels end at x plus a third of
	 * the width.
	 */
	private int drawSubtotalAutomaticTipLeftToRight(Canvas canvas, int x, int y) {
		int col = canvas.getWidth() / 3;
		y += (LINE_HEIGHT + MARGIN) * 2;

		//DRAW AUTOMATIC TIP
		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setFakeBoldText(false);
		canvas.drawText(dataProvider.getAutomaticTipLiteral(), x + col, y, condensedTextPaint);
		canvas.drawText("+" + dataProvider.getAutomaticTipAmount(), canvas.getWidth(), y, condensedTextPaint);

		//DRAW TOTAL
		condensedTextPaint.setTextSize(getTextSize(40));
		condensedTextPaint.setFakeBoldText(true);
		y += LINE_HEIGHT + MARGIN;
		canvas.drawText(MsgCloud.getMessage("TotalToPay", dataProvider.getDocumentLanguageId()), x + col, y, condensedTextPaint);
		canvas.drawText(dataProvider.getTotalPlusAutomaticTipAmount(), canvas.getWidth(), y, condensedTextPaint);
		// The trailing step leaves a gap below the total. The paint stays bold at size 40 for the
		// next section.
		y += LINE_HEIGHT + MARGIN;

		return y;
	}

	/**
	 * Right to left, labels start at x and amounts are left-aligned at 0. The bold size-40 setting
	 * also stays on the paint afterwards.
	 */
	private int drawSubtotalAutomaticTipRightToLeft(Canvas canvas, int x, int y) {
		y += (LINE_HEIGHT + MARGIN) * 2;

		//DRAW AUTOMATIC TIP
		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setFakeBoldText(false);
		canvas.drawText(dataProvider.getAutomaticTipLiteral(), x, y, condensedTextPaint);
		canvas.drawText("+" + dataProvider.getAutomaticTipAmount(), 0, y, condensedTextPaint);

		//DRAW TOTAL
		condensedTextPaint.setTextSize(getTextSize(40));
		condensedTextPaint.setFakeBoldText(true);
		y += LINE_HEIGHT + MARGIN;
		canvas.drawText(MsgCloud.getMessage("TotalToPay", dataProvider.getDocumentLanguageId()), x, y, condensedTextPaint);
		canvas.drawText(dataProvider.getTotalPlusAutomaticTipAmount(), 0, y, condensedTextPaint);
		y += LINE_HEIGHT + MARGIN;

		return y;
	}

	private int drawSpaceToDefineTip(Canvas canvas, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawSpaceToDefineTipRightToLeft(canvas, y);
		else
			return drawSpaceToDefineTipLeftToRight(canvas, y);
	}

	/**
	 * Tip entry area. Except on Colombia or Paraguay documents, it draws blanks for the tip and
	 * the total; the tip blank is labelled AdditionalTip when a service charge or tip already
	 * exists and Tip otherwise. Every document then gets a box of two full-width lines four row
	 * steps apart, followed by the agreement message.
	 */
	private int drawSpaceToDefineTipLeftToRight(Canvas canvas, int y) {
		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setFakeBoldText(false);

		int col = canvas.getWidth() / 3;
		//TO DATAFONO
		if (!dataProvider.isColombia() && !dataProvider.isParaguay()) {
			y += (LINE_HEIGHT + LINE_MARGIN) * 2;
			String msgTip;
			if (dataProvider.hasServiceCharge() || dataProvider.existAnyTip()) {
				msgTip = MsgCloud.getMessage("AdditionalTip", dataProvider.getDocumentLanguageId()).toUpperCase();
			} else {
				msgTip = MsgCloud.getMessage("Tip", dataProvider.getDocumentLanguageId()).toUpperCase();
			}
			// Labels are right-aligned ending at two thirds of the width, and the underscore
			// blanks end at the canvas edge.
			canvas.drawText(msgTip, canvas.getWidth() - col, y, condensedTextPaint);
			canvas.drawText(" _____________", canvas.getWidth(), y, condensedTextPaint);
			y += (LINE_HEIGHT + LINE_MARGIN) * 2;
			canvas.drawText(dataProvider.getTotalLiteral().toUpperCase(), canvas.getWidth() - col, y, condensedTextPaint);
			canvas.drawText(" _____________", canvas.getWidth(), y, condensedTextPaint);
		}
		//TO PRINTED TICKET
		y += (LINE_HEIGHT + LINE_MARGIN);
		// These box lines use a fixed 10-pixel inset on each side rather than MARGIN.
		canvas.drawLine(10, y, canvas.getWidth() - 10, y, linePaint);
		y += (LINE_HEIGHT + LINE_MARGIN) * 4;
		canvas.drawLine(10, y, canvas.getWidth() - 10, y, linePaint);
		condensedTextPaint.setTextAlign(Align.RIGHT);
		//AMOUNT_AUTH_TITLE
		y += drawMultilineTextLine(MsgCloud.getMessage("IAgreeToPayTheAmountShownAbove", dataProvider.getDocumentLanguageId()),
				canvas.getWidth() - 10, y, LINE_HEIGHT + LINE_MARGIN, condensedTextPaint, canvas);
		// The helper's returned height has already been added, and one more row step separates the
		// message from whatever follows.
		y += LINE_HEIGHT + LINE_MARGIN;
		return y;
	}

	/**
	 * Right to left always draws the tip and total blanks, with no Colombia or Paraguay exception.
	 * Labels start at a third of the width and the blanks at 0.
	 */
	private int drawSpaceToDefineTipRightToLeft(Canvas canvas, int y) {
		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.setFakeBoldText(false);

		int col = canvas.getWidth() / 3;
		//TO DATAFONO

		y += (LINE_HEIGHT + LINE_MARGIN) * 2;
		String msgTip;
		if (dataProvider.hasServiceCharge() || dataProvider.existAnyTip()) {
			msgTip = MsgCloud.getMessage("AdditionalTip", dataProvider.getDocumentLanguageId()).toUpperCase();
		} else {
			msgTip = MsgCloud.getMessage("Tip", dataProvider.getDocumentLanguageId()).toUpperCase();
		}
		canvas.drawText(msgTip, col, y, condensedTextPaint);
		canvas.drawText(" _____________", 0, y, condensedTextPaint);
		y += (LINE_HEIGHT + LINE_MARGIN) * 2;
		canvas.drawText(dataProvider.getTotalLiteral().toUpperCase(), col, y, condensedTextPaint);
		canvas.drawText(" _____________", 0, y, condensedTextPaint);


		//TO PRINTED TICKET
		y += (LINE_HEIGHT + LINE_MARGIN);
		canvas.drawLine(10, y, canvas.getWidth() - 10, y, linePaint);
		y += (LINE_HEIGHT + LINE_MARGIN) * 4;
		canvas.drawLine(10, y, canvas.getWidth() - 10, y, linePaint);
		condensedTextPaint.setTextAlign(Align.LEFT);
		//AMOUNT_AUTH_TITLE
		y += drawMultilineTextLine(MsgCloud.getMessage("IAgreeToPayTheAmountShownAbove", dataProvider.getDocumentLanguageId()),
				10, y, LINE_HEIGHT + LINE_MARGIN, condensedTextPaint, canvas);
		y += LINE_HEIGHT + LINE_MARGIN;
		return y;
	}

	public int drawTotalTaxes(Canvas canvas, int x, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawTotalTaxesRightToLeft(canvas, x, y);
		else
			return drawTotalTaxesLeftToRight(canvas, x, y);
	}

	/**
	 * One row with the taxes literal and the summed tax amount, used in detailed mode instead of
	 * per-tax rows. It does not set bold, so it inherits the paint's current weight.
	 */
	private int drawTotalTaxesLeftToRight(Canvas canvas, int x, int y) {
		String leftLabel = dataProvider.getTaxesLiteral();
		String rightLabel = dataProvider.getTotalTaxesAmount();

		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.getTextBounds(leftLabel + rightLabel, 0, leftLabel.length() + rightLabel.length(), textBounds);
		y += textBounds.height() + LINE_MARGIN;

		canvas.drawText(leftLabel, x, y, condensedTextPaint);
		canvas.drawText(rightLabel, canvas.getWidth() - MARGIN, y, condensedTextPaint);

		return y;
	}

	private int drawTotalTaxesRightToLeft(Canvas canvas, int x, int y) {
		String leftLabel = dataProvider.getTaxesLiteral();
		String rightLabel = dataProvider.getTotalTaxesAmount();

		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.getTextBounds(leftLabel + rightLabel, 0, leftLabel.length() + rightLabel.length(), textBounds);
		y += textBounds.height() + LINE_MARGIN;

		canvas.drawText(leftLabel, x, y, condensedTextPaint);
		canvas.drawText(rightLabel, MARGIN, y, condensedTextPaint);

		return y;
	}

	int drawTaxes(Canvas canvas, int x, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawTaxesRightToLeft(canvas, x, y);
		else
			return drawTaxesLeftToRight(canvas, x, y);
	}

	/**
	 * One row per tax. Hungary splits the width into quarters and adds a total column: the label
	 * ends at half the width, the amount at three quarters and the total at the right edge. Other
	 * countries use thirds, with the label ending at x plus a third. Belgium adds the tax letter,
	 * right-aligned at a fifteenth of the width.
	 */
	private int drawTaxesLeftToRight(Canvas canvas, int x, int y) {
		int col;
		if (dataProvider.isHungary())
			col = canvas.getWidth() / 4;
		else
			col = canvas.getWidth() / 3;

		condensedTextPaint.setTextAlign(Align.RIGHT);
		for (DataProviderTax tax : dataProvider.getTaxes()) {
			condensedTextPaint.setTextSize(getTextSize(30));

			String taxLabel = tax.getTag();
			String taxQuoteAmount = tax.getAmount();
			String totalAmount = dataProvider.isHungary() ? tax.getTotal() : "";
			String letterForBelgium = dataProvider.isBelgium() ? tax.getLetterForBelgium().trim() : "";

			condensedTextPaint.getTextBounds(letterForBelgium + taxLabel + taxQuoteAmount, 0, taxLabel.length() + taxQuoteAmount.length(), textBounds);
			y += textBounds.height() + LINE_MARGIN;

			condensedTextPaint.setTextAlign(Align.RIGHT);
			if (dataProvider.isBelgium()) {
				canvas.drawText(letterForBelgium, (int) (canvas.getWidth() / 15d), y, condensedTextPaint);
			}
			if (dataProvider.isHungary()) {
				canvas.drawText(taxLabel, col * 2, y, condensedTextPaint);
				canvas.drawText(taxQuoteAmount, col * 3, y, condensedTextPaint);
				canvas.drawText(totalAmount, canvas.getWidth() - MARGIN, y, condensedTextPaint);
			} else {
				canvas.drawText(taxLabel, x + col, y, condensedTextPaint);
				canvas.drawText(taxQuoteAmount, canvas.getWidth() - MARGIN, y, condensedTextPaint);
			}

			// Fiscal printer fields of each tax follow its row, right-aligned at x plus col, and
			// each adds the height drawMultilineTextLine returns.
			if (dataProvider.isUsingFiscalPrinter) {
				condensedTextPaint.setTextAlign(Align.RIGHT);
				List<DynamicTable> dynamicTables = tax.getDynamicTables();
				for (DynamicTable dynTable : dynamicTables) {
					List<DynamicField> dynFields = dynTable.getAvailableFields();
					if (!dynFields.isEmpty())
						for (DynamicField dynField : dynFields)
							if (dynField.getValueText() != null && dynField.mustPrint() && !dynField.getValueText().equals(""))
								y += drawMultilineTextLine(dynField.getLabel() + ": " + dynField.getValueText().toString(),
										x + col, y, LINE_HEIGHT, condensedTextPaint, canvas);
				}
			}
		}

		return y;
	}

	/**
	 * Right to left, the label starts at x and the amount at MARGIN; there are no Hungary or
	 * Belgium columns.
	 */
	private int drawTaxesRightToLeft(Canvas canvas, int x, int y) {
		condensedTextPaint.setTextAlign(Align.LEFT);
		for (DataProviderTax tax : dataProvider.getTaxes()) {
			condensedTextPaint.setTextSize(getTextSize(30));

			String taxLabel = tax.getTag();
			String taxQuoteAmount = tax.getAmount();

			condensedTextPaint.getTextBounds(taxLabel + taxQuoteAmount, 0, taxLabel.length() + taxQuoteAmount.length(), textBounds);
			y += textBounds.height() + LINE_MARGIN;

			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(taxLabel, x, y, condensedTextPaint);
			canvas.drawText(taxQuoteAmount, MARGIN, y, condensedTextPaint);

			if (dataProvider.isUsingFiscalPrinter) {
				condensedTextPaint.setTextAlign(Align.LEFT);
				List<DynamicTable> dynamicTables = tax.getDynamicTables();
				for (DynamicTable dynTable : dynamicTables) {
					List<DynamicField> dynFields = dynTable.getAvailableFields();
					if (!dynFields.isEmpty())
						for (DynamicField dynField : dynFields)
							if (dynField.getValueText() != null && dynField.mustPrint() && !dynField.getValueText().equals(""))
								y += drawMultilineTextLine(dynField.getLabel() + ": " + dynField.getValueText().toString(),
										x, y, LINE_HEIGHT, condensedTextPaint, canvas);
				}
			}
		}

		return y;
	}

	int drawTaxesDetail(Canvas canvas, int x, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawTaxesDetailRightToLeft(canvas, x, y);
		else
			return drawTaxesDetailLeftToRight(canvas, x, y);
	}

	/**
	 * Tax-included detail table. France and Hungary use their own tables. Everyone else gets a
	 * header row, a separator, one row per tax, one row per charge discount and, for Portugal with
	 * several taxes, a total row.
	 */
	private int drawTaxesDetailLeftToRight(Canvas canvas, int x, int y) {
		if (dataProvider.isFrance()) {
			return drawTaxesDetailFrance(canvas, x, y);
		}

		else if (dataProvider.isHungary()) {
			return drawTaxesDetailHungary(canvas, x, y);
		}

		int col;
		col = canvas.getWidth() / 3;

		String taxIncluded = dataProvider.getTaxIncludedLiteral();
		String base = dataProvider.getBaseLiteral();
		String quote = dataProvider.getQuoteLiteral();

		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.getTextBounds(taxIncluded + base + quote, 0, taxIncluded.length() + base.length() + quote.length(), textBounds);
		// The header moves down by its measured height plus an extra LINE_HEIGHT, which leaves a
		// blank row above the table.
		y += textBounds.height() + LINE_MARGIN + LINE_HEIGHT;//I NEED DOUBLE HEIGHT

		// Header literals longer than 20 characters are cut to 20 and followed by "...", so a
		// 25-character literal prints as 23 characters.
		String leftLabel = taxIncluded.length() > 20 ? taxIncluded.substring(0, 20) + "..." : taxIncluded;
		String middleLabel1 = base;
		String rightLabel = quote;

		// Column edges: with a 600-pixel canvas and x of 20, col is 200, C1_MARGIN is 260 and
		// C2_MARGIN is 440. The quote column ends at width minus MARGIN.
		int AT_MARGIN = 40;//specific margin to put below
		int C1_MARGIN = x + col + AT_MARGIN;
		int C2_MARGIN = col * 2 + x + AT_MARGIN / 2;

		// Portugal left-aligns tax names from x; other countries right-align them ending at
		// C1_MARGIN.
		int BASE_MARGIN = dataProvider.isPortugal() ? x : C1_MARGIN;

		//TAX NAME COLUMN .................................................................
		condensedTextPaint.setTextAlign(dataProvider.isPortugal() ? Align.LEFT : Align.RIGHT);
		canvas.drawText(leftLabel, BASE_MARGIN, y, condensedTextPaint);

		//BASE LITERAL
		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(middleLabel1, C2_MARGIN, y, condensedTextPaint);

		// QUOTE LITERAL
		canvas.drawText(rightLabel, canvas.getWidth() - MARGIN, y, condensedTextPaint);

		//taxes
		//LINE
		y += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
		canvas.drawLine(x, y, canvas.getWidth() - MARGIN, y, linePaint);
		y += LINE_MARGIN;

		for (DataProviderTax tax : dataProvider.getTaxes()) {
			String taxLabel = tax.getTag();
			String taxBaseAmount = tax.getBase();
			String taxTotalAmount = tax.getAmount();
			String letterForBelgium = dataProvider.isBelgium() ? tax.getLetterForBelgium().trim() : "";

			condensedTextPaint.getTextBounds(letterForBelgium + taxLabel + taxBaseAmount + taxTotalAmount, 0, taxLabel.length() + taxBaseAmount.length() + taxTotalAmount.length(), textBounds);
			y += textBounds.height() + LINE_MARGIN;

			//TAX NAME
			condensedTextPaint.setTextAlign(dataProvider.isPortugal() ? Align.LEFT : Align.RIGHT);
			//BELGIUM SHOW TAX LETTER
			if (dataProvider.isBelgium()) {
				// The Belgium tax letter uses the tax name's alignment and is drawn at a fifteenth
				// of the width, ahead of the name.
				canvas.drawText(letterForBelgium, (int) (canvas.getWidth() / 15d), y, condensedTextPaint);
			}
			canvas.drawText(taxLabel, BASE_MARGIN, y, condensedTextPaint);

			//TAX BASE
			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(taxBaseAmount, C2_MARGIN, y, condensedTextPaint);

			// TAX QUOTE
			canvas.drawText(taxTotalAmount, canvas.getWidth() - MARGIN, y, condensedTextPaint);

			// For exempt taxes, Portugal adds the exemption code and reason on extra rows below
			// the tax row.
			if (dataProvider.isPortugal() && !tax.getExemptCode().isEmpty()) {
				condensedTextPaint.setTextAlign(Align.LEFT);
				y += textBounds.height() + LINE_MARGIN;
				String exempt = tax.getExemptCode() + " : " + tax.getExemptReason();
				// The width limit is the printer's column count and is compared with character
				// counts, not pixels.
				int maxCols = dataProvider.printerManager.getTotalNumCols();
				// Wrap the exemption text at the last space that fits the printer columns
				while (exempt.length() > maxCols) {
					// Splits at the last space at or before maxCols, or hard at maxCols when there
					// is none. Example with maxCols 10: "A1 : one two three" prints "A1 : one" and
					// leaves " two three", whose 10 characters fit and print on the next row with
					// the leading space kept.
					int split = exempt.lastIndexOf(" ", maxCols);
					if (split <= 0)
						split = maxCols;
					canvas.drawText(exempt.substring(0, split), x, y, condensedTextPaint);
					exempt = exempt.substring(split);
					y += textBounds.height() + LINE_MARGIN;
				}
				if (!exempt.isEmpty())
					canvas.drawText(exempt, x, y, condensedTextPaint);
			}

			// The fiscal fields of each tax are centred on the page below its row, each adding the
			// height that drawMultilineTextLine returns.
			if (dataProvider.isUsingFiscalPrinter) {
				condensedTextPaint.setTextAlign(Align.CENTER);
				List<DynamicTable> dynamicTables = tax.getDynamicTables();
				for (DynamicTable dynTable : dynamicTables) {
					List<DynamicField> dynFields = dynTable.getAvailableFields();
					if (!dynFields.isEmpty())
						for (DynamicField dynField : dynFields)
							if (dynField.getValueText() != null && dynField.mustPrint() && !dynField.getValueText().equals(""))
								y += drawMultilineTextLine(dynField.getLabel() + ": " + dynField.getValueText().toString(),
										canvas.getWidth() / 2, y, LINE_HEIGHT, condensedTextPaint, canvas);
				}
			}
		}

		// CHARGE DISCOUNTS
		for (DataProviderChargeDiscount chargeDiscount : dataProvider.getChargeDiscounts()) {
			String description = chargeDiscount.getDescription();
			// Charge discount rows reuse the height last measured for a tax row, or for the header
			// when there are no taxes.
			y += textBounds.height() + LINE_MARGIN;

			// Descriptions over 20 characters keep their first 18 and gain "..", so a 25-character
			// description prints as 20 characters.
			if (description.length() > 20)
				description = description.substring(0, 18) + "..";

			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(description, x, y, condensedTextPaint);

			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(chargeDiscount.getBaseAmount(), C2_MARGIN, y, condensedTextPaint);
			canvas.drawText(chargeDiscount.getNetAmount(), canvas.getWidth() - MARGIN, y, condensedTextPaint);
		}

		// Portugal gets a totals row only when there is more than one tax; a single tax row gets
		// no total row.
		if (dataProvider.isPortugal() && dataProvider.getTaxes().size() > 1) {
			//LINE
			y += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
			canvas.drawLine(x, y, canvas.getWidth() - MARGIN, y, linePaint);
			y += textBounds.height() + LINE_MARGIN;

			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(dataProvider.getTotalLiteral(), BASE_MARGIN, y, condensedTextPaint);//Print "TOTAL"
			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(dataProvider.getTotalBaseAmount(), C2_MARGIN, y, condensedTextPaint);
			canvas.drawText(dataProvider.getTotalTaxesAmount(), canvas.getWidth() - MARGIN, y, condensedTextPaint);

		}

		return y;
	}

	/**
	 * Right-to-left tax-included table, with no France, Hungary, Portugal, Belgium or charge
	 * discount handling. Every text is left-aligned: tax names from C1_MARGIN, bases from
	 * C2_MARGIN and amounts from x.
	 */
	private int drawTaxesDetailRightToLeft(Canvas canvas, int x, int y) {
		int col;
		col = canvas.getWidth() / 3;

		String taxIncluded = dataProvider.getTaxIncludedLiteral();
		String base = dataProvider.getBaseLiteral();
		String quote = dataProvider.getQuoteLiteral();

		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.getTextBounds(taxIncluded + base + quote, 0, taxIncluded.length() + base.length() + quote.length(), textBounds);
		y += textBounds.height() + LINE_MARGIN + LINE_HEIGHT;//I NEED DOUBLE HEIGHT

		String leftLabel = taxIncluded.length() > 20 ? taxIncluded.substring(0, 20) + "..." : taxIncluded;
		String middleLabel1 = base;
		String rightLabel = quote;

		int AT_MARGIN = 40;//specific margin to put below
		// With a 600-pixel canvas, MARGIN and x of 20 and col of 200, C1_MARGIN is 340 and
		// C2_MARGIN is 180.
		int C1_MARGIN = canvas.getWidth() - MARGIN - col - AT_MARGIN;
		int C2_MARGIN = x + col - AT_MARGIN;

		//TAX NAME COLUMN .................................................................
		canvas.drawText(leftLabel, C1_MARGIN, y, condensedTextPaint);

		//BASE LITERAL
		canvas.drawText(middleLabel1, C2_MARGIN, y, condensedTextPaint);

		// QUOTE LITERAL
		canvas.drawText(rightLabel, x, y, condensedTextPaint);

		//taxes
		//LINE
		y += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
		canvas.drawLine(x, y, canvas.getWidth() - MARGIN, y, linePaint);
		y += LINE_MARGIN;

		for (DataProviderTax tax : dataProvider.getTaxes()) {
			String taxLabel = tax.getTag();
			String taxBaseAmount = tax.getBase();
			String taxTotalAmount = tax.getAmount();

			condensedTextPaint.getTextBounds(taxLabel + taxBaseAmount + taxTotalAmount, 0, taxLabel.length() + taxBaseAmount.length() + taxTotalAmount.length(), textBounds);
			y += textBounds.height() + LINE_MARGIN;

			canvas.drawText(taxLabel, C1_MARGIN, y, condensedTextPaint);

			canvas.drawText(taxBaseAmount, C2_MARGIN, y, condensedTextPaint);

			canvas.drawText(taxTotalAmount, x, y, condensedTextPaint);

			if (dataProvider.isUsingFiscalPrinter) {
				condensedTextPaint.setTextAlign(Align.CENTER);

				List<DynamicTable> dynamicTables = tax.getDynamicTables();
				for (DynamicTable dynTable : dynamicTables) {
					List<DynamicField> dynFields = dynTable.getAvailableFields();
					if (!dynFields.isEmpty())
						for (DynamicField dynField : dynFields)
							if (dynField.getValueText() != null && dynField.mustPrint() && !dynField.getValueText().equals(""))
								y += drawMultilineTextLine(dynField.getLabel() + ": " + dynField.getValueText().toString(),
										canvas.getWidth() / 2, y, LINE_HEIGHT, condensedTextPaint, canvas);
				}
			}
		}

		return y;
	}

	/**
	 * Four-column Hungary table: the name is left-aligned at x, then the base, quote and total are
	 * right-aligned at x+2col, x+3col and 4col. With a 600-pixel canvas and x of 20, those are
	 * 320, 470 and 600. The separator starts at 0, not at x.
	 */
	private int drawTaxesDetailHungary(Canvas canvas, int x, int y) {
		int col;
		col = canvas.getWidth() / 4;

		String taxIncluded = dataProvider.getTaxIncludedLiteral();
		String base = dataProvider.getBaseLiteral();
		String quote = dataProvider.getQuoteLiteral();
		String total = dataProvider.getTotalLiteral();

		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.getTextBounds(taxIncluded + base + quote + total, 0,
				taxIncluded.length() + base.length() + quote.length() + total.length(), textBounds);
		y += textBounds.height() + LINE_MARGIN + LINE_HEIGHT;//I NEED DOUBLE HEIGHT

		//TAX NAME COLUMN .................................................................
		condensedTextPaint.setTextAlign(Align.LEFT);
		canvas.drawText(taxIncluded, x, y, condensedTextPaint);

		//BASE LITERAL
		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(base, x + col * 2, y, condensedTextPaint);

		//QUOTE LITERAL
		canvas.drawText(quote, x + col * 2 + col, y, condensedTextPaint);

		// TOTAL LITERAL
		canvas.drawText(total, col * 4, y, condensedTextPaint);

		//taxes
		//LINE
		y += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
		canvas.drawLine(0, y, canvas.getWidth() - MARGIN, y, linePaint);
		y += LINE_MARGIN;

		for (DataProviderTax tax : dataProvider.getTaxes()) {
			String taxLabel = tax.getTag();
			String taxBaseAmount = tax.getBase();
			String taxQuoteAmount = tax.getAmount();
			String taxTotalAmount = tax.getTotal();

			condensedTextPaint.getTextBounds(taxLabel + taxBaseAmount + taxQuoteAmount + taxTotalAmount, 0,
					taxLabel.length() + taxBaseAmount.length() + taxQuoteAmount.length() + taxTotalAmount.length(), textBounds);
			y += textBounds.height() + LINE_MARGIN;

			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(taxLabel, x, y, condensedTextPaint);

			//TAX BASE
			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(taxBaseAmount, x + col * 2, y, condensedTextPaint);

			// TAX QUOTE
			canvas.drawText(taxQuoteAmount, x + col * 2 + col, y, condensedTextPaint);

			// TAX TOTAL
			canvas.drawText(taxTotalAmount, col * 4, y, condensedTextPaint);
		}

		return y;
	}

	public int drawTaxesDetailExcluded(Canvas canvas, int x, int y) {
		if (LanguageUtils.isRightToLeftLanguage())
			return drawTaxesDetailExcludedRightToLeft(canvas, x, y);
		else
			return drawTaxesDetailExcludedLeftToRight(canvas, x, y);
	}

	/**
	 * Tax-excluded table that ends with a TOTAL row of the total base and total taxes. France uses
	 * its own table, and Angola uses fixed header texts instead of the provider's literals.
	 */
	private int drawTaxesDetailExcludedLeftToRight(Canvas canvas, int x, int y) {
		if (dataProvider.isFrance()) {
			return drawTaxesDetailFrance(canvas, x, y);
		}

		int col;
		col = canvas.getWidth() / 3;

		String taxIncluded;
		if (dataProvider.isAngola())
			taxIncluded = "Taxa %";
		else
			taxIncluded = dataProvider.getTaxLiteral();

		String base;
		if (dataProvider.isAngola())
			base = "Incidencia";
		else
			base = dataProvider.getBaseLiteral();

		String quote;
		if (dataProvider.isAngola())
			quote = "Valor IVA";
		else
			quote = dataProvider.getQuoteLiteral();

		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.getTextBounds(taxIncluded + base + quote, 0, taxIncluded.length() + base.length() + quote.length(), textBounds);
		y += textBounds.height() + LINE_MARGIN + LINE_HEIGHT;//I NEED DOUBLE HEIGHT

		// Header literals over 12 characters are cut to 13 characters and followed by "...", so a
		// 20-character literal prints as 16.
		String leftLabel = taxIncluded.length() > 12 ? taxIncluded.substring(0, 13) + "..." : taxIncluded;
		String middleLabel1 = base;
		String rightLabel = quote;

		int AT_MARGIN = 40;//specific margin to put below
		int C1_MARGIN = x + col + AT_MARGIN;
		int MEDIUM_MARGIN = col * 2 + x + AT_MARGIN / 2;

		int BASE_MARGIN = dataProvider.isPortugal() ? x : C1_MARGIN;

		//TAX NAME COLUMN .................................................................
		condensedTextPaint.setTextAlign(dataProvider.isPortugal() ? Align.LEFT : Align.RIGHT);
		canvas.drawText(leftLabel, BASE_MARGIN, y, condensedTextPaint);

		//BASE LITERAL
		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(middleLabel1, MEDIUM_MARGIN, y, condensedTextPaint);

		// QUOTE LITERAL
		canvas.drawText(rightLabel, canvas.getWidth() - MARGIN, y, condensedTextPaint);

		//taxes
		//LINE
		y += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
		canvas.drawLine(x, y, canvas.getWidth() - MARGIN, y, linePaint);
		y += LINE_MARGIN;

		for (DataProviderTax tax : dataProvider.getTaxes()) {
			String taxLabel = tax.getTag();
			String taxBaseAmount = tax.getBase();
			String taxQuoteAmount = tax.getAmount();

			condensedTextPaint.getTextBounds(taxLabel + taxBaseAmount + taxQuoteAmount, 0, taxLabel.length() + taxBaseAmount.length() + taxQuoteAmount.length(), textBounds);
			y += textBounds.height() + LINE_MARGIN;

			condensedTextPaint.setTextAlign(dataProvider.isPortugal() ? Align.LEFT : Align.RIGHT);
			canvas.drawText(taxLabel, BASE_MARGIN, y, condensedTextPaint);

			//TAX BASE
			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(taxBaseAmount, MEDIUM_MARGIN, y, condensedTextPaint);

			// TAX QUOTE
			canvas.drawText(taxQuoteAmount, canvas.getWidth() - MARGIN, y, condensedTextPaint);

			// Unlike the tax-included table, the Portugal exemption text is drawn as a single row
			// without wrapping.
			if (dataProvider.isPortugal() && !tax.getExemptCode().isEmpty()) {
				condensedTextPaint.setTextAlign(Align.LEFT);
				y += textBounds.height() + LINE_MARGIN;
				String exemption = tax.getExemptCode() + " : " + tax.getExemptReason();
				canvas.drawText(exemption, x, y, condensedTextPaint);
			}

			if (dataProvider.isUsingFiscalPrinter) {
				condensedTextPaint.setTextAlign(Align.CENTER);
				List<DynamicTable> dynamicTables = tax.getDynamicTables();
				for (DynamicTable dynTable : dynamicTables) {
					List<DynamicField> dynFields = dynTable.getAvailableFields();
					if (!dynFields.isEmpty())
						for (DynamicField dynField : dynFields)
							if (dynField.getValueText() != null && dynField.mustPrint() && !dynField.getValueText().equals(""))
								y += drawMultilineTextLine(dynField.getLabel() + ": " + dynField.getValueText().toString(),
										canvas.getWidth() / 2, y, LINE_HEIGHT, condensedTextPaint, canvas);
				}
			}
		}

		// CHARGE DISCOUNTS
		for (DataProviderChargeDiscount chargeDiscount : dataProvider.getChargeDiscounts()) {
			String description = chargeDiscount.getDescription();
			y += textBounds.height() + LINE_MARGIN;

			if (description.length() > 20)
				description = description.substring(0, 18) + "..";

			// Here charge discount descriptions follow the alignment of the tax name column, while
			// the tax-included table left-aligns them at x.
			condensedTextPaint.setTextAlign(dataProvider.isPortugal() ? Align.LEFT : Align.RIGHT);
			canvas.drawText(description, BASE_MARGIN, y, condensedTextPaint);

			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(chargeDiscount.getBaseAmount(), MEDIUM_MARGIN, y, condensedTextPaint);
			canvas.drawText(chargeDiscount.getNetAmount(), canvas.getWidth() - MARGIN, y, condensedTextPaint);
		}

		//LINE
		y += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
		canvas.drawLine(x, y, canvas.getWidth() - MARGIN, y, linePaint);

		condensedTextPaint.setTextAlign(Align.RIGHT);
		String totalLiteral = dataProvider.getTotalLiteral();
		condensedTextPaint.getTextBounds(totalLiteral, 0, totalLiteral.length(), textBounds);//Dummy value to get height
		y += textBounds.height() + LINE_MARGIN;

		// TOTAL is right-aligned at C1_MARGIN even for Portugal, whose tax names start at x.
		canvas.drawText(dataProvider.getTotalLiteral(), C1_MARGIN, y, condensedTextPaint);//Print "TOTAL"
		//BASE AMOUNT
		canvas.drawText(dataProvider.getTotalBaseAmount(), MEDIUM_MARGIN, y, condensedTextPaint);

		// TAXES AMOUNT
		canvas.drawText(dataProvider.getTotalTaxesAmount(), canvas.getWidth() - MARGIN, y, condensedTextPaint);

		return y;
	}

	/**
	 * Right-to-left excluded table with left-aligned columns, as in the tax-included mirror, and
	 * the same TOTAL row. It prints no charge discount or exemption rows.
	 */
	private int drawTaxesDetailExcludedRightToLeft(Canvas canvas, int x, int y) {
		int col;
		col = canvas.getWidth() / 3;

		String taxIncluded = dataProvider.getTaxLiteral();
		String base = dataProvider.getBaseLiteral();
		String quote = dataProvider.getQuoteLiteral();

		condensedTextPaint.setTextAlign(Align.LEFT);
		condensedTextPaint.setTextSize(getTextSize(30));
		condensedTextPaint.getTextBounds(taxIncluded + base + quote, 0, taxIncluded.length() + base.length() + quote.length(), textBounds);
		y += textBounds.height() + LINE_MARGIN + LINE_HEIGHT;//I NEED DOUBLE HEIGHT

		String leftLabel = taxIncluded.length() > 12 ? taxIncluded.substring(0, 13) + "..." : taxIncluded;
		String middleLabel1 = base;
		String rightLabel = quote;

		int AT_MARGIN = 40;//specific margin to put below
		int C1_MARGIN = canvas.getWidth() - MARGIN - col - AT_MARGIN;
		int C2_MARGIN = x + col - AT_MARGIN;

		//TAX NAME COLUMN .................................................................
		canvas.drawText(leftLabel, C1_MARGIN, y, condensedTextPaint);

		//BASE LITERAL
		canvas.drawText(middleLabel1, C2_MARGIN, y, condensedTextPaint);

		// QUOTE LITERAL
		canvas.drawText(rightLabel, x, y, condensedTextPaint);

		//taxes
		//LINE
		y += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
		canvas.drawLine(x, y, canvas.getWidth() - MARGIN, y, linePaint);
		y += LINE_MARGIN;

		for (DataProviderTax tax : dataProvider.getTaxes()) {
			String taxLabel = tax.getTag();
			String taxBaseAmount = tax.getBase();
			String taxQuoteAmount = tax.getAmount();

			condensedTextPaint.getTextBounds(taxLabel + taxBaseAmount + taxQuoteAmount, 0, taxLabel.length() + taxBaseAmount.length() + taxQuoteAmount.length(), textBounds);
			y += textBounds.height() + LINE_MARGIN;

			canvas.drawText(taxLabel, C1_MARGIN, y, condensedTextPaint);

			canvas.drawText(taxBaseAmount, C2_MARGIN, y, condensedTextPaint);

			canvas.drawText(taxQuoteAmount, x, y, condensedTextPaint);

			if (dataProvider.isUsingFiscalPrinter) {
				condensedTextPaint.setTextAlign(Align.CENTER);
				List<DynamicTable> dynamicTables = tax.getDynamicTables();
				for (DynamicTable dynTable : dynamicTables) {
					List<DynamicField> dynFields = dynTable.getAvailableFields();
					if (!dynFields.isEmpty())
						for (DynamicField dynField : dynFields)
							if (dynField.getValueText() != null && dynField.mustPrint() && !dynField.getValueText().equals(""))
								y += drawMultilineTextLine(dynField.getLabel() + ": " + dynField.getValueText().toString(),
										canvas.getWidth() / 2, y, LINE_HEIGHT, condensedTextPaint, canvas);
				}
			}
		}

		//LINE
		y += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
		canvas.drawLine(x, y, canvas.getWidth() - MARGIN, y, linePaint);

		String totalLiteral = dataProvider.getTotalLiteral();
		condensedTextPaint.getTextBounds(totalLiteral, 0, totalLiteral.length(), textBounds);//Dummy value to get height
		y += textBounds.height() + LINE_MARGIN;

		canvas.drawText(dataProvider.getTotalLiteral(), C1_MARGIN, y, condensedTextPaint);//Print "TOTAL"
		//BASE AMOUNT
		canvas.drawText(dataProvider.getTotalBaseAmount(), C2_MARGIN, y, condensedTextPaint);

		// TAXES AMOUNT
		canvas.drawText(dataProvider.getTotalTaxesAmount(), x, y, condensedTextPaint);

		return y;
	}

	/**
	 * France table of tax name, base, tax amount and total in four equal columns across the
	 * printable width. With a 600-pixel canvas and MARGIN and x of 20, col is 140 and the three
	 * amount columns end at 300, 440 and 580.
	 */
	private int drawTaxesDetailFrance(Canvas canvas, int x, int y) {

		int col = (canvas.getWidth() - (MARGIN * 2)) / 4;
		String taxLabel = MsgCloud.getMessage("Tax", dataProvider.getDocumentLanguageId());
		String base = "Montant HT";
		String total = dataProvider.getQuoteLiteral();

		String totalText = "Tot TTC";

		condensedTextPaint.setTextAlign(Align.RIGHT);
		condensedTextPaint.setTextSize(getTextSize(30));
		// The fixed 10 in the length is the length of the base header text, so the measured range
		// covers all four headers.
		condensedTextPaint.getTextBounds(taxLabel + base + total + totalText, 0, taxLabel.length() + 10 + total.length() + totalText.length(), textBounds);
		y += textBounds.height() + LINE_MARGIN + LINE_HEIGHT;//I NEED DOUBLE HEIGHT

		//TAX NAME COLUMN .................................................................
		condensedTextPaint.setTextAlign(Align.LEFT);
		canvas.drawText(taxLabel, x, y, condensedTextPaint);

		//BASE LITERAL
		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(base, x + col * 2, y, condensedTextPaint);

		//QUOTE LITERAL
		canvas.drawText(total, x + col * 2 + col, y, condensedTextPaint);

		//TOTAL LITERAL
		canvas.drawText(totalText, x + col * 2 + col + col, y, condensedTextPaint);

		//taxes
		//LINE
		y += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
		canvas.drawLine(x, y, canvas.getWidth() - MARGIN, y, linePaint);
		y += LINE_MARGIN;

		for (DataProviderTax tax : dataProvider.getTaxes()) {
			// The header variables are reused for each row: rightLiteral holds the tax name,
			// taxLabel the tax base, base the tax amount and totalText the tax total.
			String rightLiteral = tax.getTag();
			taxLabel = tax.getBase();
			base = tax.getAmount();
			totalText = tax.getTotal();

			condensedTextPaint.getTextBounds(rightLiteral + taxLabel + base + totalText, 0, rightLiteral.length() + taxLabel.length() + base.length() + totalText.length(), textBounds);
			y += textBounds.height() + LINE_MARGIN;

			condensedTextPaint.setTextAlign(Align.LEFT);
			canvas.drawText(rightLiteral, x, y, condensedTextPaint);

			//TAX BASE
			condensedTextPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(taxLabel, x + col * 2, y, condensedTextPaint);

			// TAX QUOTE
			canvas.drawText(base, x + col * 2 + col, y, condensedTextPaint);

			// TAX TOTAL
			canvas.drawText(totalText, x + col * 2 + col + col, y, condensedTextPaint);
		}

		return y;
	}

	/**
	 * France discount total row between two separators: the literal is left-aligned at MARGIN and
	 * the amount is right-aligned at getScaled(450) rather than at the page edge. The parameter
	 * shadows the field with the provider passed in by the caller.
	 */
	private int printTotalDiscountsFrance(Canvas canvas, int y, DocumentDataProvider dataProvider) {

		y += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
		canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);

		y += LINE_MARGIN;

		String tag = dataProvider.getTotalDiscountLiteral();
		String amount = dataProvider.totalDiscountToString();

		condensedTextPaint.getTextBounds(tag, 0, tag.length(), textBounds);
		y += LINE_HEIGHT + LINE_MARGIN;

		condensedTextPaint.setTextAlign(Align.LEFT);
		canvas.drawText(tag, MARGIN, y, condensedTextPaint);

		condensedTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(amount, DocumentGeneratorHelper.getScaled(450), y, condensedTextPaint);

		// The returned y sits on the closing separator, so the next row's own step keeps it clear
		// of the line.
		y += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
		canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);

		return y;
	}

}
