/*
 * Turns a sale or cash document into a byte array of printer commands for a receipt printer.
 * buildRawDocument picks one of two routes. In the text route a RawDocumentBuilder is filled
 * section by section with lines laid out for the printer's column count. In the graphic route
 * DocumentGenerator renders the whole receipt to a bitmap, which is returned as PNG bytes or
 * wrapped in a single image command. Both routes first reset the injected DocumentDataProvider and
 * extract the document into it; every section builder then reads its strings, flags and images
 * from that shared provider, so extraction has to come before any section. Most rows split the
 * width into thirds, adding the remainder of the division by three to one column so that the
 * widths add up to the full line.
 */
package icg.android.documentList.raw.generator;

import android.content.Context;
import android.graphics.Bitmap;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.BlockToPrintParser;
import icg.android.database.models.dataprovider.DataProvider4FieldValue;
import icg.android.database.models.dataprovider.DataProviderDocLineValue;
import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DataProviderReceiptLine;
import icg.android.database.models.dataprovider.DataProviderTax;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.ReceiptFieldPrinting;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.document.print.document.DocumentGeneratorHelper;
import icg.android.imageutil.ImageUtil;
import icg.android.print.ExternalPrinter;
import icg.android.print.ImageProvider;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.raw.doc.builder.IPrinterSequencesBuilder;
import icg.devices.printersabstractionlayer.raw.doc.builder.PrinterSequencesBuilderFactory;
import icg.devices.printersabstractionlayer.raw.doc.generator.RawDocumentBuilder;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.DeliveryChannel;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.utilities.StringUtils;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.List;

import javax.inject.Inject;

/**
 * Holds one DocumentDataProvider for its whole life; each build call resets and refills it, so
 * after a call the provider describes the most recently built document.
 */
public class RawDocumentGenerator {
    /**
     * The private section builders take the provider as a parameter, and buildRawTextDocument
     * passes this same field, while buildDoubleLine, buildSingleLine, buildModifiers and
     * buildFooterImage read the field directly, so both names refer to one instance.
     */
    private final DocumentDataProvider dataProvider;

    /**
     * One-element format arrays for the builder overloads that take a format array for each value;
     * every line reuses these instead of building a new array.
     */
    public final Format.FormatCodes[] bigSizeFormat = new Format.FormatCodes[]{Format.FormatCodes.BIG_SIZE};
    public final Format.FormatCodes[] boldFormat = new Format.FormatCodes[]{Format.FormatCodes.BOLD};
    public final Format.FormatCodes[] normalFormat = new Format.FormatCodes[]{Format.FormatCodes.NORMAL};

    /**
     * Injected through javax.inject; the generator keeps no other state, so all per-document data
     * lives in the provider.
     */
    @Inject
    public RawDocumentGenerator(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * The tip refresh on the payment means runs before either route extracts data, so both routes
     * print the refreshed payment mean lines. The graphic route is taken only when a default
     * printer exists and has graphicMode set; a missing printer falls through to the text route,
     * which then uses built-in defaults.
     */
    public byte[] buildRawDocument(Context context, IConfiguration configuration, Document document, boolean cutPaper) {
        document.getPaymentMeans().refreshTipsInPaymentMeanLines();

        PrinterDevice printerDevice = configuration.getDefaultPrinter();
        if (printerDevice != null && printerDevice.graphicMode) {
            return buildRawGraphicDocument(context, configuration, document, cutPaper);
        } else {
            return buildRawTextDocument(configuration, document, cutPaper);
        }
    }

    /**
     * Builds the receipt as text and command sequences in a fixed top-to-bottom order: header
     * receipt lines, header block, shop header, free header lines, document header, then either
     * the cash voucher body or the sale body, and finally an optional cut.
     */
    private byte[] buildRawTextDocument(IConfiguration configuration, Document document, boolean cutPaper) {

        // Reset comes first so no data from a previously built document survives; the image
        // provider must be set before extraction because extraction is what loads the images the
        // sections later print.
        dataProvider.resetExtractor();
        dataProvider.setIDataProviderImageProvider(new ImageProvider());
        dataProvider.extractDataFromDocument(document, true, false);

        Locale locale = Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode());
        PrinterDevice printerDevice = configuration.getDefaultPrinter();

        // With no default printer the layout falls back to 42 columns and 512 dots, and a null
        // model name is passed to the sequences factory, which picks the command dialect.
        int numCols = printerDevice == null ? 42 : printerDevice.numCols;
        int horizontalDots = printerDevice == null ? 512 : printerDevice.horizontalDots;
        String modelName = printerDevice == null ? null : printerDevice.getModel();

        IPrinterSequencesBuilder printerSequencesBuilder = PrinterSequencesBuilderFactory.createBuilder(modelName);
        RawDocumentBuilder rawDocumentBuilder = new RawDocumentBuilder(numCols, horizontalDots, locale, printerSequencesBuilder);

        // Each section sits in its own try/catch that discards the exception; whatever a failing
        // section had already appended stays in the output and the following sections still run,
        // so one bad field yields a receipt with a partial section instead of no receipt.
        try {buildDocumentHeaderReceiptLines(dataProvider,rawDocumentBuilder);} catch (Exception ex){}
        try {buildBlockToPrintOnHeader(dataProvider,rawDocumentBuilder);} catch (Exception ex){}
        try {buildShopHeader(dataProvider,rawDocumentBuilder);} catch (Exception ex){}

        try {ReceiptFieldPrinting.printRawReceiptFreeLines(dataProvider, rawDocumentBuilder, dataProvider.getDesignFreeHeaderLines());} catch (Exception ex){}

        try {buildDocumentHeader(dataProvider,rawDocumentBuilder);} catch (Exception ex){}

        // A cash voucher gets only the voucher block, the bottom block to print and the footer
        // image; customers, lines, totals, QRs and coupons are printed only in the sale branch.
        if (dataProvider.isDocVoucherExtracted()) {
            try {buildDocumentVoucher(dataProvider,rawDocumentBuilder);} catch (Exception ex){}
            try {buildBlockToPrint(dataProvider, rawDocumentBuilder);} catch (Exception ex){}

            try {buildFooterImage(rawDocumentBuilder);} catch (Exception ex){}
        }
        else
        {
            // Sale body order: customer and provider, lines and promotions, totals, then the
            // blocks, free text, service number, footer image, QRs, receipt lines and coupons;
            // moving a call moves that section on paper.
            try {buildCustomer(dataProvider,rawDocumentBuilder);} catch (Exception ex){}
            try {buildProvider(dataProvider,rawDocumentBuilder);} catch (Exception ex){}

            try {buildDocumentLines(dataProvider,rawDocumentBuilder);} catch (Exception ex){}
            try {buildPromotions(dataProvider,rawDocumentBuilder);} catch (Exception ex){}

            try {buildSubtotal(dataProvider,rawDocumentBuilder);} catch (Exception ex){}

            try {buildBlockToPrint(dataProvider, rawDocumentBuilder);} catch (Exception ex){}

            // The catering lines are added only when the provider asks for them, after the block
            // to print and before the designer's free bottom lines.
            try{if(dataProvider.isPrintCateringReceipt()){buildCateringReceiptLines(dataProvider, rawDocumentBuilder);}} catch (Exception ex){}

            try {ReceiptFieldPrinting.printRawReceiptFreeLines(dataProvider, rawDocumentBuilder, dataProvider.getDesignFreeBottomLines());} catch (Exception ex){}

            try {ReceiptFieldPrinting.buildRawGiftTicketFreeLines(dataProvider, rawDocumentBuilder, dataProvider.getDesignGiftTicketLines());} catch (Exception ex){}

            try{if(dataProvider.hasFreeLines()){buildFreeLines(dataProvider,rawDocumentBuilder);}} catch (Exception ex){}

            try {buildServiceNumber(dataProvider,rawDocumentBuilder);} catch (Exception ex){}

            try {buildFooterImage(rawDocumentBuilder);} catch (Exception ex){}

            try {buildQRs(dataProvider,rawDocumentBuilder);} catch (Exception ex){}

            try {buildReceiptLines(dataProvider,rawDocumentBuilder);} catch (Exception ex){}
            // Coupons append their own cut commands, so on a sale each coupon barcode is separated
            // from what comes before it, and the document receipt lines after the last coupon
            // print after that last cut.
            try {buildCoupons(dataProvider,rawDocumentBuilder);} catch (Exception ex){}

            try {buildDocumentReceiptLines(dataProvider,rawDocumentBuilder);} catch (Exception ex){}
        }

        // The final cut is optional and goes after every section, including coupons and document
        // receipt lines.
        if (cutPaper)
            rawDocumentBuilder.buildCutPaper();

        return rawDocumentBuilder.getGeneratedDocument();
    }

    /**
     * Prints the footer image centred and then switches back to left alignment, so the text lines
     * that follow are not centred; with no footer image nothing is added.
     */
    private void buildFooterImage(RawDocumentBuilder rawDocumentBuilder) {

        ImageInfo imageInfo = dataProvider.getFooterImageInfo();
        if (imageInfo != null) {
            rawDocumentBuilder.loadImageLogo(imageInfo);
            rawDocumentBuilder.buildAlignCenterCommand();
            rawDocumentBuilder.buildPrintLogoCommand();
            rawDocumentBuilder.buildAlignLeftCommand();
        }

    }

