/*
 * Draws the header and payment block of a cash-transaction voucher onto an Android Canvas. Rows
 * are stacked downward from a given top y, and the last baseline is returned so the next document
 * part can continue below it. A caller first hands over a DocumentDataProvider through setData,
 * then calls draw, which picks a left-to-right or right-to-left layout from the current language.
 * Both layouts draw the same kinds of rows in broadly the same order: rules, title, dates,
 * parties, settled documents, concept and payment amounts. They share the inherited paints and the
 * textBounds rectangle as scratch state, so alignment and size changes made for one row carry into
 * the next unless reset.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint.Align;

import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.localization.LanguageUtils;

import java.util.List;

/**
 * One voucher section of a printed document, drawn through the DocumentPart contract. Paints,
 * margins, line gaps and textBounds come from DocumentGeneratorBase and are reused across every
 * row this class draws.
 */
public class DocumentGeneratorVoucher extends DocumentGeneratorBase implements DocumentPart {

    /**
     * Source of every value printed; stays null until setData is called, so draw before setData
     * throws a NullPointerException on the first provider call. The public cashMovementDescription
     * field is read directly, not through a getter.
     */
    private DocumentDataProvider dataProvider;

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Returns the baseline y of the last row drawn, which the caller uses as the next part's top.
     * The language check runs on every call, so one instance can print either direction.
     */
    public int draw(Canvas canvas, int top) {
        if (LanguageUtils.isRightToLeftLanguage())
            return drawVoucherRightToLeft(canvas, top);
        else
            return drawVoucherLeftToRight(canvas, top);
    }

