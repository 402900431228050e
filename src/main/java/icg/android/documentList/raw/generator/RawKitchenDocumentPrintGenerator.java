/*
 * Turns a KitchenDocument into the raw byte stream sent to a kitchen printer. It also builds two
 * smaller byte streams: a printer-failure notice and a copy marker. Each instance entry point
 * stores the configuration, picks graphic or text output from the PrinterDevice, and drives a
 * RawDocumentBuilder made for the printer's model, columns and dot width. In graphic mode a
 * generator renders the whole content as one bitmap that is sent as a large image. In text mode
 * the header, line, modifier, observation and message builders append formatted rows in print
 * order. Apart from the copy marker, each path ends with optional sound and then a paper cut
 * before getGeneratedDocument returns the bytes.
 */
package icg.android.documentList.raw.generator;

import android.graphics.Bitmap;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageutil.ImageUtil;
import icg.android.kitchen.print.generator.KitchenPrintGenerator;
import icg.android.kitchen.print.generator.KitchenPrintGeneratorHelper;
import icg.android.kitchen.print.generator.TextPrintGenerator;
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
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.kitchenPrint.KitchenLine;
import icg.tpv.entities.modifier.ModifierPortionType;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The only state is the configuration field, which both instance entry points overwrite before any
 * helper reads it.
 */
public class RawKitchenDocumentPrintGenerator {

    /**
     * Read by the header, service-type, line, modifier and degustation-menu helpers for language,
     * currency decimals and POS flags; it is null until buildRawKitchenDocument or
     * buildFailureKitchenRawText has run.
     */
    private IConfiguration configuration;

    /**
     * Chooses the rendering path for one kitchen ticket and returns the printer bytes. An explicit
     * printerDevice wins; when it is null, the printer assigned to the document's situation is
     * looked up. A graphic-mode printer gets one rendered bitmap. A text printer, or no printer at
     * all, gets the formatted text path, which falls back to 42 columns and 512 dots when the
     * device is missing.
     */
    public byte[] buildRawKitchenDocument(KitchenDocument kitchenDocument, IConfiguration configuration, ServiceTypeManager serviceTypeManager, PrinterDevice printerDevice){
        this.configuration = configuration;

        if (printerDevice == null)
            printerDevice = configuration.getKitchenPrinter(kitchenDocument.situation);

        if (printerDevice != null && printerDevice.graphicMode)
            return generateRawGraphicDocument(kitchenDocument, configuration, serviceTypeManager, printerDevice);
        else
            return generateRawTextDocument(kitchenDocument, configuration, serviceTypeManager, printerDevice);
    }

    /**
     * Builds a short notice about a failed kitchen printer. kitchenDevice supplies the situation
     * number and the name that are shown. printerDevice is the printer that receives the bytes and
     * decides graphic or text output; a null printerDevice selects the text path with default
     * widths.
     */
    public byte[] buildFailureKitchenRawText(PrinterDevice kitchenDevice, PrinterDevice printerDevice, IConfiguration configuration){
        this.configuration = configuration;

        // The localized template carries a literal "1%" placeholder, which is replaced by the
        // failed printer's situation number; a template without that token is used unchanged.
        String situationFailure = (MsgCloud.getMessage("CheckSituationPrinter")).replace("1%", String.valueOf(kitchenDevice.situation));
        String deviceName =  kitchenDevice.getDeviceName();

        if (printerDevice != null && printerDevice.graphicMode){
            return generateFailurePrinterRawTextGraphicMode(situationFailure, deviceName, printerDevice);

        } else {
            return generateFailurePrinterRawText(situationFailure, deviceName, printerDevice);
        }
    }

    /**
     * Renders the two notice strings into one bitmap sized to the printer's horizontal dots, then
     * wraps it in image, optional sound and cut sequences. printerDevice must be non-null here,
     * which the caller's graphicMode check ensures.
     */
    private byte[] generateFailurePrinterRawTextGraphicMode(String situationFailure, String deviceName, PrinterDevice printerDevice) {

        Locale locale = Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode());

        // Stores the dot width in the shared helper before the text bitmap is generated, as the
        // graphic ticket path also does.
        KitchenPrintGeneratorHelper.setHorizontalDots(printerDevice.horizontalDots);
        TextPrintGenerator textPrint = new TextPrintGenerator();

        Bitmap bitmap = textPrint.generateText(situationFailure, deviceName, printerDevice.horizontalDots);

        ImageInfo ii;
        // Star and Ingenico DX8000 printers receive the bitmap as lossless PNG bytes. Every other
        // model receives black-and-white pixel data from ImageUtil, called with a threshold
        // argument of 200. Width and height travel with the data in ImageInfo.
        if (printerDevice.isStarPrinter() || printerDevice.isIngenicoDX8000Printer()) {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
            ii = new ImageInfo(bs.toByteArray(), bitmap.getWidth(), bitmap.getHeight());
        } else {
            ii = new ImageInfo(ImageUtil.getBWImagePixels(bitmap, 200), bitmap.getWidth(), bitmap.getHeight());
        }

        IPrinterSequencesBuilder printerSequencesBuilder = PrinterSequencesBuilderFactory.createBuilder(printerDevice.getModel());
        RawDocumentBuilder documentGeneratorBuilder = new RawDocumentBuilder(printerDevice.numCols, printerDevice.horizontalDots, locale, printerSequencesBuilder);

        // The Ingenico DX8000 is handed only the PNG byte array, whereas other models get the
        // whole ImageInfo including its dimensions.
        if (printerDevice.isIngenicoDX8000Printer()) {
            documentGeneratorBuilder.buildPrintLargeImageCommand(ii.imagePixels);
        } else {
            documentGeneratorBuilder.buildPrintLargeImageCommand(ii);
        }

        // A sound sequence is added only for a positive index; zero or a negative index means no
        // sound.
        if (printerDevice.playSoundIndex > 0)
            documentGeneratorBuilder.buildPlaySoundSequence(printerDevice.playSoundIndex);