    /**
     * Prints nothing unless the document header was extracted. Each image or line is then gated on
     * its own: the shop logo needs shop design property 3, the header image needs only to be
     * present, and each company or shop text line needs a non-empty value plus its own shop
     * property number.
     */
    private void buildShopHeader(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        if (dataProvider.isDocumentHeaderExtracted()) {

            //print shop logo
            ImageInfo imageInfo = dataProvider.getShopImageInfo();

            if (imageInfo != null &&
                    dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(3)) {

                rawDocumentBuilder.loadImageLogo(imageInfo);
                rawDocumentBuilder.buildAlignCenterCommand();
                rawDocumentBuilder.buildPrintLogoCommand();
                rawDocumentBuilder.buildAlignLeftCommand();
            }

            //print document logos
            imageInfo = dataProvider.getHeaderImageInfo();



            // Unlike the shop logo, the header image is not gated by any design property; if both
            // images exist, the shop logo prints first.
            if (imageInfo != null) {

                rawDocumentBuilder.loadImageLogo(imageInfo);
                rawDocumentBuilder.buildAlignCenterCommand();
                rawDocumentBuilder.buildPrintLogoCommand();
                rawDocumentBuilder.buildAlignLeftCommand();
            }

            // The company block prints before the shop block, in the order written here, whatever
            // the property numbers are; the company name uses the big-size format and the other
            // company lines normal size.
            if (!dataProvider.getCompanyName().isEmpty() &&
                    dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(12)) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getCompanyName(), Alignment.CENTER,bigSizeFormat);
            }
            if (!dataProvider.getCompanyFiscalName().isEmpty() &&
                    dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(17)) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getCompanyFiscalName(), Alignment.CENTER,normalFormat);
            }
            if (!dataProvider.getCompanyFiscalId().isEmpty() &&
                    dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(13)) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getCompanyFiscalId(), Alignment.CENTER,normalFormat);
            }
            if (!dataProvider.getCompanyAddress().isEmpty() &&
                    dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(14)) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getCompanyAddress(), Alignment.CENTER,normalFormat);
            }
            if (!dataProvider.getCompanyCityPostalCode().isEmpty() &&
                    dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(15)) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getCompanyCityPostalCode(), Alignment.CENTER,normalFormat);
            }
            if (!dataProvider.getCompanyEmail().isEmpty() &&
                    dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(18)) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getCompanyEmail(), Alignment.CENTER,normalFormat);
            }
            if (!dataProvider.getCompanyPhone().isEmpty() &&
                    dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(16)) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getCompanyPhone(), Alignment.CENTER,normalFormat);
            }
            if (!dataProvider.getCompanySocialCapital().isEmpty() &&
                    dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(19)) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getCompanySocialCapital(), Alignment.CENTER,normalFormat);
            }

            // Shop lines use the overloads without a format array, except the shop name, which
            // passes BIG_SIZE directly.
            if (!dataProvider.getShopName().isEmpty() &&
                    dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(4)) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getShopName(), Alignment.CENTER,Format.FormatCodes.BIG_SIZE);
            }
            if (!dataProvider.getShopFiscalName().isEmpty() &&
                    dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(9)) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getShopFiscalName(), Alignment.CENTER);
            }
            if (!dataProvider.getShopFiscalId().isEmpty() &&
                    dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(5)) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getShopFiscalId(), Alignment.CENTER);
            }
            if (!dataProvider.getShopAdress().isEmpty() &&
                    dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(6)) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getShopAdress(), Alignment.CENTER);
            }
            if (!dataProvider.getShopCityPostalCode().isEmpty() &&
                    dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(7)) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getShopCityPostalCode(), Alignment.CENTER);
            }
            if (!dataProvider.getShopEmail().isEmpty() &&
                    dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(10)) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getShopEmail(), Alignment.CENTER);
            }
            if (!dataProvider.getShopPhone().isEmpty() &&
                    dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(8)) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getShopPhone(), Alignment.CENTER);
            }
        }
    }

    /**
     * Opens the document part with a dash separator, then the name and number row; everything
     * after that is printed only for non-cash documents: duplicate label, copy or alias, date and
     * seller, channel, table or service type, delivery time, series references and start time.
     */
    private void buildDocumentHeader(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {

        int numCols = rawDocumentBuilder.getDocumentColumns();

        rawDocumentBuilder.buildCharFilledLine('-');

        String documentName = dataProvider.getDocumentName();
        DataProviderKeyValue documentNumber = dataProvider.getDocumentNumber();

        // The row is skipped only when the name is empty and there is no number. Honduras and
        // Colombia put the upper-cased name and the number on two left-aligned lines; elsewhere
        // they share one bold row, name left and number right, with an empty string standing in
        // for a missing number.
        if (!documentName.isEmpty() || documentNumber != null)
        {
            if (dataProvider.isHonduras() || dataProvider.isColombia())
            {
                rawDocumentBuilder.buildSimpleLine(documentName.toUpperCase(), Alignment.LEFT, boldFormat);
                rawDocumentBuilder.buildSimpleLine((documentNumber == null) ? "" : documentNumber.getValue(), Alignment.LEFT, normalFormat);
            }
            else
            {
                rawDocumentBuilder.buildTwoValuesLine(documentName.toUpperCase(), (documentNumber == null) ? "" : documentNumber.getValue(), Alignment.LEFT, Alignment.RIGHT,boldFormat,boldFormat);
            }
        }

        if (!dataProvider.isCashTransaction()) //from this point, only show if sale document
        {
            // The duplicate literal needs all three conditions: a duplicate, the flag to print the
            // label, and a country other than France.
            if (dataProvider.isDuplicate() && dataProvider.mustPrintDuplicateLabel() && !dataProvider.isFrance()) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getDuplicateLiteral(), Alignment.LEFT);
            }

            //document alias
            DataProviderKeyValue documentAlias = dataProvider.getDocumentAlias();
            String aliasName = documentAlias == null ? "" : documentAlias.getValue();

            // The copy name goes on the left and the alias on the right, and the row is printed
            // when either one is non-empty.
            if (!dataProvider.getCopyName().isEmpty() || !aliasName.isEmpty())
                rawDocumentBuilder.buildTwoValuesLine(dataProvider.getCopyName(), aliasName, Alignment.LEFT, Alignment.RIGHT,normalFormat,normalFormat);

            //date
            String date = dataProvider.getDate() + " " + dataProvider.getTime();
            String createTime = dataProvider.getCreateTime();

            //user
            DataProviderKeyValue sellerName = dataProvider.getSellerName();

            String seller = sellerName == null ? "" : sellerName.getValue();
            // If the seller from the provider is empty, document data entry 5000009 is used when
            // the document holds it; otherwise seller stays empty.
            if ("".equals(seller) && dataProvider.getDocument().getDocumentData(5000009) != null) {
                seller = dataProvider.getDocument().getDocumentData(5000009).value;
            }

            // date is built as getDate() + " " + getTime(), so it equals a single space exactly
            // when both parts are empty; the row is dropped only in that case and when there is
            // also no seller.
            if (!date.equals(" ") || !seller.isEmpty())
                rawDocumentBuilder.buildTwoValuesLine(date, seller, Alignment.LEFT, Alignment.RIGHT,normalFormat,normalFormat);

            //delivery channel
            if (dataProvider.getDocument().getHeader().channelId > 0) {
                // Any positive channel id prints the channel name. Ids above 1 with a non-empty
                // reference doc add a second line, for example "R123 - L9" when the delivery
                // locator is "L9", or just "R123" when the locator is null or empty.
                rawDocumentBuilder.buildSimpleLine(DeliveryChannel.getChannelName(dataProvider.getDocument().getHeader().channelId), Alignment.LEFT);
                if (dataProvider.getDocument().getHeader().channelId > 1 &&
                        dataProvider.getDocument().getHeader().referenceDoc != null &&
                        !dataProvider.getDocument().getHeader().referenceDoc.isEmpty()) {
                    String deliveryDoc = dataProvider.getDocument().getHeader().referenceDoc;
                    String deliveryDocOperator = dataProvider.getDocument().getHeader().deliveryLocator;
                    if (deliveryDocOperator != null && !deliveryDocOperator.isEmpty())
                        deliveryDoc+= " - " + deliveryDocOperator;
                    rawDocumentBuilder.buildSimpleLine(deliveryDoc, Alignment.LEFT);
                }
            }

            //table & room

            if (dataProvider.isTableAssigned()) {

                // Room takes the wider half and table the narrower, bold half: with 33 columns the
                // left half is 16 and the right half 17, so room gets 17 columns and table 16;
                // with 42 both get 21.
                int totalCols = rawDocumentBuilder.getDocumentColumns();
                int documentColLeft = totalCols / 2;
                int documentColRight = (totalCols % 2) + documentColLeft;

                DataProviderKeyValue room = dataProvider.getRoom();
                DataProviderKeyValue table = dataProvider.getTable();

                // Room and table are used without a null check, so this relies on isTableAssigned
                // meaning both key/value pairs are present.
                rawDocumentBuilder.buildTwoValuesLine(room.getKey() + room.getValue(), table.getKey() + table.getValue(),
                        documentColRight, documentColLeft, Alignment.LEFT, Alignment.RIGHT, normalFormat, boldFormat);

            } else if (dataProvider.hasDocumentLines() && dataProvider.areAllLinesOmnichannel() && dataProvider.linesHaveSameServiceType()) {

                // This else-if chain prints at most one of: table and room, the shared omnichannel
                // description, the service type description, or the take-away service name,
                // checked in that order.
                rawDocumentBuilder.buildSimpleLine(dataProvider.getFirstOmniChannelDescription(), Alignment.CENTER);

                // In the omnichannel case a non-empty delivery date is enough to print the date
                // and time, joined by two spaces.
                if (!dataProvider.getDeliveryDate().isEmpty()) { // PrintDeliveryDateTime
                    rawDocumentBuilder.buildSimpleLine(dataProvider.getDeliveryDate() + "  " + dataProvider.getDeliveryTime(), Alignment.CENTER);
                }
            } else if (dataProvider.serviceTypeDescription != null && !dataProvider.serviceTypeDescription.isEmpty()) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.serviceTypeDescription, Alignment.CENTER);
            } else if (dataProvider.isTakeAway()) {
                rawDocumentBuilder.buildSimpleLine(dataProvider.getServiceTypeName(), Alignment.LEFT);
            }


            //Print Delivery Date/Time if we are delivering something
            if (dataProvider.getDocument().getHeader().documentTypeId == 11 ||
                    dataProvider.getDocument().getHeader().documentTypeId == 12) {
                // For document type ids 11 and 12 the date and time line needs both parts to be
                // non-empty.
                if (!dataProvider.getDeliveryDate().isEmpty() && !dataProvider.getDeliveryTime().isEmpty()) {
                    rawDocumentBuilder.buildSimpleLine(dataProvider.getDeliveryDate() + "  " + dataProvider.getDeliveryTime(), Alignment.CENTER);
                }
            }

            String serieNumberReturn = dataProvider.getSerieNumberOfReturn();
            if (!serieNumberReturn.isEmpty()) {
                // Below 40 columns the return reference is split on " : " and printed on two
                // lines, for example "Serie A : 123" becomes "Serie A" and "123"; if the split
                // gives any other number of parts, nothing is printed. From 40 columns up the
                // whole string goes on one line.
                if (numCols < 40) {
                    String[] serieNumberProcessed = serieNumberReturn.split(" : ");
                    if (serieNumberProcessed.length == 2) {
                        rawDocumentBuilder.buildSimpleLine(serieNumberProcessed[0], Alignment.LEFT);
                        rawDocumentBuilder.buildSimpleLine(serieNumberProcessed[1], Alignment.LEFT);
                    }
                } else {
                    rawDocumentBuilder.buildSimpleLine(serieNumberReturn, Alignment.LEFT);
                }
            }

            String serieNumberDoc = dataProvider.getSerieNumberOfInvoicedDoc();
            if (!serieNumberDoc.isEmpty()) {
                rawDocumentBuilder.buildSimpleLine(serieNumberDoc, Alignment.LEFT);
            }

            // The start time row is skipped when createTime is empty or a single space.
            if (!createTime.equals(" ") && !createTime.isEmpty()) {
                rawDocumentBuilder.buildTwoValuesLine(MsgCloud.getMessage("StartTime") + ":", createTime, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat);
            }
        }
    }

    /**
     * Voucher layout for cash transactions: the label column takes a third and the value column
     * the rest, for example 42 columns give 14 and 28, and 32 columns give 10 and 22 (2 × 10 + 32
     * % 3). Nothing is printed unless the document is a cash transaction and its header was
     * extracted.
     */
    private void buildDocumentVoucher(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        int numCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = numCols / 3;
        int column2Size = column1Size * 2 + numCols % 3;

        if (dataProvider.isCashTransaction()) // only show from here if a cash transaction
        {
            if (dataProvider.isDocumentHeaderExtracted()) {

                //date
                String date = dataProvider.getDate();
                String time = dataProvider.getTime();
                String createTime = dataProvider.getCreateTime();

                // Date and time share one row, date left and time right, and the row is skipped
                // only when both are empty.
                if (!date.isEmpty() || !time.isEmpty()) {
                    rawDocumentBuilder.buildTwoValuesLine(date, time, Alignment.LEFT, Alignment.RIGHT,normalFormat,normalFormat);
                }

                //user
                DataProviderKeyValue sellerName = dataProvider.getSellerName();

                // The seller row shows the provider's key as the label and the seller name as the
                // value, and is skipped when there is no seller or the name is empty.
                if (sellerName != null && !sellerName.getValue().isEmpty()) {

                    String col1 = sellerName.getKey();
                    String col2 = sellerName.getValue();

                    rawDocumentBuilder.buildTwoValuesLine(col1, col2, column1Size, column2Size, Alignment.LEFT, Alignment.RIGHT,normalFormat, normalFormat);
                }

                //customer
                if (dataProvider.hasCustomer()) {

                    // The customer name is printed in bold. The fiscal id, address and city rows
                    // leave the label column empty, so their values line up under the name; the
                    // address is left-aligned within the value column while the others are
                    // right-aligned.
                    DataProviderKeyValue customerName = dataProvider.getCustomerName();

                    rawDocumentBuilder.buildTwoValuesLine(customerName.getKey(), customerName.getValue(), column1Size, column2Size,
                            Alignment.LEFT, Alignment.RIGHT,normalFormat, boldFormat);

                    DataProviderKeyValue customerFiscalId = dataProvider.getCustomerFiscalId();

                    if (customerFiscalId != null && !customerFiscalId.getValue().isEmpty())
                        rawDocumentBuilder.buildTwoValuesLine("", customerFiscalId.getValue(), column1Size, column2Size,
                                Alignment.LEFT, Alignment.RIGHT,normalFormat, normalFormat);

                    String customerAddress = dataProvider.getCustomerAddress();

                    if (customerAddress != null && !customerAddress.isEmpty())
                        rawDocumentBuilder.buildTwoValuesLine("", customerAddress, column1Size, column2Size,
                                Alignment.LEFT, Alignment.LEFT,normalFormat, normalFormat);

                    String customerCityPostalCode = dataProvider.getCustomerCityPostalCode();

                    if (customerCityPostalCode != null && !customerCityPostalCode.isEmpty())
                        rawDocumentBuilder.buildTwoValuesLine("", customerCityPostalCode, column1Size, column2Size,
                                Alignment.LEFT, Alignment.RIGHT,normalFormat, normalFormat);

                    // Address notes are wrapped to the value column width and printed in the value column.
                    String[] addressObsLines = dataProvider.getMultilinedField(dataProvider.getCustomerAddressObs(), column2Size).toArray(new String[0]);

                    for (String obsLine : addressObsLines)
                        rawDocumentBuilder.buildTwoValuesLine("", obsLine, column1Size, column2Size,
                                Alignment.LEFT, Alignment.RIGHT,normalFormat, normalFormat);

                    //more french fields
                    if (dataProvider.isFrance()) {
                        // For France the NAF code and TVA rows follow, each printed only when its
                        // value is non-empty.
                        DataProviderKeyValue nafCode = dataProvider.getCustomerNafCode();

                        if (!nafCode.getValue().isEmpty())
                            rawDocumentBuilder.buildTwoValuesLine(nafCode.getKey(), nafCode.getValue(), column1Size, column2Size,
                                    Alignment.LEFT, Alignment.RIGHT,normalFormat, boldFormat);

                        DataProviderKeyValue tva = dataProvider.getCustomerTVA();

                        if (!tva.getValue().isEmpty())
                            rawDocumentBuilder.buildTwoValuesLine(tva.getKey(), tva.getValue(), column1Size, column2Size,
                                    Alignment.LEFT, Alignment.RIGHT,normalFormat, boldFormat);
                    }

                    if (!createTime.equals(" ") && !createTime.isEmpty()) {
                        rawDocumentBuilder.buildTwoValuesLine(createTime, createTime, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat);
                    }
                }

                //Settled documents
                if (dataProvider.hasSettledDocuments()) {

                    // The settled documents literal heads the list, and then each settled document
                    // gets a key/value row with both columns right-aligned.
                    rawDocumentBuilder.buildSimpleLine(dataProvider.getSettledDocumentsLiteral(), Alignment.LEFT);

                    for (DataProviderKeyValue sdProviderKeyValue : dataProvider.getSettledDocuments()) {
                        rawDocumentBuilder.buildTwoValuesLine(sdProviderKeyValue.getKey(), sdProviderKeyValue.getValue(), column1Size, column2Size,
                                Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat);
                    }
                }

                //concept
                DataProviderKeyValue concept = dataProvider.getConcept();

                // A blank line separates the concept from the previous rows, and the concept is
                // printed only when its value is non-empty.
                if (concept != null && !concept.getValue().isEmpty()) {
                    rawDocumentBuilder.buildCharFilledLine(' ');

                    rawDocumentBuilder.buildTwoValuesLine(concept.getKey(), concept.getValue(), column1Size, column2Size,
                            Alignment.LEFT, Alignment.RIGHT,normalFormat, normalFormat);

                }

                // The dash separator is printed whether or not payment means follow.
                rawDocumentBuilder.buildCharFilledLine('-');

                //payment mean
                if (dataProvider.hasPaymentMeans()) {

                    // A single payment mean row is printed; tendered and change rows follow only
                    // when the transaction has change, after a blank line.
                    DataProviderKeyValue paymentMean = dataProvider.getCashTransPaymentMean();

                    rawDocumentBuilder.buildTwoValuesLine(paymentMean.getKey(), paymentMean.getValue(), column1Size, column2Size,
                            Alignment.LEFT, Alignment.RIGHT,normalFormat, normalFormat);


                    if (dataProvider.hasTransactionChange()) {

                        rawDocumentBuilder.buildCharFilledLine(' ');

                        DataProviderKeyValue tendered = dataProvider.getCashTransTendered();

                        rawDocumentBuilder.buildTwoValuesLine(tendered.getKey(), tendered.getValue(), column1Size, column2Size,
                                Alignment.LEFT, Alignment.RIGHT,normalFormat, normalFormat);


                        DataProviderKeyValue change = dataProvider.getCashTransChange();

                        rawDocumentBuilder.buildTwoValuesLine(change.getKey(), change.getValue(), column1Size, column2Size,
                                Alignment.LEFT, Alignment.RIGHT,normalFormat, normalFormat);

                    }
                }
            }
        }
    }

    /**
     * Prints the customer block after a dash separator when the document has a customer; each
     * field is printed only when non-empty, and the Honduras legal lines at the end are printed
     * whether or not there is a customer.
     */
    private void buildCustomer(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {

        if (dataProvider.hasCustomer()) {
            // Shop design property 43 switches on localized prefixes such as "Customer: ", "Phone:
            // " and "Address: ", looked up with the customer country ISO code; the fiscal id line
            // always uses the provider's key as its prefix.
            boolean showLabels = dataProvider.getConfiguration().getShopReceiptDesign().hasProperty(43);

            rawDocumentBuilder.buildCharFilledLine('-');

            DataProviderKeyValue customerName = dataProvider.getCustomerName();
            if (!customerName.getValue().isEmpty()) {
                String customerNameLine = showLabels ? MsgCloud.getLocalizedMessage("Customer", dataProvider.getCountryIsoCode()) + ": " : "";
                customerNameLine += customerName.getValue();
                rawDocumentBuilder.buildSimpleLine(customerNameLine, Alignment.LEFT,boldFormat);
            }

            DataProviderKeyValue nationalId = dataProvider.getCustomerFiscalId();
            if (!nationalId.getValue().isEmpty()) {
                rawDocumentBuilder.buildSimpleLine(nationalId.getKey() + nationalId.getValue(), Alignment.LEFT);
            }

            String phone = dataProvider.getCustomerPhone();
            if (!phone.isEmpty()) {
                String phoneLine = showLabels ? MsgCloud.getLocalizedMessage("Phone", dataProvider.getCountryIsoCode()) + ": " : "";
                phoneLine += phone;
                rawDocumentBuilder.buildSimpleLine(phoneLine, Alignment.LEFT);
            }

            String address = dataProvider.getCustomerAddress();
            if (!address.isEmpty()) {
                String addressLine = showLabels ? MsgCloud.getLocalizedMessage("Address", dataProvider.getCountryIsoCode()) + ": " : "";
                addressLine += address;
                rawDocumentBuilder.buildMultiLine(addressLine, Alignment.LEFT, normalFormat);
            }

            String cityZip = dataProvider.getCustomerCityPostalCode();
            if (!cityZip.isEmpty()) {
                rawDocumentBuilder.buildSimpleLine( cityZip, Alignment.LEFT);
            }

            String country = dataProvider.getCustomerCountry();
            if (!country.isEmpty()) {
                rawDocumentBuilder.buildSimpleLine( country, Alignment.LEFT);
            }

            // Address notes are wrapped to the full printer width, and empty pieces from the wrap
            // are skipped.
            int maxNotesLen = rawDocumentBuilder.getDocumentColumns();
            String[] obs = dataProvider.getMultilinedField(dataProvider.getCustomerAddressObs(), maxNotesLen).toArray(new String[0]);


            for (String l : obs) {
                if (!l.isEmpty()) {
                    rawDocumentBuilder.buildSimpleLine(l, Alignment.LEFT);
                }
            }

            //more french fields
            if (dataProvider.isFrance()) {
                DataProviderKeyValue nafCode = dataProvider.getCustomerNafCode();

                if (!nafCode.getValue().isEmpty())
                    rawDocumentBuilder.buildSimpleLine(nafCode.getKey() + nafCode.getValue(), Alignment.LEFT);

                DataProviderKeyValue tva = dataProvider.getCustomerTVA();

                if (!tva.getValue().isEmpty())
                    rawDocumentBuilder.buildSimpleLine(tva.getKey() + tva.getValue(), Alignment.LEFT);
            }

        }

        // The three Honduras lines are printed unconditionally for that country, even when their
        // values are empty.
        if (dataProvider.isHonduras()) {
            rawDocumentBuilder.buildSimpleLine(dataProvider.getHndOcExenta(), Alignment.LEFT);
            rawDocumentBuilder.buildSimpleLine(dataProvider.getHndRegExonerado(), Alignment.LEFT);
            rawDocumentBuilder.buildSimpleLine(dataProvider.getHndRegDeLaSAG(), Alignment.LEFT);
        }
    }

    /**
     * Once a provider exists, its name is printed in bold after a dash separator; fiscal id,
     * address and city lines follow only when non-empty.
     */
    private void buildProvider(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {

        if (dataProvider.hasProvider()) {
            rawDocumentBuilder.buildCharFilledLine('-');

            //Provider name
            String providerName = dataProvider.getProviderName();
            rawDocumentBuilder.buildSimpleLine(providerName, Alignment.LEFT,boldFormat);

            DataProviderKeyValue providerFiscalId = dataProvider.getProviderFiscalId();
            if (!providerFiscalId.getValue().isEmpty())
                rawDocumentBuilder.buildSimpleLine(providerFiscalId.getValue(), Alignment.LEFT);

            String providerAddress = dataProvider.getProviderAddress();
            if (!providerAddress.isEmpty())
                rawDocumentBuilder.buildSimpleLine(providerAddress, Alignment.LEFT);

            String providerCityPostalCode = dataProvider.getProviderCityPostalCode();
            if (!providerCityPostalCode.isEmpty())
                rawDocumentBuilder.buildSimpleLine(providerCityPostalCode, Alignment.LEFT);
        }
    }

    /**
     * Prints the column titles (Honduras and Colombia have their own title lines, other countries
     * a dash separator) and then one block per processed line. Colombia uses its own two-line row
     * format; all other countries pick a single or double row and then add modifiers and any
     * aggregate discount.
     */
    private void buildDocumentLines(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        int lineNumber = 0;
        // The offset starts at -1 so the first increment gives index 0 into the document's own
        // lines. This pairs the k-th processed line with the k-th document line, which holds only
        // while the two lists have the same order and length. lineNumber is the 1-based number
        // printed on Colombian rows.
        int lineNumberOffset = -1;

        if (dataProvider.hasDocumentLines()) {

            if (dataProvider.isHonduras()) {
                RawDocumentGeneratorHonduras.printTitleColumns(dataProvider, rawDocumentBuilder);
            } else if (dataProvider.isColombia()) {
                RawDocumentGeneratorColombia.printTitleColumnsLine1(rawDocumentBuilder);
                RawDocumentGeneratorColombia.printTitleColumnsLine2(rawDocumentBuilder);
            } else {
                rawDocumentBuilder.buildCharFilledLine('-');
            }

            lineNumber = 0;

            for (DataProviderDocLineValue docLine : dataProvider.getDocumentProcessedLines()) {
                if (dataProvider.isColombia()) {
                    lineNumber++;
                    lineNumberOffset++;
                    DocumentLine docLineSource = dataProvider.getDocument().getLines().get(lineNumberOffset);
                    RawDocumentGeneratorColombia.printLineLine1(docLine, rawDocumentBuilder, lineNumber);
                    RawDocumentGeneratorColombia.printLineLine2(dataProvider, docLine, rawDocumentBuilder, docLineSource);
                } else {
                    // When enabled, the line's seller name is printed in brackets above the
                    // product, for example "[ Ana ]".
                    if (dataProvider.printDocLineSellerName())
                        rawDocumentBuilder.buildSimpleLine("[ " + docLine.getSellerName() + " ]", Alignment.LEFT,normalFormat);

                    double quantity = docLine.getProductUnitsDouble();
                    double amount = docLine.getLineDiscountDouble();

                    // A single row needs a quantity of exactly 1 or -1 and either no discount or
                    // some modifiers. For example, 1 unit without discount gives a single row, 2
                    // units give a double row, and 1 unit with a discount and modifiers gives a
                    // single row whose discount is printed after the modifiers.
                    if ((quantity == 1 || quantity == -1) && (amount == 0 || docLine.hasModifiers())) {
                        //single line
                        buildSingleLine(docLine, dataProvider.mustHidePrice(), rawDocumentBuilder);
                    } else {
                        //double line
                        buildDoubleLine(docLine, dataProvider.mustHidePrice(), rawDocumentBuilder);
                    }

                    if (docLine.hasModifiers()) {
                        buildModifiers(docLine, dataProvider.mustHidePrice(), rawDocumentBuilder);

                        // Only lines with modifiers reach this; their discount gets its own row
                        // after the modifier rows, while lines without modifiers show the discount
                        // in the middle column of the double row.
                        if (!docLine.getLineDiscountAmount().isEmpty() &&
                                !dataProvider.mustHidePrice()) {
                            buildAggregateDiscount(docLine, rawDocumentBuilder);
                        }
                    }
                }
            }
        }
    }

    /**
     * Prints the applied offers block for non-cash documents. A first pass over document and line
     * promotions decides whether any of them is shown for this document type and offer state; if
     * none is, nothing is printed, not even the heading.
     */
    private void buildPromotions(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        if (dataProvider.isCashTransaction()) //no promos for cash
            return;

        int documentType = dataProvider.getDocument().getHeader().documentTypeId;
        boolean appliedOffers = dataProvider.isMixAndMatchApplied;

        boolean canShowPromos = false;

        if (dataProvider.hasPromotions()) {
            for (DocumentPromotion promo : dataProvider.getPromotions()) {
                if (promo.showPromotionForDocument(documentType, appliedOffers)) {
                    canShowPromos = true;
                    break;
                }
            }
        }

        boolean canShowLinePromos = false;

        if (dataProvider.hasLinePromotions()) {
            for (DocumentLinePromotion linePromo : dataProvider.getLinePromotions()) {
                if (linePromo.showLinePromotionForDocument(documentType, appliedOffers)) {
                    canShowLinePromos = true;
                    break;
                }
            }
        }

        if (!canShowPromos && !canShowLinePromos)
            return;

        // A blank line and the localized AppliedOffers heading come before the promotion rows, and
        // are printed only once at least one row will follow.
        rawDocumentBuilder.buildSimpleLine("", Alignment.LEFT,normalFormat);

        String label = MsgCloud.getMessage("AppliedOffers", dataProvider.getDocumentLanguageId());
        rawDocumentBuilder.buildSimpleLine(label, Alignment.LEFT,normalFormat);

        if (canShowPromos) {
            for (DocumentPromotion promo : dataProvider.getPromotions()) {
                if (promo.showPromotionForDocument(documentType, appliedOffers)) {
                    // When taxes are included in prices, the amount with taxes is shown, otherwise
                    // the amount without taxes.
                    String lineTxt = dataProvider.isTaxIncluded() ? promo.getFormattedAmountWithTaxes() : promo.getFormattedAmount();
                    rawDocumentBuilder.buildTwoValuesLine(promo.getTextToPrint(), lineTxt);
                }
            }
        }

        if (canShowLinePromos) {
            // Line promotions show the points card balance with at most two decimals, for example
            // 12.5 prints as "12.5" and 3.0 as "3"; for document type ids 3 and 4 a minus sign is
            // put in front, giving "-3".
            DecimalFormat df = new DecimalFormat("0.##");

            for (DocumentLinePromotion linePromo : dataProvider.getLinePromotions()){
                if (linePromo.showLinePromotionForDocument(documentType, appliedOffers)) {
                    String lineTxt = df.format(linePromo.getPointsCardBalance());
                    if (documentType == 3 || documentType == 4)
                        lineTxt = "-" + lineTxt;

                    rawDocumentBuilder.buildTwoValuesLine(linePromo.getTextToPrint(), lineTxt);
                }
            }
        }
    }

    /**
     * Two-row layout: the product name alone, an optional translation, then "units x price",
     * discount and amount in three columns. With 42 columns the widths are 14, 14 and 14; with 32
     * they are 10, 10 and 12, because the remainder 2 goes to the amount column.
     */
    private void buildDoubleLine(DataProviderDocLineValue docLine, boolean mustHidePrice, RawDocumentBuilder rawDocumentBuilder) {
        int totalCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = totalCols / 3;
        int column2Size = totalCols % 3;

        rawDocumentBuilder.buildSimpleLine(dataProvider.getProductName(docLine), Alignment.LEFT);

        if (dataProvider.mustPrintLineTranslation(docLine))
            buildLineTranslation(docLine, rawDocumentBuilder);

        //product units
        String productUnits = docLine.getProductUnits();
        // When prices are hidden, the first column holds only the units and the discount and
        // amount columns are empty.
        String productPrice = mustHidePrice ? "" : (" x " + docLine.getProductPrice());
        // The discount shows here only when it is non-empty, the line has no modifiers and prices
        // are visible; lines with modifiers print their discount later through
        // buildAggregateDiscount.
        String lineDiscount = !docLine.getLineDiscountAmount().isEmpty() && !docLine.hasModifiers() && !mustHidePrice ? docLine.getLineDiscountAmount() : "";
        String lineAmount = mustHidePrice ? "" : docLine.getLineAmount();

        String col1 = productUnits + productPrice;

        rawDocumentBuilder.buildThreeValuesLine(col1, lineDiscount, lineAmount, column1Size, column1Size, column2Size + column1Size, Alignment.LEFT, Alignment.LEFT, Alignment.RIGHT,normalFormat,normalFormat,normalFormat);
    }

    /**
     * One-row layout: the name takes two thirds of the width and the amount the last third plus
     * the remainder, for example 20 and 12 on 32 columns. A negative quantity, which can only be
     * -1 here, puts "-1x " in front of the name. The translation, if any, is printed after the
     * row, unlike the double layout, which prints it before the figures.
     */
    private void buildSingleLine(DataProviderDocLineValue docLine, boolean mustHidePrice, RawDocumentBuilder rawDocumentBuilder) {
        int totalCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = totalCols / 3;
        int column2Size = totalCols % 3;

        String productName = dataProvider.getProductName(docLine);
        String lineAmount = mustHidePrice ? "" : docLine.getLineAmount();

        rawDocumentBuilder.buildTwoValuesLine((docLine.getProductUnitsDouble() < 0) ? "-1x " + productName : productName, lineAmount,
                column1Size * 2, column1Size + column2Size, Alignment.LEFT, Alignment.RIGHT,normalFormat,normalFormat);

        if (dataProvider.mustPrintLineTranslation(docLine))
            buildLineTranslation(docLine, rawDocumentBuilder);
    }

    /**
     * Wraps the translated name in brackets, truncating it so the result fits the width. For
     * example, with 32 columns a 40-character name is cut to its first 30 characters, giving 32
     * characters with the brackets. This relies on the column count being at least 2.
     */
    private void buildLineTranslation(DataProviderDocLineValue docLine, RawDocumentBuilder rawDocumentBuilder) {
        int numCols = rawDocumentBuilder.getDocumentColumns();
        String processedTxt = docLine.getProductNameTranslated();
        if (processedTxt.length() + 2 > numCols) {
            processedTxt = "[" + processedTxt.substring(0, numCols - 2) + "]";
            rawDocumentBuilder.buildSimpleLine(processedTxt, Alignment.LEFT,normalFormat);
        } else {
            rawDocumentBuilder.buildSimpleLine("[" + processedTxt + "]", Alignment.LEFT,normalFormat);
        }
    }

    /**
     * Prints each modifier as an indented row and recurses into nested modifiers. The indent is
     * two spaces per modifier level, and the name column shrinks by the same amount, so on 42
     * columns a level-1 modifier uses 2, 26 and 14 columns and a level-2 modifier uses 4, 24 and
     * 14.
     */
    private void buildModifiers(DataProviderDocLineValue docLine, boolean mustHidePrice, RawDocumentBuilder rawDocumentBuilder) {
        int totalCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = totalCols / 3;
        int column2Size = totalCols % 3;

        for (DataProviderDocLineValue modifier : docLine.getModifiers()) {
            int modifierLevel = modifier.getModifierLvl();
            int col1NumSpaces = modifierLevel * 2;

            double quantity = modifier.getProductUnitsDouble();
            String quantityStr = "";
            String lineAmount = "";
            // The quantity prefix is left out for exactly 1; any other value is formatted with up
            // to two decimals, for example 2 gives "2x " and 1.5 gives "1.5x ".
            if (quantity != 1) {
                DecimalFormat df = new DecimalFormat("#.##");
                quantityStr = df.format(quantity) + "x ";
            }

            String productName = dataProvider.getProductName(modifier);
            String col2 = quantityStr + productName;

            if (!mustHidePrice) {
                lineAmount = modifier.getLineAmount();
            }

            rawDocumentBuilder.buildThreeValuesLine("", col2, lineAmount, col1NumSpaces,column1Size*2 + column2Size - col1NumSpaces
                    , column1Size, Alignment.LEFT, Alignment.LEFT, Alignment.RIGHT,normalFormat,normalFormat,normalFormat);

            if (modifier.hasModifiers()) {
                buildModifiers(modifier, mustHidePrice, rawDocumentBuilder);
            }
        }
    }

    /**
     * The discount label goes right-aligned in the first third and the amount right-aligned in the
     * remaining width, for example 14 and 28 on 42 columns.
     */
    private void buildAggregateDiscount(DataProviderDocLineValue docLine, RawDocumentBuilder rawDocumentBuilder) {
        int totalCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = totalCols / 3;
        int column2Size = totalCols % 3;

        rawDocumentBuilder.buildTwoValuesLine(docLine.getLineDiscount(), docLine.getLineDiscountAmount(), column1Size, column1Size * 2 + column2Size, Alignment.RIGHT, Alignment.RIGHT,normalFormat,normalFormat);
    }

    /**
     * Prints the totals section for non-cash documents with visible prices and an extracted
     * header; Honduras hands off to its own subtotal printer and returns. The tax-included and
     * tax-not-included paths print the same rows in a different order: taxes are listed before the
     * total when not included, and as a detail table at the end when included.
     */
    private void buildSubtotal(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        int numCols = rawDocumentBuilder.getDocumentColumns();

        if (!dataProvider.isCashTransaction() && !dataProvider.mustHidePrice() && dataProvider.hasDocumentHeader()) {

            if (dataProvider.isHonduras()) {
                RawDocumentGeneratorHonduras.printSubTotal(dataProvider, rawDocumentBuilder);
                return;
            }

            boolean taxIsIncluded = dataProvider.isTaxIncluded();

            // When prices exclude tax, a blank line and the tax-not-included literal come before
            // the separator.
            if (!taxIsIncluded) {
                rawDocumentBuilder.buildCharFilledLine(' ');
                rawDocumentBuilder.buildSimpleLine(dataProvider.getTaxNotIncludedLiteral(), Alignment.LEFT);
            }

            rawDocumentBuilder.buildCharFilledLine('-');

            boolean mustPrintTaxesDetalisAfterTotal = dataProvider.isTaxIncluded();
            boolean hasServCharge = dataProvider.hasServiceCharge();
            boolean hasDiscount = dataProvider.hasDiscount();
            boolean hasProductDepositNotApplicable = dataProvider.hasProductDepositLines();
            boolean hasPMChargeDiscounts = !dataProvider.getPaymentMeanChargeDiscountsList().isEmpty();

            //if tax is included and no discount we can skip the printing of the subtotal
            if (!mustPrintTaxesDetalisAfterTotal || hasDiscount || hasServCharge) {
                // The subtotal row is skipped only when taxes are included and there is neither a
                // discount nor a service charge.
                buildSubtotalSection(dataProvider, rawDocumentBuilder);
            }

            // With a service charge, exactly one of these two calls prints it, either before or
            // after the discount depending on the provider's flag.
            if (hasServCharge && dataProvider.isServChrgBeforeDiscount()) {
                buildServiceCharge(dataProvider, rawDocumentBuilder);
            }

            if (hasDiscount) {
                buildDiscount(dataProvider, rawDocumentBuilder);
            }

            if (hasServCharge && !dataProvider.isServChrgBeforeDiscount()) {
                buildServiceCharge(dataProvider, rawDocumentBuilder);
            }

            // Tax-included order: payment mean charges or discounts, rounding, deposit note,
            // total, other currencies, tips, payment means, suggested tip and finally the tax
            // breakdown.
            if (mustPrintTaxesDetalisAfterTotal) { //tax included section

                buildPaymentMeanChargeDiscounts(dataProvider, rawDocumentBuilder);

                buildRounding(dataProvider, rawDocumentBuilder);

                // The deposit note is printed only when deposit lines exist and some adjustment
                // changed the amount: a service charge, a discount or a payment mean charge or
                // discount.
                if (hasProductDepositNotApplicable && (hasServCharge || hasDiscount || hasPMChargeDiscounts)) {
                    buildProductDepositNotApplicable(dataProvider, rawDocumentBuilder);
                }

                buildTotalNet(dataProvider, rawDocumentBuilder);

                // A subtotal lists every other currency, while other documents show a single
                // other-currency total followed by the exchange rate.
                if (dataProvider.isSubTotal()) {
                    buildTotalNetWithOtherCurrencies(dataProvider, rawDocumentBuilder);
                } else {
                    buildTotalNetWithOtherCurrency(dataProvider.getTotalWithOtherCurrencyLiteral(), dataProvider.getTotalNetWithOtherCurrency(), rawDocumentBuilder);
                    // Agregar tasa de cambio
                    buildExchangeRate(dataProvider.getExchangeRate(), rawDocumentBuilder);
                }

                if (dataProvider.isHonduras()) {
                    printTotalNetWritten(dataProvider, rawDocumentBuilder);
                }

                if (dataProvider.printSubtotalAutomaticTip())
                    buildSubtotalAutomaticTip(dataProvider, rawDocumentBuilder);

                buildPaymentMeans(dataProvider, rawDocumentBuilder);

                if (dataProvider.printSpaceToDefineTip()) {
                    buildSpaceToDefinetip(dataProvider, rawDocumentBuilder);
                }

                if (dataProvider.printSuggestedTip())
                    buildSuggestedTip(dataProvider, rawDocumentBuilder);

                if (dataProvider.hasTaxes()) {
                    buildTaxesDetail(dataProvider, rawDocumentBuilder);
                }

            } else { //tax NOT included section

                // Tax-not-included order: one row per tax before the total, then the same
                // adjustment, total, currency, tip and payment rows as the included path, without
                // a detail table.
                if (dataProvider.hasTaxes()) {
                    buildTaxes(dataProvider, rawDocumentBuilder);
                }

                buildPaymentMeanChargeDiscounts(dataProvider, rawDocumentBuilder);

                buildRounding(dataProvider, rawDocumentBuilder);

                if (hasProductDepositNotApplicable && (hasServCharge || hasDiscount || hasPMChargeDiscounts)) {
                    buildProductDepositNotApplicable(dataProvider, rawDocumentBuilder);
                }

                buildTotalNet(dataProvider, rawDocumentBuilder);

                if (dataProvider.isSubTotal()) {
                    buildTotalNetWithOtherCurrencies(dataProvider, rawDocumentBuilder);
                } else {
                    buildTotalNetWithOtherCurrency(dataProvider.getTotalWithOtherCurrencyLiteral(), dataProvider.getTotalNetWithOtherCurrency(), rawDocumentBuilder);
                    // Agregar tasa de cambio
                    buildExchangeRate(dataProvider.getExchangeRate(), rawDocumentBuilder);
                }

                if (dataProvider.isHonduras()) {
                    printTotalNetWritten(dataProvider, rawDocumentBuilder);
                }

                if (dataProvider.printSubtotalAutomaticTip())
                    buildSubtotalAutomaticTip(dataProvider, rawDocumentBuilder);

                buildPaymentMeans(dataProvider, rawDocumentBuilder);

                if (dataProvider.printSpaceToDefineTip()) {
                    buildSpaceToDefinetip(dataProvider, rawDocumentBuilder);
                }

                if (dataProvider.printSuggestedTip())
                    buildSuggestedTip(dataProvider, rawDocumentBuilder);
            }

            // Closed Colombian or Paraguayan documents end with the resolution text: each
            // newline-separated part is word-wrapped to the width and printed in bold, then the
            // pref literal is cut into width-sized pieces with splitByLength and also printed in
            // bold.
            if ((dataProvider.isColombia() || dataProvider.isParaguay()) && dataProvider.isDocumentClosed()) {

                rawDocumentBuilder.buildCharFilledLine(' ');

                String[] resolucion = dataProvider.getResolucionDIAN().split("\n");
                String[] resolProcessedLine;
                for (String res : resolucion) {

                    resolProcessedLine = StringUtils.splitByLengthAndWords(res, numCols);
                    for (String line : resolProcessedLine) {
                        rawDocumentBuilder.buildSimpleLine(line, Alignment.LEFT,boldFormat);
                    }
                }

                String[] paraguayTaxId = StringUtils.splitByLength(dataProvider.getPrefLiteral(), numCols);
                for (String line : paraguayTaxId) {
                    rawDocumentBuilder.buildSimpleLine(line, Alignment.LEFT,boldFormat);
                }
            }
        }
    }

    /**
     * The subtotal label takes two thirds of the width and the amount a third plus the remainder,
     * for example 28/14 on 42 columns and 20/12 on 32.
     */
    private void buildSubtotalSection(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        int totalCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = totalCols / 3;
        int column2Size = totalCols % 3;

        rawDocumentBuilder.buildTwoValuesLine(dataProvider.getSubtotalLiteral(), dataProvider.getSubtotalAmount(), column1Size * 2, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT,normalFormat,normalFormat);
    }

    /**
     * Uses the same 2/3 and 1/3 split as the subtotal, with both columns right-aligned.
     */
    public void buildServiceCharge(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        int totalCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = totalCols / 3;
        int column2Size = totalCols % 3;

        rawDocumentBuilder.buildTwoValuesLine(dataProvider.getServiceChargeLiteral(), dataProvider.getServiceChargeAmount(), column1Size * 2, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT,normalFormat,normalFormat);
    }

    /**
     * Uses the same layout as the subtotal and service charge rows, so their amounts line up.
     */
    private void buildDiscount(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        int totalCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = totalCols / 3;
        int column2Size = totalCols % 3;

        rawDocumentBuilder.buildTwoValuesLine(dataProvider.getDiscountLiteral(), dataProvider.getDiscountAmount(), column1Size * 2, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT,normalFormat,normalFormat);
    }

    /**
     * Prints the deposit literal in the label column and leaves the amount column empty.
     */
    private void buildProductDepositNotApplicable(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        int totalCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = totalCols / 3;
        int column2Size = totalCols % 3;

        rawDocumentBuilder.buildTwoValuesLine(dataProvider.getProductDepositNotApplicableLiteral(), "", column1Size * 2, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT,normalFormat,normalFormat);
    }

    /**
     * Per-category totals come first, one right-aligned row each. Outside Colombia and Paraguay
     * one row then shows the count, the bold total literal and the amount in big size; France
     * counts lines instead of products.
     */
    private void buildTotalNet(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        int totalCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = totalCols / 3;
        int column2Size = totalCols % 3;

        if (!dataProvider.isColombia() && !dataProvider.isParaguay()) {
            for (String i : dataProvider.getTotalNetByConsumableCategoryList()) {
                buildSubtotalNetByCategory(i, totalCols, rawDocumentBuilder);
            }

            String productsCount = dataProvider.isFrance() ? dataProvider.getLinesCount() : dataProvider.getProductsCount();
            rawDocumentBuilder.buildThreeValuesLine(productsCount, dataProvider.getTotalLiteral(), dataProvider.getTotalNetAmount(), column1Size, column1Size, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,boldFormat,boldFormat,bigSizeFormat);
        } else {
            // Colombia and Paraguay print the count and amount in normal size, then separate tip
            // and total rows.
            for (String i : dataProvider.getTotalNetByConsumableCategoryList()) {
                buildSubtotalNetByCategory(i, totalCols, rawDocumentBuilder);
            }

            rawDocumentBuilder.buildThreeValuesLine(dataProvider.getProductsCount(), "", dataProvider.getTotalNetAmount(),
                    column1Size, column1Size, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,normalFormat,normalFormat,normalFormat);

            // With a suggested tip, the tip and total rows get a blank line of underscores to fill
            // in: column1Size - 1 underscores, for example 13 on 42 columns.
            if (dataProvider.printSuggestedTip()) {
                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < column1Size - 1; i++) sb.append('_');

                rawDocumentBuilder.buildThreeValuesLine("", dataProvider.getTipLiteral(), sb.toString(), column1Size, column1Size, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,normalFormat,normalFormat,normalFormat);
                rawDocumentBuilder.buildThreeValuesLine("", dataProvider.getTotalLiteral(), sb.toString(), column1Size, column1Size, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,boldFormat,bigSizeFormat,bigSizeFormat);
            } else {
                // Without a suggested tip, the tip row appears only when the total tips amount is
                // non-empty, and the bold total then includes the added tips.
                if (!dataProvider.getTotalTipsAmount().isEmpty()) //if we print automatic tip or if we print space to write the tip
                    rawDocumentBuilder.buildThreeValuesLine("", dataProvider.getTipLiteral(), dataProvider.getTotalTipsAmount(), column1Size, column1Size, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,normalFormat,normalFormat,normalFormat);

                rawDocumentBuilder.buildThreeValuesLine("", dataProvider.getTotalLiteral(), dataProvider.getTotalWithAddedTipsAmount(), column1Size, column1Size, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,boldFormat,bigSizeFormat,bigSizeFormat);
            }
        }
    }

    /**
     * Splits the width into two halves, with the odd column going to the value, for example 21/21
     * on 42 columns and 16/17 on 33; the left half stays empty.
     */
    private void buildSubtotalNetByCategory(String value, int col, RawDocumentBuilder rawDocumentBuilder) {
        int numCols = col / 2;
        int numCols2 = numCols + col % 2;

        rawDocumentBuilder.buildTwoValuesLine("", value, numCols, numCols2, Alignment.RIGHT, Alignment.RIGHT,normalFormat,normalFormat);

    }

    private void buildTotalNetWithOtherCurrencies(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        List<String> totalNetWithOtherCurrencies = dataProvider.getTotalNetWithOtherCurrencies();//Lista de <monto>
        // <Mexican Pesos>: 123,456.87
        // <US Dollars>: 678.8722
        List<String> totalNetWithOtherCurrenciesLiteral = dataProvider.getTotalWithOtherCurrenciesLiteral();//lista de literales
        // Mexican Pesos
        // US Dollars

        if ((!totalNetWithOtherCurrencies.isEmpty()) && (totalNetWithOtherCurrencies.size() == totalNetWithOtherCurrenciesLiteral.size())) {
            addLineSpace(rawDocumentBuilder);
            for (int i = 0; i < totalNetWithOtherCurrencies.size(); i++) {
                buildTotalNetWithOtherCurrency(totalNetWithOtherCurrenciesLiteral.get(i), totalNetWithOtherCurrencies.get(i), rawDocumentBuilder);
            }
            addLineSpace(rawDocumentBuilder);
        }
    }

    private void addLineSpace(RawDocumentBuilder rawDocumentBuilder) {
        rawDocumentBuilder.buildCharFilledLine(' ');
    }

    /**
     * Bold label in two thirds of the width, bold amount in the rest.
     */
    private void buildTotalNetWithOtherCurrency(String label, String total, RawDocumentBuilder rawDocumentBuilder) {
        int numCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = numCols / 3;
        int column2Size = numCols % 3;

        rawDocumentBuilder.buildTwoValuesLine(label, total, column1Size * 2, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT,boldFormat,boldFormat);

    }

    /**
     * A blank line, then the exchange rate text, left-aligned and bold.
     */
    private void buildExchangeRate(String TC, RawDocumentBuilder rawDocumentBuilder) {
        rawDocumentBuilder.buildCharFilledLine(' ');
        rawDocumentBuilder.buildSimpleLine(TC, Alignment.LEFT,boldFormat);
    }

    /**
     * The written-out total is word-wrapped to the width and each piece is right-aligned.
     */
    private void printTotalNetWritten(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        String totalTxt = dataProvider.totalNetWrittenAmount();
        int numCols = rawDocumentBuilder.getDocumentColumns();
        String[] totalRWLines = StringUtils.splitByLengthAndWords(totalTxt, numCols);

        for (String line : totalRWLines) {
            rawDocumentBuilder.buildSimpleLine(line, Alignment.RIGHT,normalFormat);
        }
    }

    /**
     * Unlike the subtotal rows, the remainder goes to the label here: 32 columns give 22 and 10
     * instead of 20 and 12, so on widths not divisible by three these amounts start further right;
     * on 42 columns both layouts are 28/14.
     */
    private void buildPaymentMeanChargeDiscounts(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        int totalCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = totalCols / 3;
        int column2Size = totalCols % 3;

        for (DataProviderKeyValue mean : dataProvider.getPaymentMeanChargeDiscountsList()) {
            rawDocumentBuilder.buildTwoValuesLine(mean.getKey(), mean.getValue(), column1Size * 2 + column2Size, column1Size, Alignment.RIGHT, Alignment.RIGHT,normalFormat,normalFormat);
        }

    }

    /**
     * The rounding row is printed only when the total has rounding, using the same label-wide
     * split as the payment mean charges.
     */
    private void buildRounding(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {

        if (dataProvider.hasTotalRounding()) {
            int totalCols = rawDocumentBuilder.getDocumentColumns();
            int column1Size = totalCols / 3;
            int column2Size = totalCols % 3;

            rawDocumentBuilder.buildTwoValuesLine(dataProvider.getRoundingLiteral(), dataProvider.getRoundingAmount(), column1Size * 2 + column2Size, column1Size, Alignment.RIGHT, Alignment.RIGHT,normalFormat,normalFormat);
        }
    }

    /**
     * Framed by blank lines: the automatic tip amount with a "+" in front, then the localized
     * TotalToPay row with the total plus that tip.
     */
    private void buildSubtotalAutomaticTip(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        int totalCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = totalCols / 3;
        int column2Size = totalCols % 3;

        rawDocumentBuilder.buildCharFilledLine(' ', normalFormat);

        rawDocumentBuilder.buildTwoValuesLine(dataProvider.getAutomaticTipLiteral(), "+" + dataProvider.getAutomaticTipAmount(), column1Size * 2, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT,normalFormat,normalFormat);
        rawDocumentBuilder.buildTwoValuesLine(MsgCloud.getMessage("TotalToPay", dataProvider.getDocumentLanguageId()), dataProvider.getTotalPlusAutomaticTipAmount(), column1Size * 2, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT,normalFormat,normalFormat);

        rawDocumentBuilder.buildCharFilledLine(' ',normalFormat);
    }

    /**
     * Leaves room for a handwritten tip and a signature. Outside Colombia and Paraguay, tip and
     * total rows get underscore blanks; the tip label is AdditionalTip when there is a service
     * charge or any tip, and Tip otherwise. Then come a dotted line, four blank lines and another
     * dotted line to sign between, and the agreement sentence, word-wrapped and right-aligned.
     */
    private void buildSpaceToDefinetip(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        int totalCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = totalCols / 3;
        int column2Size = totalCols % 3;

        rawDocumentBuilder.buildCharFilledLine(' ');

        if (!dataProvider.isColombia() && !dataProvider.isParaguay()) {
            StringBuilder sb2 = new StringBuilder();
            for (int i = 0; i < column1Size - 1; i++) sb2.append('_');

            rawDocumentBuilder.buildCharFilledLine(' ');

            String tipLiteral = dataProvider.hasServiceCharge() || dataProvider.existAnyTip() ?
                    MsgCloud.getMessage("AdditionalTip", dataProvider.getDocumentLanguageId()).toUpperCase() :
                    MsgCloud.getMessage("Tip", dataProvider.getDocumentLanguageId()).toUpperCase();
            // Widths are first column plus remainder, then a third and a third, for example 12, 10
            // and 10 on 32 columns; the first column is empty, which pushes the label and blank to
            // the right.
            rawDocumentBuilder.buildThreeValuesLine("", tipLiteral, sb2.toString(),
                    column1Size + column2Size, column1Size, column1Size, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat);

            rawDocumentBuilder.buildCharFilledLine(' ');

            String totalLiteral = MsgCloud.getMessage("Total", dataProvider.getDocumentLanguageId()).toUpperCase();

            rawDocumentBuilder.buildThreeValuesLine("", totalLiteral, sb2.toString(),
                    column1Size + column2Size, column1Size, column1Size, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat);
        }

        rawDocumentBuilder.buildCharFilledLine(' ');
        rawDocumentBuilder.buildCharFilledLine('.');
        rawDocumentBuilder.buildCharFilledLine(' ');

        rawDocumentBuilder.buildCharFilledLine(' ');
        rawDocumentBuilder.buildCharFilledLine(' ');
        rawDocumentBuilder.buildCharFilledLine(' ');

        rawDocumentBuilder.buildCharFilledLine('.');

        int numCols = rawDocumentBuilder.getDocumentColumns();
        String label = MsgCloud.getMessage("IAgreeToPayTheAmountShownAbove", dataProvider.getDocumentLanguageId());
        String[] processedLabel = StringUtils.splitByLengthAndWords(label, numCols);
        for (String line : processedLabel) {
            rawDocumentBuilder.buildSimpleLine(line, Alignment.RIGHT,normalFormat);
        }

        rawDocumentBuilder.buildCharFilledLine(' ');
    }

    /**
     * Heading and separator, then up to three percentage rows, each printed only when its own flag
     * is set, with the percentage key on the left and the amount on the right.
     */
    private void buildSuggestedTip(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        int totalCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = totalCols / 3;
        int column2Size = totalCols % 3;

        rawDocumentBuilder.buildCharFilledLine(' ');
        rawDocumentBuilder.buildSimpleLine(MsgCloud.getMessage("SuggestedTip", dataProvider.getDocumentLanguageId()), Alignment.LEFT,normalFormat);
        rawDocumentBuilder.buildCharFilledLine('-');

        if (dataProvider.printTipPercentage1())
            rawDocumentBuilder.buildThreeValuesLine(dataProvider.getTipPercentage1().getKey(), "", dataProvider.getTipPercentage1().getValue(),
                    column1Size + column2Size, column1Size, column1Size, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat);

        if (dataProvider.printTipPercentage2())
            rawDocumentBuilder.buildThreeValuesLine(dataProvider.getTipPercentage2().getKey(), "", dataProvider.getTipPercentage2().getValue(),
                    column1Size + column2Size, column1Size, column1Size, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat);

        if (dataProvider.printTipPercentage3())
            rawDocumentBuilder.buildThreeValuesLine(dataProvider.getTipPercentage3().getKey(), "", dataProvider.getTipPercentage3().getValue(),
                    column1Size + column2Size, column1Size, column1Size, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat);

        rawDocumentBuilder.buildCharFilledLine(' ');
    }

    /**
     * Prints nothing when there are no payment means or prices are hidden. A blank line comes
     * first. Colombia and Paraguay get a tendered heading over the amount column and rows with the
     * name in the middle third and the amount on the right. Other countries get a tip/tendered
     * heading only when some tip exists.
     */
    private void buildPaymentMeans(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {

        int totalCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = totalCols / 3;
        int column2Size = totalCols % 3;

        //add payment means section
        if (dataProvider.hasPaymentMeans() && !dataProvider.mustHidePrice()) {

            String tendered = dataProvider.getTenderedLiteral();
            String tip = "";
            if (dataProvider.existAnyTip()) {
                tip = dataProvider.getTipLiteral();
            }
            rawDocumentBuilder.buildCharFilledLine(' ');

            if (dataProvider.isColombia() || dataProvider.isParaguay()) {
                rawDocumentBuilder.buildThreeValuesLine("", "", tendered,
                        column1Size, column1Size, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat);

            } else {
                if (dataProvider.existAnyTip()) {
                    rawDocumentBuilder.buildThreeValuesLine("", tip, tendered,
                            column1Size, column1Size, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat);
                }
            }

            // Outside Colombia and Paraguay, a mean with a non-empty third field, when any tip
            // exists, shows name, tip and amount in three columns; otherwise the name takes two
            // thirds, left-aligned, and the amount the rest.
            for (DataProvider4FieldValue paymentMean : dataProvider.getPaymentMeans()) {
                String col1 = paymentMean.getField1();
                String col2 = paymentMean.getField2();
                String col3 = paymentMean.getField3();

                if (dataProvider.isColombia() || dataProvider.isParaguay()) {
                    rawDocumentBuilder.buildThreeValuesLine("", col1, col2,
                            column1Size, column1Size, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat);
                } else {
                    if (dataProvider.existAnyTip() && !col3.isEmpty()) {
                        rawDocumentBuilder.buildThreeValuesLine(col1, col3, col2,
                                column1Size, column1Size, column1Size + column2Size, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat);
                    } else {
                        rawDocumentBuilder.buildTwoValuesLine(col1, col2,
                                column1Size * 2, column1Size + column2Size, Alignment.LEFT, Alignment.RIGHT,normalFormat,normalFormat);
                    }
                }
            }
        }
    }

    /**
     * Tax breakdown table after a blank line: heading row, dash separator, then tag, base and
     * amount for each tax. The columns are a third plus 5, a third minus 3, and a third plus the
     * remainder minus 2, which add up to the width: 19, 11 and 12 on 42 columns, and 15, 7 and 10
     * on 32.
     */
    private void buildTaxesDetail(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {

        rawDocumentBuilder.buildCharFilledLine(' ');

        int numCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = numCols / 3;
        int column2Size = numCols % 3;

        String taxIncluded = dataProvider.getTaxIncludedLiteral();
        String base = dataProvider.getBaseLiteral();
        String quote = dataProvider.getQuoteLiteral();

        int column1Size2 = column1Size + 5;
        int column2Size2 = column1Size - 3;
        int column3Size = column1Size + (column2Size - 2);

        rawDocumentBuilder.buildThreeValuesLine(taxIncluded, base, quote, column1Size2, column2Size2, column3Size, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,normalFormat,normalFormat,normalFormat);
        rawDocumentBuilder.buildCharFilledLine('-');

        for (DataProviderTax tax : dataProvider.getTaxes()) {
            String tag = tax.getTag();
            String baseValue = tax.getBase();
            String quoteValue = tax.getAmount();

            rawDocumentBuilder.buildThreeValuesLine(tag, baseValue, quoteValue, column1Size2, column2Size2, column3Size, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,normalFormat,normalFormat,normalFormat);
        }
    }

    /**
     * One row per tax with its tag and amount, without the base; the tag column takes two thirds
     * plus the remainder.
     */
    private void buildTaxes(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        int numCols = rawDocumentBuilder.getDocumentColumns();
        int column1Size = numCols / 3;
        int column2Size = numCols % 3;

        for (DataProviderTax tax : dataProvider.getTaxes()) {
            String taxName = tax.getTag();
            String taxAmount = tax.getAmount();

            rawDocumentBuilder.buildTwoValuesLine(taxName, taxAmount, column1Size * 2 + column2Size, column1Size, Alignment.RIGHT, Alignment.RIGHT,normalFormat,normalFormat);
        }
    }

    /**
     * Up to three large images in this order: the document QR and the delivery QR for non-cash
     * documents, the latter left out for void document types, then the subtotal QR, which does not
     * depend on the transaction kind.
     */
    private void buildQRs(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {

        if (!dataProvider.isCashTransaction() && dataProvider.hasQrCode()) {
            rawDocumentBuilder.buildPrintLargeImageCommand(dataProvider.getQrCodeImageInfo());
        }

        if (!dataProvider.isCashTransaction() && dataProvider.hasDeliverQRCode() && !DocumentType.isVoid(dataProvider.getDocument().getHeader().documentTypeId)) {
            rawDocumentBuilder.buildPrintLargeImageCommand(dataProvider.getDeliverQRCodeImageInfo());
        }

        if (dataProvider.hasSubtotalQRCode()) {
            rawDocumentBuilder.buildPrintLargeImageCommand(dataProvider.getSubtotalQRCodeImageInfo());
        }
    }

    /**
     * Skipped for cash transactions; each coupon's EAN image is preceded by a cut command.
     */
    private void buildCoupons(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {

        if (dataProvider.isCashTransaction()) //only show in sales documents
            return;

        if (dataProvider.hasCoupons()) {
            for (DocumentCoupon coupon:dataProvider.getCoupons()) {
                rawDocumentBuilder.buildCutPaper();
                rawDocumentBuilder.buildPrintLargeImageCommand(dataProvider.getCouponEanCodeImageInfo(coupon));
            }
        }
    }

    /**
     * The block to print appears in one place per document: this bottom placement runs when the
     * header flag is off, and buildBlockToPrintOnHeader when it is on.
     */
    private void buildBlockToPrint(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        if (!dataProvider.printBlockToPrintOnHeader) {
            buildBlockToPrint(dataProvider, rawDocumentBuilder, false);
        }
    }

    private void buildBlockToPrintOnHeader(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        if (dataProvider.printBlockToPrintOnHeader) {
            buildBlockToPrint(dataProvider, rawDocumentBuilder, true);
        }
    }

    /**
     * Parses the block into text and barcode items fitted to the width. Text items are split on
     * newlines and each piece goes through buildMultiLine; barcodes become large images. A null
     * parse result prints nothing.
     */
    private void buildBlockToPrint(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder, boolean printingOnHeader) {
        if (dataProvider.isThereBlockToPrint()) {
            int numCols = rawDocumentBuilder.getDocumentColumns();

            List<BlockToPrintParser.BlockToPrintItem> blockToPrintItems = dataProvider.parseBlockToPrint(dataProvider.getBlockToPrint(), numCols);

            if (blockToPrintItems != null) {
                boolean printedImageCommand = false;

                // At the bottom the block gets a dash separator before it and padding after it; in
                // the header it gets neither.
                if (!printingOnHeader)
                    rawDocumentBuilder.buildCharFilledLine('-');

                for (BlockToPrintParser.BlockToPrintItem item : blockToPrintItems) {
                    if (item.type == BlockToPrintParser.BlockToPrintItemType.text) {
                        String[] multiline = item.textValue.split("\n");
                        for (String ml : multiline) {
                            rawDocumentBuilder.buildMultiLine(ml, Alignment.LEFT, normalFormat);
                        }
                    } else if (item.type == BlockToPrintParser.BlockToPrintItemType.barcode) {
                        rawDocumentBuilder.buildPrintLargeImageCommand(item.imageInfo);
                        printedImageCommand = true;
                    }
                }

                // Padding after a bottom block is three blank lines if any barcode was printed and
                // one blank line otherwise.
                if (!printingOnHeader)
                    if (printedImageCommand) {
                        for (int i = 0; i < 3; i++) rawDocumentBuilder.buildCharFilledLine(' ');
                    } else {
                        rawDocumentBuilder.buildCharFilledLine(' ');
                    }
            }
        }
    }

    /**
     * The catering lines are framed by a dash separator before them and a blank line after them.
     */
    private void buildCateringReceiptLines(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        rawDocumentBuilder.buildCharFilledLine('-');
        for (String line : dataProvider.getGermanyCateringReceiptLines()) {
            // Lines longer than the printer width are wrapped through buildMultiLine. Shorter ones
            // print as a single line.
            if (line.length() > rawDocumentBuilder.getDocumentColumns()) {
                rawDocumentBuilder.buildMultiLine(line, Alignment.LEFT, normalFormat);
            } else {
                rawDocumentBuilder.buildSimpleLine(line, Alignment.LEFT, normalFormat);
            }
        }
        rawDocumentBuilder.buildCharFilledLine(' ');
    }

    private void buildServiceNumber(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        // The service number is printed centred in extra big size, only when printing is enabled
        // and the number is non-empty.
        if (dataProvider.printServiceNumber() && !dataProvider.getServiceNumber().isEmpty())
            rawDocumentBuilder.buildSimpleLine(dataProvider.getServiceNumber(), Alignment.CENTER, Format.FormatCodes.EXTRA_BIG_SIZE);
    }

    /**
     * A bold localized "Observations:" heading after a dash separator, then each free line
     * word-wrapped to the width.
     */
    private void buildFreeLines(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        int totalCols = rawDocumentBuilder.getDocumentColumns();

        rawDocumentBuilder.buildCharFilledLine('-');
        String obsLabel = MsgCloud.getMessage("Observations", dataProvider.getDocumentLanguageId());
        obsLabel += ":";
        rawDocumentBuilder.buildSimpleLine(obsLabel, Alignment.LEFT, Format.FormatCodes.BOLD);

        for (String freeLine : dataProvider.getFreeLines()) {
            String[] freeLineProcessed = StringUtils.splitByLengthAndWords(freeLine, totalCols);
            for (String line : freeLineProcessed) {
                rawDocumentBuilder.buildSimpleLine(line, Alignment.LEFT, Format.FormatCodes.NORMAL);
            }
        }
    }

    private void buildReceiptLines(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        // Receipt lines need the print flag, at least one line and visible prices; document and
        // header receipt lines below check only that they exist.
        if (!dataProvider.isPrintReceiptLines()
                || !dataProvider.hasReceiptLines()
                || dataProvider.mustHidePrice())
            return;

        buildDataProviderReceiptLines(rawDocumentBuilder, dataProvider.getReceiptLines());
    }

    private void buildDocumentReceiptLines(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        if (!dataProvider.hasDocumentReceiptLines()) {
            return;
        }
        buildDataProviderReceiptLines(rawDocumentBuilder, dataProvider.getDocumentReceiptLines());
    }

    private void buildDocumentHeaderReceiptLines(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
        if (!dataProvider.hasDocumentHeaderReceiptLines()) {
            return;
        }
        buildDataProviderReceiptLines(rawDocumentBuilder, dataProvider.getDocumentHeaderReceiptLines());
    }

    /**
     * Starts with a blank line. Each entry prints its string if it has one, else its image
     * followed by a blank line; entries with neither are skipped.
     */
    private void buildDataProviderReceiptLines(RawDocumentBuilder rawDocumentBuilder, List<DataProviderReceiptLine> dataProviderReceiptLines) {
        rawDocumentBuilder.buildCharFilledLine(' ');
        for (DataProviderReceiptLine receiptLine : dataProviderReceiptLines) {
            if (receiptLine.getStringValue() != null) {
                rawDocumentBuilder.buildSimpleLine(receiptLine.getStringValue(), Alignment.LEFT, normalFormat);
            } else if (receiptLine.getImageInfoValue() != null) {
                rawDocumentBuilder.buildPrintLargeImageCommand(receiptLine.getImageInfoValue());
                rawDocumentBuilder.buildCharFilledLine(' ');
            }
        }
    }

    /**
     * Reached only through buildRawDocument after it checked that a default printer exists, so
     * printerDevice is used here without a null check.
     */
    private byte[] buildRawGraphicDocument(Context context, IConfiguration configuration, Document document, boolean cutPaper) {
        // Extraction repeats the text route's reset, image provider and extract sequence, because
        // the generator renders from the same provider.
        dataProvider.resetExtractor();
        dataProvider.setIDataProviderImageProvider(new ImageProvider());
        dataProvider.extractDataFromDocument(document, true, false);

        Locale locale = Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode());
        PrinterDevice printerDevice = configuration.getDefaultPrinter();
        int horizontalDots = printerDevice.horizontalDots;
        // The dot width is set on DocumentGeneratorHelper before the DocumentGenerator is created
        // and asked to render at that width.
        DocumentGeneratorHelper.setHorizontalDots(horizontalDots);
        DocumentGenerator documentGenerator = new DocumentGenerator(context);

        Bitmap bitmap = documentGenerator.generateDocument(dataProvider, horizontalDots);

        // If the external printer is initialized, or the model name matches APOS_A8, the bitmap is
        // returned as PNG bytes with no printer commands and no cut, even when cutPaper is true.
        if (ExternalPrinter.INSTANCE.isInitialized()
                || printerDevice.getModel().equals(ResourceGetter.Printer.APOS_A8.getName())) {

            //only image buffer
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        } else {

            //calculate image parameters
            byte[] rgb = ImageUtil.getBWImagePixels(bitmap, 200);

            ImageInfo imageInfo = new ImageInfo(rgb, bitmap.getWidth(), bitmap.getHeight());

            String modelName = printerDevice.getModel();

            IPrinterSequencesBuilder printerSequencesBuilder = PrinterSequencesBuilderFactory.createBuilder(modelName);
            RawDocumentBuilder rawDocumentBuilder = new RawDocumentBuilder(printerDevice.numCols, printerDevice.horizontalDots, locale, printerSequencesBuilder);
            rawDocumentBuilder.buildPrintLargeImageCommand(imageInfo);

            if (cutPaper)
                rawDocumentBuilder.buildCutPaper();

            return rawDocumentBuilder.getGeneratedDocument();
        }
    }
}