    /**
     * Left-anchored layout: labels start at x = MARGIN, values sit in columns offset by scaled 150
     * or 230 from x, and amounts are right-aligned to canvas width minus MARGIN. Most rows measure
     * their text into textBounds and then advance y by that height plus LINE_MARGIN before drawing
     * at the new baseline.
     */
    private int drawVoucherLeftToRight(Canvas canvas, int top) {
        // Non-cash documents, or ones whose header was not extracted, get no voucher section; top
        // comes back unchanged so the following part starts where this one would have.
        if (!dataProvider.isCashTransaction() || !dataProvider.isDocumentHeaderExtracted())
            return top;

        String rdoc;
        int x = MARGIN, y = top;

        // The text size is set here on every call because the payment block below enlarges
        // titleTextPaint to size 31 and leaves it that way.
        titleTextPaint.setTextSize(getTextSize(25));
        condensedTextPaint.setTextAlign(Align.LEFT);

        // The float sum is narrowed back to int by the compound assignment, e.g. top 100, stroke
        // 1.5 and LINE_MARGIN 5 give 106.5, stored as 106.
        y += linePaint.getStrokeWidth() + LINE_MARGIN;

        // This top rule is inset by a scaled 10 on each side, not by MARGIN like the closing rule
        // further down.
        canvas.drawLine(DocumentGeneratorHelper.getScaled(10), (float) y, canvas.getWidth() - DocumentGeneratorHelper.getScaled(10), (float) y, linePaint);
        y += LINE_MARGIN;

        String sDocNumber = dataProvider.getDocumentNumber().getValue();
        String dName = dataProvider.getDocumentName();
        // The title row prints when either the name or the number is non-empty, so a document with
        // only a number still advances y by one row.
        if (!dName.isEmpty() || !sDocNumber.isEmpty()) {
            dName = dName.toUpperCase();
            titleTextPaint.setTextAlign(Align.LEFT);
            titleTextPaint.setFakeBoldText(true);
            // Only the name is measured; the number shares its baseline, so its own height does
            // not affect the advance.
            titleTextPaint.getTextBounds(dName, 0, dName.length(), textBounds);
            y += textBounds.height() + LINE_MARGIN;
            canvas.drawText(dName, 0, dName.length(), x, y, titleTextPaint);

            titleTextPaint.setFakeBoldText(false);

            titleTextPaint.setTextAlign(Align.RIGHT);
            // The number is right-aligned against the right margin on the same baseline as the
            // name. Alignment goes back to LEFT afterwards so later titleTextPaint rows start at
            // x.
            canvas.drawText(sDocNumber, canvas.getWidth() - MARGIN, y, titleTextPaint);
            titleTextPaint.setTextAlign(Align.LEFT);
        }

        // The duplicate label needs both flags; a duplicate whose provider says not to print the
        // label gets no extra row.
        if (dataProvider.isDuplicate() && dataProvider.mustPrintDuplicateLabel()) {
            rdoc = dataProvider.getDuplicateLiteral();
            titleTextPaint.getTextBounds(rdoc, 0, rdoc.length(), textBounds);
            y += textBounds.height() + LINE_MARGIN;
            canvas.drawText(rdoc, 0, rdoc.length(), x, y, titleTextPaint);
        }

        String date = dataProvider.getDate();
        String time = dataProvider.getTime();
        // Date and time are measured without the four spaces used when drawing; only the height is
        // used, so the gap does not matter.
        condensedTextPaint.getTextBounds(date + time, 0, date.length() + time.length(), textBounds);
        y += textBounds.height() + LINE_MARGIN;
        canvas.drawText(date + "    " + time, x, y, condensedTextPaint);

        if (dataProvider.cashMovementDescription != null) {
            // No new measurement here: the advance reuses the date row's height still held in
            // textBounds.
            y += textBounds.height() + LINE_MARGIN;
            canvas.drawText(MsgCloud.getMessage("CashBox", dataProvider.getDocumentLanguageId()) + ": " + dataProvider.cashMovementDescription, x, y, condensedTextPaint);
        }

        if (dataProvider.getProviderName() != null && !dataProvider.getProviderName().isEmpty()) {
            // Also reuses the date row's height, since nothing between measures into textBounds.
            y += textBounds.height() + LINE_MARGIN;
            canvas.drawText(MsgCloud.getMessage("Provider", dataProvider.getDocumentLanguageId()) + ": " + dataProvider.getProviderName(), x, y, condensedTextPaint);
        }

        // The seller row is skipped entirely when the provider says not to print the seller name,
        // even if one is present.
        if (!dataProvider.isDontPrintSellerName()) {
            DataProviderKeyValue sellerName = dataProvider.getSellerName();
            // getValue is dereferenced, so a seller entry is expected to carry a non-null value;
            // an empty value prints nothing.
            if (sellerName != null && !sellerName.getValue().isEmpty()) {

                String sellerLabel = sellerName.getKey();
                String seller = sellerName.getValue();

                condensedTextPaint.setTextAlign(Align.LEFT);
                titleTextPaint.setTextAlign(Align.LEFT);
                titleTextPaint.getTextBounds(sellerLabel + seller, 0, sellerLabel.length() + seller.length(), textBounds);
                // This row advances by LINE_HEIGHT rather than LINE_MARGIN, giving the seller row
                // a different gap from its neighbours.
                y += textBounds.height() + LINE_HEIGHT;
                canvas.drawText(sellerLabel, x, y, condensedTextPaint);
                canvas.drawText(seller, x + DocumentGeneratorHelper.getScaled(150), y, titleTextPaint);
            }
        }

        // When hasCustomer is true, getCustomerName and its key and value are used without null
        // checks.
        if (dataProvider.hasCustomer()) {
            DataProviderKeyValue customer = dataProvider.getCustomerName();
            String customerName = customer.getKey();
            String customerValue = customer.getValue();
            // Bold is switched on only around the customer name value and switched off right
            // after, so the fiscal id and address rows print in regular weight.
            titleTextPaint.setFakeBoldText(true);
            titleTextPaint.getTextBounds(customerName + customerValue, 0, customerName.length() + customerValue.length(), textBounds);
            y += textBounds.height() + LINE_MARGIN;
            canvas.drawText(customerName, x, y, condensedTextPaint);
            canvas.drawText(customerValue, x + DocumentGeneratorHelper.getScaled(150), y, titleTextPaint);
            titleTextPaint.setFakeBoldText(false);

            DataProviderKeyValue customerFiscalId = dataProvider.getCustomerFiscalId();
            if (customerFiscalId != null && !customerFiscalId.getValue().isEmpty()) {

                customerName = customerFiscalId.getKey();
                customerValue = customerFiscalId.getValue();
                titleTextPaint.getTextBounds(customerName + customerValue, 0, customerName.length() + customerValue.length(), textBounds);
                y += textBounds.height() + LINE_MARGIN;
                // Sub-rows under the customer indent the label to the 150 column and the value to
                // the 230 column, unlike the name row whose label starts at x.
                canvas.drawText(customerName, x + DocumentGeneratorHelper.getScaled(150), y, condensedTextPaint);
                canvas.drawText(customerValue, x + DocumentGeneratorHelper.getScaled(230), y, titleTextPaint);
            }

            if (!dataProvider.getCustomerAddress().isEmpty()) {
                String customerAdress = dataProvider.getCustomerAddress();
                titleTextPaint.getTextBounds(customerAdress, 0, customerAdress.length(), textBounds);
                y += textBounds.height() + LINE_MARGIN;
                canvas.drawText(customerAdress, x + DocumentGeneratorHelper.getScaled(150), y, titleTextPaint);
            }

            // The city and postal code are measured from the local copy but drawn from a second
            // provider call. Both come from getCustomerCityPostalCode.
            if (!dataProvider.getCustomerCityPostalCode().isEmpty()) {
                String customerPostal = dataProvider.getCustomerCityPostalCode();
                titleTextPaint.getTextBounds(customerPostal, 0, customerPostal.length(), textBounds);
                y += textBounds.height() + LINE_MARGIN;
                canvas.drawText(dataProvider.getCustomerCityPostalCode(), x + DocumentGeneratorHelper.getScaled(150), y, titleTextPaint);
            }

            // The extra NAF code and TVA rows are printed only in this layout and only when the
            // provider reports France; both getters are dereferenced without null checks.
            if (dataProvider.isFrance()) {
                DataProviderKeyValue customerNAF = dataProvider.getCustomerNafCode();
                String customerNAFLabel = customerNAF.getKey();
                String customerNAFValue = customerNAF.getValue();
                if (!customerNAFValue.isEmpty()) {
                    titleTextPaint.getTextBounds(customerNAFLabel + customerNAFValue, 0, customerNAFLabel.length() + customerNAFValue.length(), textBounds);
                    y += textBounds.height() + LINE_MARGIN;
                    canvas.drawText(customerNAFLabel, x + DocumentGeneratorHelper.getScaled(150), y, condensedTextPaint);
                    canvas.drawText(customerNAFValue, x + DocumentGeneratorHelper.getScaled(230), y, titleTextPaint);
                }
                DataProviderKeyValue customerVATNumber = dataProvider.getCustomerTVA();
                // The local names are the reverse of their contents: customerVATNumberValue holds
                // the label from getKey and customerVATNumberKey holds the number from getValue,
                // which is what the emptiness test checks.
                String customerVATNumberValue = customerVATNumber.getKey();
                String customerVATNumberKey = customerVATNumber.getValue();
                if (!customerVATNumberKey.isEmpty()) {
                    titleTextPaint.getTextBounds(customerVATNumberValue + customerVATNumberKey, 0, customerVATNumberValue.length() + customerVATNumberKey.length(), textBounds);
                    y += textBounds.height() + LINE_MARGIN;
                    canvas.drawText(customerVATNumberValue, x + DocumentGeneratorHelper.getScaled(150), y, condensedTextPaint);
                    canvas.drawText(customerVATNumberKey, x + DocumentGeneratorHelper.getScaled(230), y, titleTextPaint);
                }
            }
        }

        // The create time is measured first, then timeText is reused for the localized StartTime
        // label. The time itself is drawn right-aligned on the same baseline, and alignment is
        // restored to LEFT for later rows.
        String timeText = dataProvider.getCreateTime();
        if (!timeText.isEmpty()) {
            condensedTextPaint.getTextBounds(timeText, 0, timeText.length(), textBounds);
            y += textBounds.height() + LINE_MARGIN;
            condensedTextPaint.setTextAlign(Align.LEFT);
            timeText = MsgCloud.getMessage("StartTime") + ":";
            canvas.drawText(timeText, x, y, condensedTextPaint);
            condensedTextPaint.setTextAlign(Align.RIGHT);
            canvas.drawText(dataProvider.getCreateTime(), canvas.getWidth() - MARGIN, y, condensedTextPaint);
            condensedTextPaint.setTextAlign(Align.LEFT);
        }

        // Prints a title row followed by one row per settled document: key at the 150 column in
        // titleTextPaint, value right-aligned in condensedTextPaint. An empty list prints only the
        // title.
        if (dataProvider.hasSettledDocuments()) {

            List<DataProviderKeyValue> docs = dataProvider.getSettledDocuments();
            String title = dataProvider.getSettledDocumentsLiteral();

            condensedTextPaint.getTextBounds(title, 0, title.length(), textBounds);
            y += textBounds.height() + LINE_MARGIN;
            canvas.drawText(title, x, y, condensedTextPaint);

            for (DataProviderKeyValue doc : docs) {

                String documentId = doc.getKey();
                String docNumber = doc.getValue();

                // Alignment flips to RIGHT and back to LEFT on every iteration, so rows after the
                // loop still see a left-aligned condensedTextPaint.
                condensedTextPaint.setTextAlign(Align.RIGHT);
                titleTextPaint.getTextBounds(documentId + docNumber, 0, documentId.length() + docNumber.length(), textBounds);
                y += textBounds.height() + LINE_MARGIN;
                canvas.drawText(documentId, x + DocumentGeneratorHelper.getScaled(150), y, titleTextPaint);
                canvas.drawText(docNumber, canvas.getWidth() - MARGIN, y, condensedTextPaint);
                condensedTextPaint.setTextAlign(Align.LEFT);
            }
        }

        DataProviderKeyValue conceptExtra = dataProvider.getConcept();
        if (conceptExtra != null && !conceptExtra.getValue().isEmpty()) {

            String description = conceptExtra.getKey();
            String descriptionText = conceptExtra.getValue();

            titleTextPaint.getTextBounds(description + descriptionText, 0, description.length() + descriptionText.length(), textBounds);
            y += textBounds.height() + LINE_MARGIN;
            canvas.drawText(description, x, y, condensedTextPaint);

            // The concept value may span several lines; y moves on by whatever
            // drawMultilineTextLine2 returns, given the 150 column start, the current baseline and
            // a per-line step of the measured height plus LINE_MARGIN.
            y = y + drawMultilineTextLine2(descriptionText, x + DocumentGeneratorHelper.getScaled(150), y, textBounds.height() + LINE_MARGIN, titleTextPaint, canvas);
        }

        // Closing rule between the header and the payment block, spanning MARGIN to width minus
        // MARGIN, with the same stroke-plus-margin spacing as the top rule.
        y += linePaint.getStrokeWidth() + LINE_MARGIN;
        canvas.drawLine(MARGIN, (float) y, canvas.getWidth() - MARGIN, (float) y, linePaint);
        y += LINE_MARGIN;

        //paymentmeans
        if (dataProvider.hasPaymentMeans()) {
            // The payment-mean label is drawn left-aligned with condensedTextPaint, which every
            // earlier row left at LEFT. The amount goes right-aligned in titleTextPaint, enlarged
            // to size 31 and left at that size and alignment on return.
            DataProviderKeyValue tPayMean = dataProvider.getCashTransPaymentMean();
            String paymentset = tPayMean.getKey();
            String paymentsetValue = tPayMean.getValue();

            titleTextPaint.setTextAlign(Align.RIGHT);
            titleTextPaint.setTextSize(getTextSize(31));
            titleTextPaint.getTextBounds(paymentset + paymentsetValue, 0, paymentset.length() + paymentsetValue.length(), textBounds);
            y = y + textBounds.height() + LINE_MARGIN;
            canvas.drawText(paymentset, x, y, condensedTextPaint);
            canvas.drawText(paymentsetValue, canvas.getWidth() - MARGIN, y, titleTextPaint);

            /*  TENDERED Y CHANGE  */
            if (dataProvider.hasTransactionChange()) {

                paymentset = dataProvider.getCashTransTendered().getKey();
                paymentsetValue = dataProvider.getCashTransTendered().getValue();
                condensedTextPaint.getTextBounds(paymentset + paymentsetValue, 0, paymentset.length() + paymentsetValue.length(), textBounds);
                y = y + textBounds.height() + LINE_MARGIN + LINE_HEIGHT;
                canvas.drawText(dataProvider.getCashTransTendered().getKey(), x, y, condensedTextPaint);
                // condensedTextPaint is switched to RIGHT for the value and back to LEFT for the
                // change label. After the change amount it stays RIGHT when this method returns.
                condensedTextPaint.setTextAlign(Align.RIGHT);
                canvas.drawText(dataProvider.getCashTransTendered().getValue(), canvas.getWidth() - MARGIN, y, condensedTextPaint);

                paymentset = dataProvider.getCashTransChange().getKey();
                paymentsetValue = dataProvider.getCashTransChange().getValue();
                condensedTextPaint.getTextBounds(paymentset + paymentsetValue, 0, paymentset.length() + paymentsetValue.length(), textBounds);
                y = y + textBounds.height() + LINE_MARGIN;
                condensedTextPaint.setTextAlign(Align.LEFT);
                canvas.drawText(dataProvider.getCashTransChange().getKey(), x, y, condensedTextPaint);
                condensedTextPaint.setTextAlign(Align.RIGHT);
                canvas.drawText(dataProvider.getCashTransChange().getValue(), canvas.getWidth() - MARGIN, y, condensedTextPaint);
            }
        }
        return y;
    }