        // The cut is the last sequence appended, so it falls after all printed content.
        documentGeneratorBuilder.buildCutPaper();
        return documentGeneratorBuilder.getGeneratedDocument();
    }

    /**
     * Text variant of the failure notice. With no printer the builder gets a null model, 42
     * columns and 512 dots, the same defaults as the text ticket path.
     */
    private byte[] generateFailurePrinterRawText(String situationFailure, String deviceName, PrinterDevice printerDevice){


        String deviceModel = printerDevice == null ? null : printerDevice.getModel();
        int numDevicePrinterCols = printerDevice == null ? 42 : printerDevice.numCols;
        int deviceHorizontalDots = printerDevice == null ? 512 : printerDevice.horizontalDots;

        Locale locale = Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode());

        IPrinterSequencesBuilder printerSequencesBuilderBuilder = PrinterSequencesBuilderFactory.createBuilder(deviceModel);
        RawDocumentBuilder documentGeneratorBuilder = new RawDocumentBuilder(numDevicePrinterCols,
                deviceHorizontalDots, locale, printerSequencesBuilderBuilder);

        // Both lines are centered and big, and only the device name is also bold, so the failing
        // printer's name stands out beneath the situation message.
        documentGeneratorBuilder.buildSimpleLine(situationFailure, Alignment.CENTER, Format.FormatCodes.BIG_SIZE);
        documentGeneratorBuilder.buildSimpleLine(deviceName, Alignment.CENTER, Format.FormatCodes.BIG_SIZE, Format.FormatCodes.BOLD);

        documentGeneratorBuilder.buildCutPaper();

        return documentGeneratorBuilder.getGeneratedDocument();
    }


    /**
     * Assembles a full text-mode kitchen ticket in print order. It starts with an optional melody
     * or drawer sequence. Next comes either the consumption layout or the normal header, lines,
     * observations and message. It ends with a blank line, an optional QR code, optional sound and
     * the cut. printerDevice may be null; each access to it is guarded and defaults are
     * substituted.
     */
    private byte[] generateRawTextDocument(KitchenDocument kitchenDocument, IConfiguration configuration, ServiceTypeManager serviceTypeManager, PrinterDevice printerDevice) {
        Locale locale = Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode());

        // When there is no printer or its name is empty, the header's printer name falls back to
        // the localized situation word followed by the document's situation number.
        String printerName = printerDevice == null || printerDevice.getDeviceName().isEmpty() ?
                MsgCloud.getMessage("Situation") + " " +  kitchenDocument.situation : printerDevice.getDeviceName();
        String deviceModel = printerDevice == null ? null : printerDevice.getModel();
        int numDevicePrinterCols = printerDevice == null ? 42 : printerDevice.numCols;
        int deviceHorizontalDots = printerDevice == null ? 512 : printerDevice.horizontalDots;

        IPrinterSequencesBuilder printerSequencesBuilder = PrinterSequencesBuilderFactory.createBuilder(deviceModel);
        RawDocumentBuilder documentGeneratorBuilder = new RawDocumentBuilder(numDevicePrinterCols, deviceHorizontalDots, locale, printerSequencesBuilder);

        //melody
        if (printerDevice != null && printerDevice.melodyBox && !printerDevice.getModel().equals(ResourceGetter.Printer.SOL1080.getName())) {

            // Emitted only when the printer has melodyBox set and its model is not SOL1080. A
            // configured byte sequence is sent as is; a null or empty one is replaced by the
            // open-drawer sequence. It comes before any printed content.
            byte[] auxiliaryMelodyBox = printerDevice.getMelodyBoxSeqInBytes();

            if (auxiliaryMelodyBox == null || auxiliaryMelodyBox.length == 0){
                documentGeneratorBuilder.buildOpenDrawer();
            } else {
                documentGeneratorBuilder.buildManualSequence(auxiliaryMelodyBox);
            }
        }


        // Consumption mode replaces the usual header and item layout with a logo, a large alias
        // heading and one large centered row per item; it prints no observations or message.
        if (printerDevice != null && printerDevice.isConsumptionModeActive) {

            if (configuration.getShop().image != null) {
                // Attempted only when the shop has image data. A failure anywhere in centering,
                // conversion or loading jumps to the catch block instead of aborting the ticket.
                try {
                    byte[] imageData = configuration.getShop().image;
                    documentGeneratorBuilder.buildAlignCenterCommand();
                    ImageInfo logoInPrinterFormat = ImageLibrary.INSTANCE.getImageInfo(imageData);
                    documentGeneratorBuilder.loadImageLogo(logoInPrinterFormat);
                    documentGeneratorBuilder.buildPrintLogoCommand();
                } catch (Exception ex) {
                    // For an unreadable logo, an uppercase notice and a blank line are printed in
                    // its place, so the rest of the ticket still prints.
                    documentGeneratorBuilder.buildSimpleLine(MsgCloud.getMessage("InvalidImage").toUpperCase(),
                            Alignment.CENTER, Format.FormatCodes.DOUBLE_WIDTH);
                    documentGeneratorBuilder.buildCharFilledLine(' ');
                }
            }

            buildConsumptionsHeader(kitchenDocument, documentGeneratorBuilder);
            buildConsumptionsLines(kitchenDocument, documentGeneratorBuilder, printerDevice);

        } else {
            // Blank lines before the header
            int numberSpacesNeed = printerDevice != null && printerDevice.isExtraSpaceAdded() ? 9 : 3;
            // Nine leading blank lines when the printer has extra space enabled, three otherwise,
            // including when there is no printer.
            for (int i = 0; i < numberSpacesNeed; i++) {
                documentGeneratorBuilder.buildCharFilledLine(' ');
            }

            // The header is printed for every non-consumption ticket, including table-change and
            // document-change tickets.
            buildHeader(kitchenDocument, printerName, documentGeneratorBuilder, serviceTypeManager, printerDevice);

            // A document change prints only the header; item lines, observations and the message
            // are skipped.
            if (!kitchenDocument.isChangingDocument) {
                if (documentHasDegustationMenus(kitchenDocument)) {

                    // Lines are grouped by kitchen order and menu name. Each group is printed by
                    // temporarily setting it as the document's lines, because buildLines reads its
                    // rows from the document. The full list is kept here so it can be restored
                    // afterwards.
                    List<KitchenLine> originalLines = kitchenDocument.getLines();
                    HashMap<Integer, HashMap<String, List<KitchenLine>>> degustationMenus = new HashMap<>();

                    fillDegustationMenus(kitchenDocument, degustationMenus);

                    // Tracks whether a group has been printed yet, so the '=' rule and blank line
                    // appear between groups but not before the first one.
                    boolean firstMenu = true;
                    // Kitchen orders and menu names are visited in each HashMap's own key order. A
                    // kitchen order with an empty inner map prints nothing. buildLines starts
                    // fresh for each group, so its order separators, degustation heading and
                    // repeated-menu-price tracking restart per group.
                    for (Integer key : degustationMenus.keySet()) {
                        HashMap<String, List<KitchenLine>> degustationMenuGroup = degustationMenus.get(key);
                        if (degustationMenuGroup != null) {
                            for (String keyMenuName : degustationMenuGroup.keySet()) {
                                if (!firstMenu) {
                                    documentGeneratorBuilder.buildCharFilledLine('=');
                                    documentGeneratorBuilder.buildCharFilledLine(' ');
                                }
                                kitchenDocument.setLines(degustationMenuGroup.get(keyMenuName));
                                buildLines(kitchenDocument, documentGeneratorBuilder, printerDevice, serviceTypeManager);
                                // Groups with a menu name get a trailing blank line; the unnamed
                                // group of ordinary lines does not.
                                if (!keyMenuName.isEmpty())
                                    documentGeneratorBuilder.buildCharFilledLine(' ');

                                firstMenu = false;
                            }
                        }
                    }
                    // Restores the original list so the observations, the message and any caller
                    // reusing the document see every line again.
                    kitchenDocument.setLines(originalLines);
                } else {
                    buildLines(kitchenDocument, documentGeneratorBuilder, printerDevice, serviceTypeManager);
                }
                // Observations and the free-text message follow the lines; each builder prints
                // nothing when its text is empty.
                buildComments(kitchenDocument, documentGeneratorBuilder);
                buildMessage(kitchenDocument, documentGeneratorBuilder);
            }
        }

        // This blank line is printed on every text ticket, separating the content from the QR code
        // or the cut.
        documentGeneratorBuilder.buildCharFilledLine(' ');

        // A QR code of the document id is added only when the id is non-null and the POS type
        // enables kitchen QR printing. ImageProvider produces the QR image bytes, and ImageLibrary
        // turns them into printer image data.
        if (kitchenDocument.documentId != null && configuration.getPosType().getPosTypeConfiguration().isPrintKitchenQR()) {
            ImageProvider imageProvider =  new ImageProvider();
            byte[] qrCode =  imageProvider.generateQr(configuration, kitchenDocument.documentId.toString(), false);
            ImageInfo qrImage = ImageLibrary.INSTANCE.getImageInfo(qrCode);
            documentGeneratorBuilder.buildPrintLargeImageCommand(qrImage);
        }

        // Sound and then the cut close the ticket, in the same order as the graphic and failure
        // paths.
        if (printerDevice != null && printerDevice.playSoundIndex > 0)
            documentGeneratorBuilder.buildPlaySoundSequence(printerDevice.playSoundIndex);

        documentGeneratorBuilder.buildCutPaper();

        return documentGeneratorBuilder.getGeneratedDocument();
    }


    /**
     * Builds a standalone byte stream holding the localized copy label, upper-cased and wrapped in
     * angle brackets, for the printer assigned to the given situation. If the message were "Copy",
     * the label would be "<COPY>". The method is static and reads only its arguments, not the
     * configuration field. No cut or sound is appended, and null is returned when the situation
     * has no kitchen printer.
     */
    public static byte[] generateIsCopyDocument(IConfiguration configuration, int situation){
        Locale locale = Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode());

        RawDocumentBuilder documentGeneratorBuilder = null;
        PrinterDevice kitchenPrinterFromSituation = configuration.getKitchenPrinter(situation);

        if(kitchenPrinterFromSituation != null){
            String deviceModel = kitchenPrinterFromSituation.getModel();
            int numDevicePrinterCols = kitchenPrinterFromSituation.numCols;
            int deviceHorizontalDots = kitchenPrinterFromSituation.horizontalDots;

            IPrinterSequencesBuilder printerSequencesBuilder = PrinterSequencesBuilderFactory.createBuilder(deviceModel);
            documentGeneratorBuilder = new RawDocumentBuilder(numDevicePrinterCols, deviceHorizontalDots, locale, printerSequencesBuilder);

            String isCopy = MsgCloud.getMessage("IsCopy");
            String copiedMsg = "<" + isCopy.toUpperCase() + ">";

            // Graphic printers receive the label rendered as a bitmap and converted to
            // black-and-white pixels; unlike the ticket paths, Star and Ingenico models are not
            // given PNG data here. Text printers get one centered, big, double-width line.
            if (kitchenPrinterFromSituation.graphicMode){

                KitchenPrintGeneratorHelper.setHorizontalDots(deviceHorizontalDots);
                KitchenPrintGenerator kitchenPrint = new KitchenPrintGenerator(kitchenPrinterFromSituation.printPricesPerLine);

                Bitmap bitmap = kitchenPrint.generateIsCopyDocument(deviceHorizontalDots, copiedMsg);
                documentGeneratorBuilder.buildPrintLargeImageCommand(new ImageInfo(ImageUtil.getBWImagePixels(bitmap, 200), bitmap.getWidth(), bitmap.getHeight()));

            } else {
                documentGeneratorBuilder.buildSimpleLine(copiedMsg, Alignment.CENTER, Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);
            }

            return documentGeneratorBuilder.getGeneratedDocument();
        } else {
            return null;
        }

    }


    /**
     * Prints the ticket header from top to bottom. It starts with change banners, then room and
     * table or the alias, covers, service number, reference document and the customer block. Next
     * come the shared service type and an '=' rule, then a printer-name and time row and a seller
     * row. The column split for those last two rows is computed first.
     */
    private void buildHeader(KitchenDocument kitchenDocument, String printerName, RawDocumentBuilder documentGeneratorBuilder, ServiceTypeManager serviceTypeManager, PrinterDevice printerDevice) {
        // The width is split into thirds, with the remainder kept aside. With 42 columns this
        // gives 14 and 0; with 32 columns it gives 10 and 2. The remainder is later added to the
        // wider column so the row fills the full width.
        int sizeColumn = documentGeneratorBuilder.getDocumentColumns() / 3;
        int rest = documentGeneratorBuilder.getDocumentColumns() % 3;

        // Table-change and document-change banners can both appear, each followed by a blank line.
        if (kitchenDocument.isChangingTable) {
            documentGeneratorBuilder.buildSimpleLine(MsgCloud.getMessage("TableChange"), Alignment.CENTER,
                    Format.FormatCodes.BOLD, Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);
            documentGeneratorBuilder.buildCharFilledLine(' ');
        }

        if (kitchenDocument.isChangingDocument) {
            documentGeneratorBuilder.buildSimpleLine(MsgCloud.getMessage("ChangeDocument"), Alignment.CENTER,
                    Format.FormatCodes.BOLD, Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);
            documentGeneratorBuilder.buildCharFilledLine(' ');
        }

        if (kitchenDocument.isChangingServiceType) {
            // When every line shares one service type, the "change to" wording is used and the
            // type name is printed beneath it; otherwise only the generic change wording is shown.
            boolean isSameServiceType = serviceTypeManager.linesHaveSameServiceType(kitchenDocument);

            // Half the column count is the wrap width for these big, double-width banners.
            int sizeDocument = (documentGeneratorBuilder.getDocumentColumns() / 2);

            String changeServiceTypeTxt;

            if (isSameServiceType)
                changeServiceTypeTxt = MsgCloud.getLocalizedMessage("ChangeServiceTypeTo", configuration.getCountryIsoCode());
            else
                changeServiceTypeTxt = MsgCloud.getLocalizedMessage("ChangeServiceType", configuration.getCountryIsoCode());

            if (changeServiceTypeTxt.length() > sizeDocument) {
                // Walks the text in fixed steps of sizeDocument, taking the last piece to the end.
                // With 42 columns (step 21), a 30-character text yields substrings 0–21 and 21–30.
                // Breaks can fall inside words.
                for (int i = 0; i < changeServiceTypeTxt.length(); i += sizeDocument) {
                    String line;
                    if (changeServiceTypeTxt.length() > i + sizeDocument)
                        line = changeServiceTypeTxt.substring(i, i + sizeDocument);
                    else
                        line = changeServiceTypeTxt.substring(i);

                    documentGeneratorBuilder.buildSimpleLine(line, Alignment.CENTER, Format.FormatCodes.BOLD,
                            Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);
                }
            } else {
                documentGeneratorBuilder.buildSimpleLine(changeServiceTypeTxt, Alignment.CENTER, Format.FormatCodes.BOLD,
                        Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);
            }

            // Here the service type name is printed in bold as part of the change banner. The
            // later service-type heading is skipped while isChangingServiceType is set, so the
            // name is not printed twice.
            if (isSameServiceType)
                buildHeaderServiceType(kitchenDocument, documentGeneratorBuilder, serviceTypeManager, Format.FormatCodes.BOLD,
                        Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);

            documentGeneratorBuilder.buildCharFilledLine(' ');
        }


        // The alias is taken from the document's alias set. maxChar, half the columns, is the wrap
        // width for big double-width rows; for example, 21 with 42 columns.
        String alias = StringUtils.extractAliasFromAliasSet(kitchenDocument.getAlias());
        int maxChar = documentGeneratorBuilder.getDocumentColumns() / 2;

        // When both the room and the table are non-blank, those two centered lines replace the
        // alias; isBlank also treats whitespace-only names as missing.
        if (!kitchenDocument.getRoomName().isBlank() && !kitchenDocument.getTableName().isBlank()) {
            documentGeneratorBuilder.buildSimpleLine(kitchenDocument.getRoomName(), Alignment.CENTER,
                    Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);
            documentGeneratorBuilder.buildSimpleLine(MsgCloud.getMessage("Table") + " - " + kitchenDocument.getTableName(),
                    Alignment.CENTER, Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);
        } else {
            // The alias may contain newline characters; the quoted pattern splits on each one
            // literally, giving one printed row, or more if wrapped, per alias line.
            String[] aliasLines = alias.split(Pattern.quote("\n"));
            buildRawMultiLine(documentGeneratorBuilder, kitchenDocument, aliasLines, maxChar, true,
                    Alignment.CENTER, Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);
        }

        // The covers row and a dashed rule appear only when the document reports covers.
        if (kitchenDocument.hasCovers()) {
            documentGeneratorBuilder.buildSimpleLine(MsgCloud.getMessage("Covers") + ": " + kitchenDocument.coverCount,
                    Alignment.CENTER, Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);
            documentGeneratorBuilder.buildCharFilledLine('-');
        }

        // A positive service number gets its own row unless StringUtils treats it as the same
        // value as the alias already printed, which avoids showing it twice.
        int serviceNumber = StringUtils.extractServiceNumberFromAliasSet(kitchenDocument.getAlias());

        if (serviceNumber > 0) {
            if (!StringUtils.isSameAliasValue(alias, String.valueOf(serviceNumber)))
                documentGeneratorBuilder.buildSimpleLine("" + serviceNumber, Alignment.CENTER,
                        Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);
        }

        // The reference document text can wrap over several big rows through buildMultiLine.
        if (!kitchenDocument.getReferenceDoc().isEmpty()) {
            documentGeneratorBuilder.buildMultiLine(kitchenDocument.getReferenceDoc(),
                    Alignment.CENTER, Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);
        }

        // Customer details depend on the service type and a printer setting. Delivery or
        // fulfilled-delivery tickets on a printer with printCustomerDataForDelivery get a full
        // left-aligned bold block between dashed rules. Every other ticket with a customer shows
        // only the name, centered and large.
        if (kitchenDocument.customer != null) {
            boolean customerForDelivery = serviceTypeManager.isDelivery(kitchenDocument.serviceType) ||
                    serviceTypeManager.isDeliveryFullfilled(kitchenDocument.serviceType);

            if (customerForDelivery && printerDevice != null && printerDevice.printCustomerDataForDelivery) {

                documentGeneratorBuilder.buildCharFilledLine('-');

                // Address rows wrap at twice maxChar, roughly the full width, because these rows
                // are bold only and not double width; both 42 and 43 columns give 42.
                int rawWidth = maxChar * 2;

                documentGeneratorBuilder.buildMultiLine(
                        kitchenDocument.customer.getName(),
                        Alignment.LEFT,
                        Format.FormatCodes.BOLD
                );

                documentGeneratorBuilder.buildMultiLine(
                        MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode()) +
                                ": " + kitchenDocument.customer.getFiscalId().trim(),
                        Alignment.LEFT,
                        Format.FormatCodes.BOLD
                );

                documentGeneratorBuilder.buildMultiLine(
                        kitchenDocument.customer.getPhone().trim(),
                        Alignment.LEFT,
                        Format.FormatCodes.BOLD
                );

                String[] aux = new String[1];

                // The delivery address stored on the document takes precedence; the customer's
                // composed address is used only when that is empty. Either one is trimmed before
                // wrapping.
                String addressDoc = !kitchenDocument.getDeliveryAddress().isEmpty() ?
                        kitchenDocument.getDeliveryAddress() : kitchenDocument.customer.getComposedAddress();

                aux[0] = addressDoc.trim();

                buildRawMultiLine(
                        documentGeneratorBuilder,
                        kitchenDocument,
                        aux,
                        rawWidth,
                        false,
                        Alignment.LEFT,
                        Format.FormatCodes.BOLD
                );

                String postalCodeCity = "";

                // Postal code and city follow the same precedence. Without a document value,
                // configuration.isUSA chooses between the customer's USA-style and default
                // formatting.
                if (!kitchenDocument.getDeliveryAddressCityPostalCode().isEmpty()) {
                    postalCodeCity = kitchenDocument.getDeliveryAddressCityPostalCode();
                } else {

                    if (configuration.isUSA()) {
                        postalCodeCity = kitchenDocument.customer.getPostalCodeAnCityUSA();
                    } else {
                        postalCodeCity = kitchenDocument.customer.getPostalCodeAndCity();
                    }
                }


                // Empty postal code and city, and empty delivery observations, are skipped rather
                // than printed as blank rows.
                if (!postalCodeCity.isEmpty()) {

                    aux = new String[1];
                    aux[0] = postalCodeCity.trim();
                    buildRawMultiLine(
                            documentGeneratorBuilder,
                            kitchenDocument,
                            aux,
                            rawWidth,
                            false,
                            Alignment.LEFT,
                            Format.FormatCodes.BOLD
                    );
                }

                if (!kitchenDocument.getDeliveryAddressObs().isEmpty()) {

                    aux = new String[1];
                    aux[0] = kitchenDocument.getDeliveryAddressObs().trim();

                    buildRawMultiLine(
                            documentGeneratorBuilder,
                            kitchenDocument,
                            aux,
                            rawWidth,
                            false,
                            Alignment.LEFT,
                            Format.FormatCodes.BOLD
                    );
                }

                documentGeneratorBuilder.buildCharFilledLine('-');

            } else {
                documentGeneratorBuilder.buildMultiLine(kitchenDocument.customer.getName(),
                        Alignment.CENTER, Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);
            }
        }

        // The shared service type heading is printed only when all lines share one type and no
        // change banner has already printed it. Tickets with mixed types instead label each line
        // inside buildLines.
        boolean linesWithSameServiceType = serviceTypeManager.linesHaveSameServiceType(kitchenDocument);

        if (!kitchenDocument.isChangingServiceType && linesWithSameServiceType) {
            buildHeaderServiceType(kitchenDocument, documentGeneratorBuilder, serviceTypeManager, Format.FormatCodes.BIG_SIZE,
                    Format.FormatCodes.DOUBLE_WIDTH);
        }

        documentGeneratorBuilder.buildCharFilledLine('=');

        String hour = DateUtils.getDateAndHourWithSecondsFormatted();

        // Printer names of 30 or more characters are cut to their first 28, so a 35-character name
        // prints as 28 characters. Seller names of 42 or more characters are likewise cut to 40.
        if (printerName.length() >= 30)
            printerName = printerName.substring(0, 28);

        String sellerName = kitchenDocument.getSellerName();
        if (sellerName.length() >= 42)
            sellerName = sellerName.substring(0, 40);

        // The printer name takes the left third and the time takes two thirds plus the remainder,
        // both bold. That is 14 and 28 with 42 columns, and 10 and 22 with 32 columns.
        documentGeneratorBuilder.buildTwoValuesLine(
                printerName,
                hour,
                sizeColumn,
                rest + (sizeColumn * 2),
                Alignment.LEFT, Alignment.RIGHT,
                new Format.FormatCodes[]{Format.FormatCodes.BOLD},
                new Format.FormatCodes[]{Format.FormatCodes.BOLD});

        // The seller is centered in a middle column spanning the full width, and the empty outer
        // columns get width zero; for example, 0, 42, 0 with 42 columns.
        documentGeneratorBuilder.buildThreeValuesLine(
                "",
                sellerName,
                "",
                0,
                (sizeColumn * 3) + rest,
                0,
                Alignment.LEFT,
                Alignment.CENTER,
                Alignment.RIGHT,
                new Format.FormatCodes[]{Format.FormatCodes.BOLD},
                new Format.FormatCodes[]{Format.FormatCodes.BOLD},
                new Format.FormatCodes[]{Format.FormatCodes.BOLD});
    }

    /**
     * Prints each given line as rows with the requested alignment and formats. Lines longer than
     * maxChar are wrapped through StringUtils.splitByLengthAndWords. When hasArrow is set and the
     * document changes table or document, " ->" is appended to every line whose text equals the
     * first one. This happens before the length check, so the arrow counts toward wrapping.
     */
    private void buildRawMultiLine(RawDocumentBuilder documentGeneratorBuilder, KitchenDocument kitchenDocument,
                                   String[] aliasLines, int maxChar, boolean hasArrow, Alignment alignment, Format.FormatCodes... formatCodes) {
        String arrow = " ->";

        for (String line : aliasLines) {
            //First line arrow for changing table/document
            if (hasArrow && (kitchenDocument.isChangingTable || kitchenDocument.isChangingDocument) &&
                    line.equals(aliasLines[0]))
                line += arrow;

            if (line.length() > maxChar) {
                String[] headerFexible = StringUtils.splitByLengthAndWords(line, maxChar, maxChar);
                for (String l : headerFexible)
                    documentGeneratorBuilder.buildSimpleLine(l, alignment, formatCodes);
            } else {
                documentGeneratorBuilder.buildSimpleLine(line, alignment, formatCodes);
            }
        }
    }

    /**
     * Prints the localized service type name, using the kitchen language when one is configured
     * and the shop language otherwise. Only the first matching type is considered. Its name is
     * skipped when the alias already contains the localized word for that type, so the type is not
     * repeated next to an alias that already states it.
     */
    private void buildHeaderServiceType(KitchenDocument kitchenDocument, RawDocumentBuilder documentGeneratorBuilder, ServiceTypeManager serviceTypeManager, Format.FormatCodes... formatCodes) {
        int kitchenServiceTypeLanguage;

        if (configuration.getShopConfiguration().kitchenLanguageId > 0)
            kitchenServiceTypeLanguage = configuration.getShopConfiguration().kitchenLanguageId;
        else
            kitchenServiceTypeLanguage = configuration.getShop().languageId;

        // Delivery and fulfilled delivery share one branch, and both check the alias for the
        // localized delivery word.
        if (serviceTypeManager.isTakeAway(kitchenDocument.serviceType) &&
                !kitchenDocument.getAlias().contains(getLocalizedMessage("TakeAway"))) {
            documentGeneratorBuilder.buildSimpleLine(serviceTypeManager.getServiceTypeNameFromLocal(kitchenDocument.serviceType,
                    kitchenServiceTypeLanguage, configuration.getCountryIsoCode()), Alignment.CENTER, formatCodes);
        } else if (serviceTypeManager.isPickup(kitchenDocument.serviceType) &&
                !kitchenDocument.getAlias().contains(getLocalizedMessage("PickUp"))) {
            documentGeneratorBuilder.buildSimpleLine(serviceTypeManager.getServiceTypeNameFromLocal(kitchenDocument.serviceType,
                    kitchenServiceTypeLanguage, configuration.getCountryIsoCode()), Alignment.CENTER, formatCodes);
        } else if ((serviceTypeManager.isDelivery(kitchenDocument.serviceType) || serviceTypeManager.isDeliveryFullfilled(kitchenDocument.serviceType))
                && !kitchenDocument.getAlias().contains(getLocalizedMessage("Delivery"))) {
            documentGeneratorBuilder.buildSimpleLine(serviceTypeManager.getServiceTypeNameFromLocal(kitchenDocument.serviceType,
                    kitchenServiceTypeLanguage, configuration.getCountryIsoCode()), Alignment.CENTER, formatCodes);
        } else if (serviceTypeManager.isDriveThru(kitchenDocument.serviceType) &&
                !kitchenDocument.getAlias().contains(getLocalizedMessage("DriveThrough"))) {
            documentGeneratorBuilder.buildSimpleLine(serviceTypeManager.getServiceTypeNameFromLocal(kitchenDocument.serviceType,
                    kitchenServiceTypeLanguage, configuration.getCountryIsoCode()), Alignment.CENTER, formatCodes);
        } else if (serviceTypeManager.isTable(kitchenDocument.serviceType) &&
                !kitchenDocument.getAlias().contains(getLocalizedMessage("Table"))) {
            documentGeneratorBuilder.buildSimpleLine(serviceTypeManager.getServiceTypeNameFromLocal(kitchenDocument.serviceType,
                    kitchenServiceTypeLanguage, configuration.getCountryIsoCode()), Alignment.CENTER, formatCodes);
        } else if (serviceTypeManager.isLocal(kitchenDocument.serviceType) &&
                !kitchenDocument.getAlias().contains(getLocalizedMessage("Local"))) {
            documentGeneratorBuilder.buildSimpleLine(serviceTypeManager.getServiceTypeNameFromLocal(kitchenDocument.serviceType,
                    kitchenServiceTypeLanguage, configuration.getCountryIsoCode()), Alignment.CENTER, formatCodes);
        }
    }

    /**
     * Resolves a message in the same kitchen-or-shop language the heading uses, so the alias
     * comparisons in buildHeaderServiceType test against the wording actually printed.
     */
    private String getLocalizedMessage(String ServiceName) {
        int kitchenServiceTypeLanguage;

        if (configuration.getShopConfiguration().kitchenLanguageId > 0)
            kitchenServiceTypeLanguage = configuration.getShopConfiguration().kitchenLanguageId;
        else
            kitchenServiceTypeLanguage = configuration.getShop().languageId;

        return MsgCloud.getLocalizedMessage(ServiceName, kitchenServiceTypeLanguage, configuration.getCountryIsoCode());
    }

    /**
     * Prints the item rows of the document's current lines. These are kitchen-order separators,
     * each product with its units, an optional return marker and a price, and menu wrappers. They
     * also include nested modifiers, a per-line service type when types are mixed, and optional
     * dashed rules. It runs once for the whole list or once per degustation group, and reads the
     * configuration field for currency decimals and march-order behavior.
     */
    private void buildLines(KitchenDocument kitchenDocument, RawDocumentBuilder documentGeneratorBuilder,
                            PrinterDevice printerDevice, ServiceTypeManager serviceTypeManager) {

        // 42 is used when there is no printer. Only the value 100 changes anything below,
        // selecting normal-size text instead of big text.
        int lineSizePercentage = 42;

        if (printerDevice != null)
            lineSizePercentage = printerDevice.kitchenLineSize;

        // Units print without trailing zeros and with at most two decimals: 2.0 gives "2", 1.5
        // gives "1.5" and 0.333 gives "0.33".
        DecimalFormat decimalFormat = new DecimalFormat("#####.##");
        // Starting at -1 makes the first line open a kitchen-order separator unless the whole
        // table is being changed; after that, a new separator follows each change of kitchenOrder
        // between consecutive lines.
        int separatorOrder = -1;

        buildDegustationMenuNameIfNecessary(kitchenDocument, documentGeneratorBuilder, lineSizePercentage, printerDevice);

        boolean hasLinesForSecondSituation = false;
        // Situations are indexed 1-based by the document's situation, and the length check avoids
        // reading past shorter arrays. Finding any line whose value there is 2 enables bold for
        // highlighted lines further down.
        for (KitchenLine degustationLine : kitchenDocument.getLines()) {
            if (degustationLine.getSituations().length >= kitchenDocument.situation && degustationLine.getSituations()[kitchenDocument.situation - 1] == 2) {
                hasLinesForSecondSituation = true;
                break;
            }
        }

        String lastMenuName = "";
        for (KitchenLine degustationLine : kitchenDocument.getLines()) {

            boolean isHighlighted = false;

            // A line is highlighted when its value for this situation is 1 or when it is a
            // comment. Highlighted names are upper-cased and, if the scan above found a value of
            // 2, also made bold.
            if (degustationLine.getSituations().length >= kitchenDocument.situation &&
                    degustationLine.getSituations()[kitchenDocument.situation - 1] == 1)
                isHighlighted = true;
            else if (degustationLine.isComment())
                isHighlighted = true;

            if (separatorOrder != degustationLine.kitchenOrder && !kitchenDocument.isChangingAllTable) {
                if (kitchenDocument.isMarchingOrder) {
                    documentGeneratorBuilder.buildCharFilledLine(' ');
                    // March-order tickets get a blank line, then a large left heading with the
                    // localized march-order word and the order number, then a dashed rule. A
                    // kitchenOrder of 999999 prints an empty heading instead.
                    documentGeneratorBuilder.buildSimpleLine(
                            degustationLine.kitchenOrder == 999999 ? "" : MsgCloud.getMessage("MarchOrder").toUpperCase() + " " +
                                    degustationLine.kitchenOrder, Alignment.LEFT,
                            Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);
                    documentGeneratorBuilder.buildCharFilledLine('-');
                } else {
                    // Other tickets show the order number at the end of a dashed rule, large and
                    // double width; a kitchenOrder of 999999 prints no number.
                    documentGeneratorBuilder.buildValueAtEndLine('-', degustationLine.kitchenOrder == 999999 ? "" :
                                    String.valueOf(degustationLine.kitchenOrder), new Format.FormatCodes[]{Format.FormatCodes.NORMAL},
                            new Format.FormatCodes[]{Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH});
                }
                separatorOrder = degustationLine.kitchenOrder;
            }

            Format.FormatCodes[] lineBoldFormat, lineNormalFormat;

            // With printKitchenLinesOnMarchOrder off, a march-order ticket stops after the first
            // line's separator, so only the first order heading prints and no item rows.
            if (kitchenDocument.isMarchingOrder && !configuration.getPosTypeConfiguration().printKitchenLinesOnMarchOrder)
                break;

            // A line size of 100 selects normal-size formats; any other value, including the
            // default 42, selects big size.
            boolean singleSizeLine = lineSizePercentage == 100;

            // lineBoldFormat styles the product name column; bold is added only when highlighting
            // is in effect as described above.
            if (hasLinesForSecondSituation && isHighlighted) {
                if (singleSizeLine)
                    lineBoldFormat = new Format.FormatCodes[]{Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD};
                else
                    lineBoldFormat = new Format.FormatCodes[]{Format.FormatCodes.BIG_SIZE, Format.FormatCodes.BOLD};
            } else {
                if (singleSizeLine)
                    lineBoldFormat = new Format.FormatCodes[]{Format.FormatCodes.NORMAL};
                else
                    lineBoldFormat = new Format.FormatCodes[]{Format.FormatCodes.BIG_SIZE};
            }

            String deviceModel = printerDevice != null ? printerDevice.getModel(): "";

            // lineNormalFormat styles the units column of ordinary lines and the empty leading
            // column of menu rows. DOT_MATRIX printers add COLOR_BLACK to it; other models get the
            // same size and bold choice without a color code.
            if (deviceModel.equals(ResourceGetter.Printer.DOT_MATRIX.getName())) {
                if (hasLinesForSecondSituation && isHighlighted)
                    if (singleSizeLine)
                        lineNormalFormat = new Format.FormatCodes[]{Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD,
                                Format.FormatCodes.COLOR_BLACK};
                    else
                        lineNormalFormat = new Format.FormatCodes[]{Format.FormatCodes.BIG_SIZE, Format.FormatCodes.BOLD,
                                Format.FormatCodes.COLOR_BLACK};
                else
                if (singleSizeLine)
                    lineNormalFormat = new Format.FormatCodes[]{Format.FormatCodes.NORMAL, Format.FormatCodes.COLOR_BLACK};
                else
                    lineNormalFormat = new Format.FormatCodes[]{Format.FormatCodes.BIG_SIZE, Format.FormatCodes.COLOR_BLACK};
            } else {
                if (hasLinesForSecondSituation && isHighlighted) {
                    if (singleSizeLine) {
                        lineNormalFormat = new Format.FormatCodes[]{Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD};
                    } else {
                        lineNormalFormat = new Format.FormatCodes[]{Format.FormatCodes.BIG_SIZE, Format.FormatCodes.BOLD};
                    }
                } else if (singleSizeLine) {
                    lineNormalFormat = new Format.FormatCodes[]{Format.FormatCodes.NORMAL};
                } else {
                    lineNormalFormat = new Format.FormatCodes[]{Format.FormatCodes.BIG_SIZE};
                }
            }

            String units = decimalFormat.format(degustationLine.units);
            // Negative units add a bracketed, upper-cased localized return label after the product
            // name, while the units column shows the signed value, such as "-1".
            String aux = degustationLine.units < 0 ? "(" + MsgCloud.getMessage("Return").toUpperCase() + ")" : "";

            String menuName = degustationLine.getMenuName();

            String amount = "";
            if (isHighlighted)
                menuName = menuName.toUpperCase();

            String productName = "";

            if (isHighlighted)
                productName = degustationLine.name.toUpperCase();
            else
                productName = degustationLine.name;

            // A price is printed only when the printer asks for prices and both the units and the
            // unit price are non-zero. The total is units times price in double arithmetic, for
            // example 3 × 2.50 = 7.5. It is formatted with the default currency's decimal count,
            // or 2 when no currency is set.
            if (printerDevice != null && printerDevice.printPricesPerLine && degustationLine.units != 0 &&
                    degustationLine.getPrice().compareTo(BigDecimal.ZERO) != 0) {

                amount = DecimalUtils.getAmountAsString(BigDecimal.valueOf(degustationLine.units * degustationLine.getPrice().doubleValue()),
                                configuration.getDefaultCurrency() != null ? configuration.getDefaultCurrency().decimalCount : 2);
            }

            // Menu components that are not degustation menu lines print a bracketed menu-name row,
            // then an indented product row whose modifiers start at indent 8. Every other line
            // prints one product row with modifiers at indent 4. Neither branch prints anything
            // when the whole table is being changed.
            if (degustationLine.isMenuProduct && !degustationLine.isDegustationMenu && !kitchenDocument.isChangingAllTable) {

                int sizeAmountColumnMenu = 9;
                int sizeMenuNameColumn = 6;

                // Column widths always add up to the document width. With 42 columns the product
                // row is 6 empty + 6 units + 30 name, or 6 + 6 + 21 + 9 with a price. The menu row
                // is 6 + 36, or 6 + 27 + 9 with a menu price.
                int numChars = documentGeneratorBuilder.getDocumentColumns() - (sizeMenuNameColumn + 6);
                int numCharsAMenu = documentGeneratorBuilder.getDocumentColumns() - sizeMenuNameColumn;

                String amountMenu = "";

                // The menu price is shown once per run of lines with the same menu name.
                // lastMenuName changes only when a price is printed, so with two consecutive lines
                // of one menu only the first shows it. The compared name is upper-cased when the
                // line is highlighted.
                if (printerDevice != null && printerDevice.printPricesPerLine && (lastMenuName.isEmpty() || !(lastMenuName.equals(menuName))) && degustationLine.menuAmount != null && degustationLine.menuAmount.compareTo(BigDecimal.ZERO) != 0) {
                    lastMenuName = menuName;
                    amountMenu = DecimalUtils.getAmountAsString(degustationLine.menuAmount,
                            configuration.getDefaultCurrency() != null ? configuration.getDefaultCurrency().decimalCount : 2);
                }

                if (!amount.isEmpty())
                    numChars = documentGeneratorBuilder.getDocumentColumns() - (sizeMenuNameColumn + 6 + sizeAmountColumnMenu);
                if (!amountMenu.isEmpty())
                    numCharsAMenu = documentGeneratorBuilder.getDocumentColumns() - (sizeMenuNameColumn + 9);

                if (amountMenu.isEmpty()) {
                    documentGeneratorBuilder.buildTwoValuesLine("", " [" + menuName + "]", sizeMenuNameColumn, numCharsAMenu, Alignment.RIGHT, Alignment.LEFT, lineNormalFormat, lineBoldFormat);
                } else {
                    documentGeneratorBuilder.buildThreeValuesLine("", " [" + menuName + "]",
                            amountMenu, sizeMenuNameColumn, numCharsAMenu, sizeAmountColumnMenu, Alignment.RIGHT, Alignment.LEFT, Alignment.RIGHT, lineNormalFormat, lineBoldFormat, lineBoldFormat);
                }


                if (amount.isEmpty())
                    documentGeneratorBuilder.buildThreeValuesLine("", units, " " + productName + aux, sizeMenuNameColumn, sizeMenuNameColumn, numChars, Alignment.RIGHT,
                            Alignment.RIGHT, Alignment.LEFT, new Format.FormatCodes[]{Format.FormatCodes.NORMAL},
                            lineBoldFormat, lineBoldFormat);
                else
                    documentGeneratorBuilder.buildFourValuesLine("", units, " " + productName + aux, amount, sizeMenuNameColumn, sizeMenuNameColumn, numChars,
                            sizeAmountColumnMenu, Alignment.RIGHT, Alignment.RIGHT, Alignment.LEFT, Alignment.RIGHT,
                            new Format.FormatCodes[]{Format.FormatCodes.NORMAL}, lineBoldFormat, lineBoldFormat, lineBoldFormat);

                //Modifiers (Second Level)
                buildModifiers(degustationLine.getModifiers(), 8, documentGeneratorBuilder, lineSizePercentage, printerDevice);

            } else if (!kitchenDocument.isChangingAllTable) {

                // Ordinary lines give 6 columns to units and the rest to the name. With a price
                // the name loses another 6 columns to a right-aligned price field, for example 6 +
                // 30 + 6 with 42 columns.
                int sizeMenuNameColumn = 6;
                int numChars = documentGeneratorBuilder.getDocumentColumns() - sizeMenuNameColumn;

                if (!amount.isEmpty())
                    numChars = documentGeneratorBuilder.getDocumentColumns() - (sizeMenuNameColumn * 2);

                if (amount.isEmpty())
                    documentGeneratorBuilder.buildTwoValuesLine(units, " " + productName + aux, sizeMenuNameColumn, numChars,
                            Alignment.RIGHT, Alignment.LEFT, lineNormalFormat, lineBoldFormat);
                else
                    documentGeneratorBuilder.buildThreeValuesLine(units, " " + productName + aux, amount, sizeMenuNameColumn, numChars,
                            sizeMenuNameColumn, Alignment.RIGHT, Alignment.LEFT, Alignment.RIGHT, lineNormalFormat, lineBoldFormat, lineNormalFormat);

                //Modifiers (First Level)
                buildModifiers(degustationLine.getModifiers(), 4, documentGeneratorBuilder, lineSizePercentage, printerDevice);
            }

            // When the document mixes service types, each line gets a label row indented 9 columns
            // naming its own type; types not matched by these checks get no label.
            if (!serviceTypeManager.linesHaveSameServiceType(kitchenDocument)) {
                int sizeMenuNameColumn = 9;
                int numChars = documentGeneratorBuilder.getDocumentColumns() - sizeMenuNameColumn;

                if (serviceTypeManager.isTakeAway(degustationLine.serviceType)) {
                    documentGeneratorBuilder.buildTwoValuesLine("", MsgCloud.getLocalizedMessage("TakeAway", configuration.getCountryIsoCode()), sizeMenuNameColumn, numChars,
                            Alignment.RIGHT, Alignment.LEFT, lineNormalFormat, lineBoldFormat);
                } else if (serviceTypeManager.isDriveThru(degustationLine.serviceType)) {
                    documentGeneratorBuilder.buildTwoValuesLine("", MsgCloud.getLocalizedMessage("DriveThrough", configuration.getCountryIsoCode()), sizeMenuNameColumn, numChars,
                            Alignment.RIGHT, Alignment.LEFT, lineNormalFormat, lineBoldFormat);
                } else if (serviceTypeManager.isPickup(degustationLine.serviceType)) {
                    documentGeneratorBuilder.buildTwoValuesLine("", MsgCloud.getMessage("PickUp"), sizeMenuNameColumn, numChars,
                            Alignment.RIGHT, Alignment.LEFT, lineNormalFormat, lineBoldFormat);
                } else if (serviceTypeManager.isDelivery(degustationLine.serviceType) || degustationLine.serviceType == 7) {
                    // Pickup and delivery labels come from MsgCloud.getMessage without a country
                    // code, unlike the takeaway and drive-through labels; this branch also matches
                    // a serviceType of 7.
                    documentGeneratorBuilder.buildTwoValuesLine("", MsgCloud.getMessage("Delivery"), sizeMenuNameColumn, numChars,
                            Alignment.RIGHT, Alignment.LEFT, lineNormalFormat, lineBoldFormat);
                }
            }

            // A specialLineAfter value of 1 closes the line with a dashed rule.
            if (degustationLine.specialLineAfter == 1)
                documentGeneratorBuilder.buildCharFilledLine('-');
        }
    }


    /**
     * Prints the degustation menu heading when the document carries a menu name. A line size of
     * 100 gives a normal style; any other value gives bold big text.
     */
    private void buildDegustationMenuNameIfNecessary(KitchenDocument kitchenDocument, RawDocumentBuilder documentGeneratorBuilder, int lineSizePercentage, PrinterDevice printerDevice) {
        if (kitchenDocument.getDegustationMenuName() != null) {
            Format.FormatCodes[] menuNameStyle;

            if (lineSizePercentage == 100)
                menuNameStyle = new Format.FormatCodes[]{Format.FormatCodes.NORMAL};
            else
                menuNameStyle = new Format.FormatCodes[]{Format.FormatCodes.BOLD, Format.FormatCodes.BIG_SIZE};

            BigDecimal menuAmount = BigDecimal.ZERO;

            // The price column appears only when the printer prints prices and the document's menu
            // amount is non-zero; otherwise the name is printed alone, upper-cased.
            if (printerDevice != null && printerDevice.printPricesPerLine)
                menuAmount = kitchenDocument.getDegustationMenuAmount();

            if (menuAmount.compareTo(BigDecimal.ZERO) != 0) {
                // The name gets all but 9 columns and the amount gets the last 9, for example 33
                // and 9 on a 42-column printer; here the name keeps its original case.
                int size = documentGeneratorBuilder.getDocumentColumns() - 9;
                documentGeneratorBuilder.buildTwoValuesLine(
                        kitchenDocument.getDegustationMenuName(),
                        DecimalUtils.getAmountAsString(menuAmount,
                                configuration.getDefaultCurrency() != null ? configuration.getDefaultCurrency().decimalCount : 2),
                        size,
                        9,
                        Alignment.LEFT,
                        Alignment.RIGHT,
                        menuNameStyle,
                        menuNameStyle);
            } else {
                documentGeneratorBuilder.buildSimpleLine(kitchenDocument.getDegustationMenuName().toUpperCase(), Alignment.LEFT, menuNameStyle);
            }
        }
    }


    /**
     * Prints a modifier list and, through recursion, each modifier's own modifiers with the indent
     * grown by 4. First-level modifiers under an ordinary line start at indent 4, their children
     * at 8, and so on. Each row has an empty indent column, a units column, the text and an
     * optional price.
     */
    private void buildModifiers(DocumentLines modifiers, int offsetTextNormal, RawDocumentBuilder builder, int lineSizePercentage,
                                PrinterDevice printerDevice) {
        DecimalFormat decimalFormat = new DecimalFormat("#####.##");

        for (int j = 0; j < modifiers.size(); j++) {
            final DocumentLine modifierLine = modifiers.get(j);

            final String modifierUnits;
            final String shiftedModifier;
            String modifierAmount = "";

            // Units of exactly 1 are left blank so only other quantities appear; for example, 2
            // prints "2" and 0.5 prints "0.5".
            if (modifierLine.getUnits() == 1.0d)
                modifierUnits = "";
            else
                modifierUnits = decimalFormat.format(modifierLine.getUnits());

            // The portion name follows the product name, and the two leading spaces indent the
            // text inside its column.
            String portionName = ModifierPortionType.getPortionName(modifierLine.portionId);

            //modifiers text
            shiftedModifier = "  " + modifierLine.getProductName() + " " + portionName;

            // Uses the same price rule as product lines: the printer setting is on, price and
            // units are non-zero, and the total is units times price.
            if (printerDevice != null && printerDevice.printPricesPerLine && modifierLine.getPrice().compareTo(BigDecimal.ZERO) != 0 &&  modifierLine.getUnits() != 0)
                modifierAmount = DecimalUtils.getAmountAsString(BigDecimal.valueOf(modifierLine.getUnits() * modifierLine.getPrice().doubleValue()),
                        configuration.getDefaultCurrency() != null ? configuration.getDefaultCurrency().decimalCount : 2);

            // Widths add up to the document width: indent + 6 units + text + price. With 42
            // columns and indent 4 the text gets 32 columns, or 23 when a 9-column price is
            // present; at indent 8 it gets 28.
            int sizeMultiplierColumn = 6;
            int sizeAmountColumn = modifierAmount.isEmpty() ? 0 : 9;
            int numCharsRestColumns = builder.getDocumentColumns() - sizeMultiplierColumn - sizeAmountColumn;
            int numCharsText = numCharsRestColumns - offsetTextNormal;

            Format.FormatCodes[] lineNormalFormat, lineBoldFormat;

            boolean singleSizeLine = lineSizePercentage == 100;

            // A kitchenPrint value of 2 makes the modifier bold. A line size of 100 keeps normal
            // size; other sizes use big text. lineBoldFormat styles the units, text and price
            // columns.
            if (singleSizeLine)
                if (modifierLine.kitchenPrint == 2)
                    lineBoldFormat = new Format.FormatCodes[]{Format.FormatCodes.BOLD};
                else
                    lineBoldFormat = new Format.FormatCodes[]{Format.FormatCodes.NORMAL};
            else
            if (modifierLine.kitchenPrint == 2)
                lineBoldFormat = new Format.FormatCodes[]{Format.FormatCodes.BIG_SIZE, Format.FormatCodes.BOLD};
            else
                lineBoldFormat = new Format.FormatCodes[]{Format.FormatCodes.BIG_SIZE};

            String deviceModel = printerDevice != null ? printerDevice.getModel() : "";

            // On DOT_MATRIX printers COLOR_RED is added to lineNormalFormat, which styles only the
            // empty indent column of each modifier row.
            if (deviceModel.equals(ResourceGetter.Printer.DOT_MATRIX.getName())) {
                if (singleSizeLine)
                    if (modifierLine.kitchenPrint == 2)
                        lineNormalFormat = new Format.FormatCodes[]{Format.FormatCodes.BOLD, Format.FormatCodes.COLOR_RED};
                    else
                        lineNormalFormat = new Format.FormatCodes[]{Format.FormatCodes.NORMAL, Format.FormatCodes.COLOR_RED};
                else if (modifierLine.kitchenPrint == 2)
                    lineNormalFormat = new Format.FormatCodes[]{Format.FormatCodes.BIG_SIZE, Format.FormatCodes.BOLD,
                            Format.FormatCodes.COLOR_RED};
                else
                    lineNormalFormat = new Format.FormatCodes[]{Format.FormatCodes.BIG_SIZE, Format.FormatCodes.COLOR_RED};
            } else {
                if (singleSizeLine)
                    if (modifierLine.kitchenPrint == 2)
                        lineNormalFormat = new Format.FormatCodes[]{Format.FormatCodes.BOLD};
                    else
                        lineNormalFormat = new Format.FormatCodes[]{Format.FormatCodes.NORMAL};
                else if (modifierLine.kitchenPrint == 2)
                    lineNormalFormat = new Format.FormatCodes[]{Format.FormatCodes.BIG_SIZE, Format.FormatCodes.BOLD};
                else
                    lineNormalFormat = new Format.FormatCodes[]{Format.FormatCodes.BIG_SIZE};
            }

            if (modifierAmount.isEmpty()) {
                // Only modifiers without a product size and without a price are wrapped. Each
                // wrapped piece becomes its own row and repeats the units value. Sized modifiers
                // print on a single row.
                if (modifierLine.productSizeId == 0) {
                    String[] lines = StringUtils.splitByLengthAndWords(shiftedModifier, numCharsText, numCharsText);
                    for (String l : lines)
                        builder.buildThreeValuesLine("", modifierUnits, l, offsetTextNormal, sizeMultiplierColumn,
                                numCharsText, Alignment.LEFT,
                                Alignment.RIGHT, Alignment.LEFT, lineNormalFormat, lineBoldFormat, lineBoldFormat);
                } else {
                    builder.buildThreeValuesLine("",
                            modifierUnits,
                            shiftedModifier,
                            offsetTextNormal,
                            sizeMultiplierColumn,
                            numCharsText,
                            Alignment.LEFT,
                            Alignment.RIGHT,
                            Alignment.LEFT,
                            lineNormalFormat,
                            lineBoldFormat,
                            lineBoldFormat);
                }
            } else {
                // Priced modifiers always print on one row, with the price right-aligned in its 9
                // columns.
                builder.buildFourValuesLine("",
                        modifierUnits,
                        shiftedModifier,
                        modifierAmount,
                        offsetTextNormal,
                        sizeMultiplierColumn,
                        numCharsText,
                        sizeAmountColumn,
                        Alignment.LEFT,
                        Alignment.RIGHT,
                        Alignment.LEFT,
                        Alignment.RIGHT,
                        lineNormalFormat,
                        lineBoldFormat,
                        lineBoldFormat,
                        lineBoldFormat);
            }


            // Recursion stops at a modifier whose nested list is empty, since the loop then runs
            // zero times.
            buildModifiers(modifierLine.getModifiers(), offsetTextNormal + 4, builder, lineSizePercentage, printerDevice);
        }
    }

    /**
     * Observations print below a blank line and a dashed rule, under a bold localized heading,
     * with the text wrapped by buildMultiLine; nothing is printed when the comments are empty.
     */
    private void buildComments(KitchenDocument kitchenDocument, RawDocumentBuilder documentGeneratorBuilder) {
        if (!kitchenDocument.getComments().isEmpty()) {
            documentGeneratorBuilder.buildCharFilledLine(' ');
            documentGeneratorBuilder.buildCharFilledLine('-');
            documentGeneratorBuilder.buildSimpleLine(MsgCloud.getMessage("Observations") + ":", Alignment.LEFT, Format.FormatCodes.BOLD);
            documentGeneratorBuilder.buildMultiLine(kitchenDocument.getComments(), Alignment.LEFT, Format.FormatCodes.NORMAL);
        }
    }

    /**
     * A non-empty message is printed centered in big double-width text after a blank line.
     */
    private void buildMessage(KitchenDocument kitchenDocument, RawDocumentBuilder documentGeneratorBuilder) {
        if (!kitchenDocument.getMessage().isEmpty()) {
            documentGeneratorBuilder.buildCharFilledLine(' ');
            documentGeneratorBuilder.buildSimpleLine(kitchenDocument.getMessage(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);
        }
    }

    /**
     * Consumption-mode heading. When the service number is 0 the alias is printed alone, centered.
     * Otherwise the alias takes the left two thirds plus the remainder and the number takes the
     * right third, for example 28 and 14 with 42 columns. An '=' rule and a blank line follow.
     */
    private void buildConsumptionsHeader(KitchenDocument kitchenDocument, RawDocumentBuilder documentGeneratorBuilder) {

        int sizeColumn = documentGeneratorBuilder.getDocumentColumns() / 3;
        int rest = documentGeneratorBuilder.getDocumentColumns() % 3;

        String alias = StringUtils.extractAliasFromAliasSet(kitchenDocument.getAlias());
        int serviceNumber =  StringUtils.extractServiceNumberFromAliasSet(kitchenDocument.getAlias());

        if (serviceNumber == 0) {
            documentGeneratorBuilder.buildSimpleLine(alias, Alignment.CENTER, Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH);
        } else {

            documentGeneratorBuilder.buildTwoValuesLine(
                    alias,
                    serviceNumber + "",
                    sizeColumn * 2 + rest,
                    sizeColumn,
                    Alignment.LEFT, Alignment.RIGHT,
                    new Format.FormatCodes[] {Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH},
                    new Format.FormatCodes[] {Format.FormatCodes.BIG_SIZE, Format.FormatCodes.DOUBLE_WIDTH});
        }

        documentGeneratorBuilder.buildCharFilledLine('=');
        documentGeneratorBuilder.buildCharFilledLine(' ');
    }

    /**
     * Prints each line's name centered in bold, big, double-width text, upper-cased when the
     * line's value for this situation is 1; comments are not treated as highlighted here.
     */
    private void buildConsumptionsLines(KitchenDocument kitchenDocument, RawDocumentBuilder documentGeneratorBuilder,
                                        PrinterDevice printerDevice) {

        for (KitchenLine kitchenLine : kitchenDocument.getLines()) {

            boolean isHighlighted = false;
            if (kitchenLine.getSituations().length >= kitchenDocument.situation &&
                    kitchenLine.getSituations()[kitchenDocument.situation - 1] == 1)
                isHighlighted = true;

            // Any negative units value adds the fixed prefix "-1x ", whatever the actual quantity.
            String line =  kitchenLine.units < 0 ? "-1x ": "" ;

            if (isHighlighted)
                line += kitchenLine.name.toUpperCase();
            else
                line += kitchenLine.name;

            documentGeneratorBuilder.buildSimpleLine(
                    line,
                    Alignment.CENTER,
                    Format.FormatCodes.BOLD, Format.FormatCodes.DOUBLE_WIDTH, Format.FormatCodes.BIG_SIZE);

            // A line size of 101 is passed, so modifiers use the big, non-single-size formats,
            // starting at indent 4.
            if (!kitchenLine.getModifiers().isEmpty())
                buildModifiers(kitchenLine.getModifiers(), 4, documentGeneratorBuilder, 101, printerDevice);
        }
    }


    /**
     * Graphic ticket path: KitchenPrintGenerator renders the whole ticket into one bitmap, which
     * is encoded for the printer model. The bitmap is then wrapped with the melody or drawer
     * sequence, the image command, optional sound and the cut. printerDevice is non-null here
     * because only a graphic-mode device reaches this method.
     */
    private byte[] generateRawGraphicDocument(KitchenDocument kitchenDocument, IConfiguration configuration, ServiceTypeManager serviceTypeManager, PrinterDevice printerDevice) {

        Locale locale = Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode());
        int deviceHorizontalDots = printerDevice.horizontalDots;

        KitchenPrintGeneratorHelper.setHorizontalDots(deviceHorizontalDots);

        // Unlike the text path, the fallback name uses the printer's own situation number rather
        // than the document's.
        String printerName = printerDevice.getDeviceName().isEmpty() ? MsgCloud.getMessage("Situation") + " " +  printerDevice.situation
                : printerDevice.getDeviceName();

        KitchenPrintGenerator kitchenPrint = new KitchenPrintGenerator(printerDevice.printPricesPerLine);

        boolean printKitchenQR;
        // The QR condition matches the text path, but here it is passed to the bitmap generator
        // instead of being appended as a separate image.
        printKitchenQR = kitchenDocument.documentId != null && configuration.getPosType().getPosTypeConfiguration().isPrintKitchenQR();

        Bitmap bitmap = kitchenPrint.generateDocument(kitchenDocument, configuration, configuration.getShop(), printerName, deviceHorizontalDots,
                printerDevice.kitchenLineSize, printKitchenQR, printerDevice.isExtraSpaceAdded(), printerDevice.printCustomerDataForDelivery,
                serviceTypeManager);

        ImageInfo ii;
        // Encoding matches the failure notice: PNG bytes for Star and Ingenico DX8000,
        // black-and-white pixels for other models.
        if (printerDevice.isStarPrinter() || printerDevice.isIngenicoDX8000Printer()) {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
            ii = new ImageInfo(bs.toByteArray(), bitmap.getWidth(), bitmap.getHeight());
        } else {
            ii = new ImageInfo(ImageUtil.getBWImagePixels(bitmap, 200), bitmap.getWidth(), bitmap.getHeight());
        }

        IPrinterSequencesBuilder printerSequencesBuilder = PrinterSequencesBuilderFactory.createBuilder(printerDevice.getModel());

        RawDocumentBuilder documentGeneratorBuilder = new RawDocumentBuilder(printerDevice.numCols, printerDevice.horizontalDots,
                locale, printerSequencesBuilder);

        // Uses the same melody-or-drawer rule as the text path, emitted before the image.
        if (printerDevice.melodyBox && !printerDevice.getModel().equals(ResourceGetter.Printer.SOL1080.getName())) {
            byte[] auxiliaryMelodyBox = printerDevice.getMelodyBoxSeqInBytes();

            if (auxiliaryMelodyBox == null || auxiliaryMelodyBox.length == 0){
                documentGeneratorBuilder.buildOpenDrawer();
            } else {
                documentGeneratorBuilder.buildManualSequence(auxiliaryMelodyBox);
            }
        }

        if (printerDevice.isIngenicoDX8000Printer()) {
            documentGeneratorBuilder.buildPrintLargeImageCommand(ii.imagePixels);
        } else {
            documentGeneratorBuilder.buildPrintLargeImageCommand(ii);
        }

        if (printerDevice.playSoundIndex > 0)
            documentGeneratorBuilder.buildPlaySoundSequence(printerDevice.playSoundIndex);

        documentGeneratorBuilder.buildCutPaper();

        return documentGeneratorBuilder.getGeneratedDocument();
    }

    /**
     * Returns true as soon as one line is a degustation menu with a non-empty menu name; an empty
     * document returns false.
     */
    private boolean documentHasDegustationMenus(KitchenDocument kitchenDocument) {
        boolean hasDegustationMenus = false;
        for (KitchenLine line : kitchenDocument.getLines()) {
            if (line.isDegustationMenu && !"".equals(line.getMenuName())) {
                hasDegustationMenus = true;
                break;
            }
        }
        return hasDegustationMenus;
    }

    /**
     * Fills the map, keyed by kitchen order and then by menu name, with the document's lines. A
     * non-empty menu name stays in the group where it first appeared, even when later lines of
     * that menu have another kitchen order. For example, L1 (order 1, menu M), L2 (order 1, no
     * name), L3 (order 2, M) and L4 (order 2, no name) give {1: {M: [L1, L3], "": [L2]}, 2: {"":
     * [L4]}}.
     */
    private void fillDegustationMenus(KitchenDocument kitchenDocument, HashMap<Integer, HashMap<String, List<KitchenLine>>> degustationMenus) {
        HashMap<String, List<KitchenLine>> degustationMenuHelper = new HashMap<>();

        for (KitchenLine originalLine : kitchenDocument.getLines()) {
            if (!degustationMenus.containsKey(originalLine.kitchenOrder)) {
                degustationMenus.put(originalLine.kitchenOrder, new HashMap<>());
            }

            // A menu name seen before is appended to its first list. An entry for this kitchen
            // order was still created above, so an order holding only such lines ends with an
            // empty inner map.
            if (degustationMenuHelper.containsKey(originalLine.getMenuName())) {
                List<KitchenLine> degustationMenuLines = degustationMenuHelper.get(originalLine.getMenuName());

                if (degustationMenuLines != null) {
                    degustationMenuLines.add(originalLine);
                }

            } else {
                HashMap<String, List<KitchenLine>> menuOrderLines = degustationMenus.get(originalLine.kitchenOrder);

                if (menuOrderLines != null) {
                    if (!menuOrderLines.containsKey(originalLine.getMenuName())) {
                        menuOrderLines.put(originalLine.getMenuName(), new ArrayList<>());
                    }

                    List<KitchenLine> degustationMenuLines = menuOrderLines.get(originalLine.getMenuName());

                    if (degustationMenuLines != null) {
                        degustationMenuLines.add(originalLine);
                    }

                    // Empty names are not remembered, so unnamed lines are grouped separately
                    // under each kitchen order.
                    if (!originalLine.getMenuName().isEmpty()) degustationMenuHelper.put(originalLine.getMenuName(), degustationMenuLines);
                }
            }
        }
    }

}
