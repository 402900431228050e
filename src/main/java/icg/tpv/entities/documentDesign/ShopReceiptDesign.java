package icg.tpv.entities.documentDesign;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.localization.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * The receipt design of the shop, as the receipt design loader reads it: the shop and company
 * fields shown in the header, the properties, the customer fields, and the free lines of the
 * header, footer, gift ticket and vouchers.
 */
public class ShopReceiptDesign {
    public List<ReceiptDesign> shopHeaderLines = new ArrayList<>();
    public List<ReceiptDesign> properties = new ArrayList<>();
    public List<ReceiptDesign> customerLines = new ArrayList<>();
    public List<ReceiptDesign> headerLines = new ArrayList<>();
    public List<ReceiptDesign> footerLines = new ArrayList<>();
    public List<ReceiptDesign> giftTicketLines = new ArrayList<>();
    public List<ReceiptDesign> voucherLines = new ArrayList<>();

    /** The property that keeps how modifiers print. */
    private static final int PRINT_MODIFIERS_PROPERTY = 32;
    /**
     * The property that prints the EAN-13 barcode on the scale screen's receipts (the "Barcode"
     * check of the design screen, whose edition button edits it); its description is the prefix.
     */
    private static final int HIOSCALE_BARCODE_PREFIX_PROPERTY = 23;
    /** The prefix used without that property: 20 is kept for codes of the shop's own use. */
    private static final String DEFAULT_HIOSCALE_BARCODE_PREFIX = "2000000";
    private static final int PRINT_ZERO_PRICE_PRODUCTS_PROPERTY = 110;

    public List<ReceiptDesign> getShopVisibleHeaderLines() {
        return shopHeaderLines;
    }

    public List<ReceiptDesign> getReceiptDesignProperties() {
        return properties;
    }

    public List<ReceiptDesign> getCustomerVisibleLines() {
        return customerLines;
    }

    public List<ReceiptDesign> getHeaderLines() {
        return headerLines;
    }

    public List<ReceiptDesign> getFooterLines() {
        return footerLines;
    }

    public List<ReceiptDesign> getGiftTicketLines() {
        return giftTicketLines;
    }

    public List<ReceiptDesign> getVoucherLines() {
        return voucherLines;
    }

    public boolean hasProperty(int lineType) {
        return getLineByType(lineType, properties) != null;
    }

    public boolean hasShopProperty(int lineType) {
        return getLineByType(lineType, shopHeaderLines) != null;
    }

    /**
     * Whether a customer field is shown: its line is kept with "1".
     */
    public boolean isCustomerPropertyChecked(int lineType) {
        ReceiptDesign line = getLineByType(lineType, customerLines);
        return line != null && "1".equals(line.getDescription());
    }

    /**
     * Whether the customer fields to show were ever saved; until then all of them are shown.
     */
    public boolean existSavedCustomerProperties() {
        return !customerLines.isEmpty();
    }

    /**
     * The language a property (20 for the lines, 29 for the receipt in another language) prints
     * in: its id as text ("0" when it has none) or, asName, the name of the language (empty when
     * it has none).
     */
    public String getPrintLinesLanguageId(int lineType, boolean asName) {
        int languageId = 0;
        ReceiptDesign line = getLineByType(lineType, properties);
        if (line != null) {
            try {
                languageId = Integer.parseInt(line.getDescription().trim());
            } catch (NumberFormatException e) {
                languageId = 0;
            }
        }
        if (!asName)
            return String.valueOf(languageId);
        Language language = Language.getLanguageById(languageId);
        return language == null ? "" : language.getName();
    }

    /**
     * The language the lines print in: the one of property 20, or the language of the program
     * when the design sets none.
     */
    public int getPrintLinesLanguageId() {
        int languageId = Integer.parseInt(getPrintLinesLanguageId(20, false));
        return languageId > 0 ? languageId : MsgCloud.getLanguageId();
    }

    /**
     * The first line of the given type, or null.
     */
    public static ReceiptDesign getLineByType(int lineType, List<ReceiptDesign> lines) {
        if (lines != null) {
            for (ReceiptDesign line : lines) {
                if (line.lineType == lineType)
                    return line;
            }
        }
        return null;
    }

    /**
     * How modifiers print, from property 32 of the given properties; with each its price when the
     * design does not say.
     */
    public static PrintModifiersType getPrintModifiersType(List<ReceiptDesign> properties) {
        ReceiptDesign line = getLineByType(PRINT_MODIFIERS_PROPERTY, properties);
        if (line == null)
            return PrintModifiersType.WITH_DETAILED_PRICE;
        try {
            return PrintModifiersType.getById(Integer.parseInt(line.getDescription().trim()));
        } catch (NumberFormatException e) {
            return PrintModifiersType.WITH_DETAILED_PRICE;
        }
    }

    /**
     * The first seven digits of the EAN-13 barcodes the scale screen prints for a sale, from
     * the given properties, or 2000000 when they set none.
     */
    public static String getHioScalePrintBarCodePrefix(List<ReceiptDesign> properties) {
        ReceiptDesign line = getLineByType(HIOSCALE_BARCODE_PREFIX_PROPERTY, properties);
        if (line == null || line.getDescription().trim().isEmpty())
            return DEFAULT_HIOSCALE_BARCODE_PREFIX;
        return line.getDescription().trim();
    }

    /**
     * How products with price zero print (a PrintZeroPriceProductsOption id), from property 110
     * of the given properties; a design without it prints them all when property 25 (print the
     * products with price zero) is set and leaves them out otherwise.
     */
    public static int getPrintWithPriceZero(List<ReceiptDesign> properties, boolean printProductsWithPriceZero) {
        int legacy = printProductsWithPriceZero ? PrintZeroPriceProductsOption.PRINT_ALL.id : PrintZeroPriceProductsOption.DONT_PRINT.id;
        ReceiptDesign line = getLineByType(PRINT_ZERO_PRICE_PRODUCTS_PROPERTY, properties);
        if (line == null)
            return legacy;
        try {
            return PrintZeroPriceProductsOption.getById(Integer.parseInt(line.getDescription().trim())).id;
        } catch (NumberFormatException e) {
            return legacy;
        }
    }
}