    /**
     * Mirror of the left-to-right layout: x is the right edge (width minus MARGIN), paints are
     * mostly right-aligned, and value columns sit at x minus scaled 150 or 230. Unlike the other
     * layout, the seller row ignores isDontPrintSellerName, there are no France rows, and the
     * start-time row is printed only inside the customer block.
     */
    private int drawVoucherRightToLeft(Canvas canvas, int top) {
        if (!dataProvider.isCashTransaction() || !dataProvider.isDocumentHeaderExtracted())
            return top;

        String rdoc;
        // x is the right anchor here, so every RIGHT-aligned drawText at x ends its text at the
        // right margin.
        int x = canvas.getWidth() - MARGIN, y = top;

        titleTextPaint.setTextSize(getTextSize(25));
        // Right alignment is the default for condensedTextPaint in this layout, and later rows
        // restore it after any LEFT switch.
        condensedTextPaint.setTextAlign(Align.RIGHT);

        y += linePaint.getStrokeWidth() + LINE_MARGIN;

        canvas.drawLine(DocumentGeneratorHelper.getScaled(10), (float) y, canvas.getWidth() - DocumentGeneratorHelper.getScaled(10), (float) y, linePaint);
        y += LINE_MARGIN;

        String sDocNumber = dataProvider.getDocumentNumber().getValue();
        String dName = dataProvider.getDocumentName();
        if (!dName.isEmpty() || !sDocNumber.isEmpty()) {
            dName = dName.toUpperCase();
            titleTextPaint.setTextAlign(Align.RIGHT);
            titleTextPaint.setFakeBoldText(true);
            titleTextPaint.getTextBounds(dName, 0, dName.length(), textBounds);
            y += textBounds.height() + LINE_MARGIN;
            canvas.drawText(dName, 0, dName.length(), x, y, titleTextPaint);

            titleTextPaint.setFakeBoldText(false);

            titleTextPaint.setTextAlign(Align.LEFT);
            // The document number goes to the left margin, opposite the right-aligned name, then
            // titleTextPaint returns to RIGHT.
            canvas.drawText(sDocNumber, MARGIN, y, titleTextPaint);
            titleTextPaint.setTextAlign(Align.RIGHT);
        }

        if (dataProvider.isDuplicate() && dataProvider.mustPrintDuplicateLabel()) {
            rdoc = dataProvider.getDuplicateLiteral();
            titleTextPaint.getTextBounds(rdoc, 0, rdoc.length(), textBounds);
            y += textBounds.height() + LINE_MARGIN;
            canvas.drawText(rdoc, 0, rdoc.length(), x, y, titleTextPaint);
        }

        String date = dataProvider.getDate();
        String time = dataProvider.getTime();
        condensedTextPaint.getTextBounds(date + time, 0, date.length() + time.length(), textBounds);
        y += textBounds.height() + LINE_MARGIN;
        canvas.drawText(date + "    " + time, x, y, condensedTextPaint);

        if (dataProvider.cashMovementDescription != null) {
            // As in the other layout, this reuses the date row's height in textBounds instead of
            // measuring the cash box text.
            y += textBounds.height() + LINE_MARGIN;
            canvas.drawText(MsgCloud.getMessage("CashBox", dataProvider.getDocumentLanguageId()) + ": " + dataProvider.cashMovementDescription, x, y, condensedTextPaint);
        }

        if (dataProvider.getProviderName() != null && !dataProvider.getProviderName().isEmpty()) {
            y += textBounds.height() + LINE_MARGIN;
            canvas.drawText(MsgCloud.getMessage("Provider", dataProvider.getDocumentLanguageId()) + ": " + dataProvider.getProviderName(), x, y, condensedTextPaint);
        }

        DataProviderKeyValue sellerName = dataProvider.getSellerName();
        if (sellerName != null && !sellerName.getValue().isEmpty()) {

            String sellerLabel = sellerName.getKey();
            String seller = sellerName.getValue();

            condensedTextPaint.setTextAlign(Align.RIGHT);
            titleTextPaint.setTextAlign(Align.RIGHT);
            titleTextPaint.getTextBounds(sellerLabel + seller, 0, sellerLabel.length() + seller.length(), textBounds);
            // Same LINE_HEIGHT gap as the left-to-right seller row; with RIGHT alignment the
            // seller name ends at x minus a scaled 150.
            y += textBounds.height() + LINE_HEIGHT;
            canvas.drawText(sellerLabel, x, y, condensedTextPaint);
            canvas.drawText(seller, x - DocumentGeneratorHelper.getScaled(150), y, titleTextPaint);
        }

        if (dataProvider.hasCustomer()) {
            DataProviderKeyValue customer = dataProvider.getCustomerName();
            String customerName = customer.getKey();
            String customerValue = customer.getValue();
            titleTextPaint.setFakeBoldText(true);
            titleTextPaint.getTextBounds(customerName + customerValue, 0, customerName.length() + customerValue.length(), textBounds);
            y += textBounds.height() + LINE_MARGIN;
            canvas.drawText(customerName, x, y, condensedTextPaint);
            // Right-aligned at the 150 offset, so the customer name value ends 150 scaled units
            // left of the label's right edge.
            canvas.drawText(customerValue, x - DocumentGeneratorHelper.getScaled(150), y, titleTextPaint);
            titleTextPaint.setFakeBoldText(false);

            DataProviderKeyValue customerFiscalId = dataProvider.getCustomerFiscalId();
            if (customerFiscalId != null && !customerFiscalId.getValue().isEmpty()) {

                customerName = customerFiscalId.getKey();
                customerValue = customerFiscalId.getValue();
                titleTextPaint.getTextBounds(customerName + customerValue, 0, customerName.length() + customerValue.length(), textBounds);
                y += textBounds.height() + LINE_MARGIN;
                canvas.drawText(customerName, x - DocumentGeneratorHelper.getScaled(150), y, condensedTextPaint);
                // Mirrors the other layout: the value is right-aligned ending at x minus a scaled
                // 230, whatever its width.
                canvas.drawText(customerValue, x - DocumentGeneratorHelper.getScaled(230), y, titleTextPaint);
            }

            if (!dataProvider.getCustomerAddress().isEmpty()) {
                String customerAdress = dataProvider.getCustomerAddress();
                titleTextPaint.getTextBounds(customerAdress, 0, customerAdress.length(), textBounds);
                y += textBounds.height() + LINE_MARGIN;
                canvas.drawText(customerAdress, x - DocumentGeneratorHelper.getScaled(150), y, titleTextPaint);
            }

            if (!dataProvider.getCustomerCityPostalCode().isEmpty()) {
                String customerPostal = dataProvider.getCustomerCityPostalCode();
                titleTextPaint.getTextBounds(customerPostal, 0, customerPostal.length(), textBounds);
                y += textBounds.height() + LINE_MARGIN;
                canvas.drawText(dataProvider.getCustomerCityPostalCode(), x - DocumentGeneratorHelper.getScaled(150), y, titleTextPaint);
            }

            // This row is nested in the customer block, so a voucher without a customer prints no
            // start time in this layout.
            String timeText = dataProvider.getCreateTime();
            if (!timeText.isEmpty()) {
                condensedTextPaint.getTextBounds(timeText, 0, timeText.length(), textBounds);
                y += textBounds.height() + LINE_MARGIN;
                condensedTextPaint.setTextAlign(Align.RIGHT);
                timeText = MsgCloud.getMessage("StartTime") + ":";
                // width minus MARGIN equals x, so the StartTime label lines up with the other
                // right-aligned labels. The time itself goes left-aligned at MARGIN.
                canvas.drawText(timeText, canvas.getWidth() - MARGIN, y, condensedTextPaint);
                condensedTextPaint.setTextAlign(Align.LEFT);
                canvas.drawText(dataProvider.getCreateTime(), MARGIN, y, condensedTextPaint);
                condensedTextPaint.setTextAlign(Align.RIGHT);
            }
        }


        if (dataProvider.hasSettledDocuments()) {

            List<DataProviderKeyValue> docs = dataProvider.getSettledDocuments();
            String title = dataProvider.getSettledDocumentsLiteral();
            condensedTextPaint.getTextBounds(title, 0, title.length(), textBounds);
            y += textBounds.height() + LINE_MARGIN;
            canvas.drawText(title, x, y, condensedTextPaint);

            for (DataProviderKeyValue doc : docs) {

                String documentId = doc.getKey();
                String docNumber = doc.getValue();
                // Each settled document number is drawn left-aligned at MARGIN, and RIGHT is
                // restored at the end of each iteration for the rows that follow.
                condensedTextPaint.setTextAlign(Align.LEFT);
                titleTextPaint.getTextBounds(documentId + docNumber, 0, documentId.length() + docNumber.length(), textBounds);
                y += textBounds.height() + LINE_MARGIN;
                canvas.drawText(documentId, x - DocumentGeneratorHelper.getScaled(150), y, titleTextPaint);
                canvas.drawText(docNumber, MARGIN, y, condensedTextPaint);
                condensedTextPaint.setTextAlign(Align.RIGHT);
            }
        }

        DataProviderKeyValue conceptExtra = dataProvider.getConcept();
        if (conceptExtra != null && !conceptExtra.getValue().isEmpty()) {

            String description = conceptExtra.getKey();
            String descriptionText = conceptExtra.getValue();

            titleTextPaint.getTextBounds(description + descriptionText, 0, description.length() + descriptionText.length(), textBounds);
            y += textBounds.height() + LINE_MARGIN;
            canvas.drawText(description, x, y, condensedTextPaint);

            // The concept text starts from x minus a scaled 150 and uses titleTextPaint, which is
            // right-aligned at this point if any earlier block set it so.
            y = y + drawMultilineTextLine2(descriptionText, x - DocumentGeneratorHelper.getScaled(150), y, textBounds.height() + LINE_MARGIN, titleTextPaint, canvas);

        }

        y += linePaint.getStrokeWidth() + LINE_MARGIN;
        canvas.drawLine(MARGIN, (float) y, canvas.getWidth() - MARGIN, (float) y, linePaint);
        y += LINE_MARGIN;

        //paymentmeans
        if (dataProvider.hasPaymentMeans()) {
            DataProviderKeyValue tPayMean = dataProvider.getCashTransPaymentMean();
            String paymentset = tPayMean.getKey();
            String paymentsetValue = tPayMean.getValue();

            // The amount is left-aligned at MARGIN in the enlarged title paint, opposite the label
            // that is right-aligned at x.
            titleTextPaint.setTextAlign(Align.LEFT);
            titleTextPaint.setTextSize(getTextSize(31));
            titleTextPaint.getTextBounds(paymentset + paymentsetValue, 0, paymentset.length() + paymentsetValue.length(), textBounds);
            y = y + textBounds.height() + LINE_MARGIN;

            canvas.drawText(paymentset, x, y, condensedTextPaint);
            canvas.drawText(paymentsetValue, MARGIN, y, titleTextPaint);

            //TENDERED Y CHANGE
            if (dataProvider.hasTransactionChange()) {

                paymentset = dataProvider.getCashTransTendered().getKey();
                paymentsetValue = dataProvider.getCashTransTendered().getValue();
                condensedTextPaint.getTextBounds(paymentset + paymentsetValue, 0, paymentset.length() + paymentsetValue.length(), textBounds);
                // Same extra LINE_HEIGHT before the tendered row as in the left-to-right layout.
                y = y + textBounds.height() + LINE_MARGIN + LINE_HEIGHT;
                canvas.drawText(dataProvider.getCashTransTendered().getKey(), x, y, condensedTextPaint);
                condensedTextPaint.setTextAlign(Align.LEFT);
                canvas.drawText(dataProvider.getCashTransTendered().getValue(), MARGIN, y, condensedTextPaint);

                paymentset = dataProvider.getCashTransChange().getKey();
                paymentsetValue = dataProvider.getCashTransChange().getValue();
                condensedTextPaint.getTextBounds(paymentset + paymentsetValue, 0, paymentset.length() + paymentsetValue.length(), textBounds);
                y = y + textBounds.height() + LINE_MARGIN;
                // RIGHT must be restored before the change label because the tendered value just
                // switched the paint to LEFT; the paint stays LEFT after the final value.
                condensedTextPaint.setTextAlign(Align.RIGHT);
                canvas.drawText(dataProvider.getCashTransChange().getKey(), x, y, condensedTextPaint);
                condensedTextPaint.setTextAlign(Align.LEFT);
                canvas.drawText(dataProvider.getCashTransChange().getValue(), MARGIN, y, condensedTextPaint);
            }
        }

        return y;
    }
}
