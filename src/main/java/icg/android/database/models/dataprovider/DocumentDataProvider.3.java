package icg.android.database.models.dataprovider;

import android.content.Context;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.carrier.Carrier;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.documentDesign.PrintModifiersType;
import icg.tpv.entities.documentDesign.ReceiptDesign;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;
import icg.tpv.entities.image.ImageInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the header, customer, provider, line and design data a receipt is printed from. Most
 * text getters turn null into an empty string, but DataProviderKeyValue getters may return null.
 */
public class DocumentDataProvider {
    private boolean linesHaveSameServiceType = true;

    private boolean shopHeaderExtracted = false;
    private byte[] shopLogo;
    private byte[] headerImage;
    private byte[] footerImage;
    private String imageUrl;
    private String giftIsNotInvoice;
    private String blockToPrint;
    private Context context;

    /**
     * Shop company header name
     */
    private String shopName;
    /**
     * Shop company header fiscal name
     */
    private String shopFiscalName;
    /**
     * Shop company header fiscal id
     */
    private String shopFiscalId;
    /**
     * Shop company header adress
     */
    private String shopAdress;
    /**
     * Shop company header city and postal code
     */
    private String shopCityPostalCode;
    /**
     * Shop company header email
     */
    private String shopEmail;
    /**
     * Shop company header phone
     */
    private String shopPhone;

    /**
     * Company header data
     */
    private String companyName;
    private String companyFiscalName;
    private String companyFiscalId;
    private String companyAdress;
    private String companyCityPostalCode;
    private String companyEmail;
    private String companyPhone;
    private String companySocialCapital;

    /**
     * Document type name
     */
    private String documentName;

    /**
     * Document number
     */
    private DataProviderKeyValue documentNumber;

    /**
     * Document alias
     */
    private DataProviderKeyValue documentAlias;
    private boolean isTakeAway = false;
    private boolean isDelivery = false;
    private boolean isDriveThrough = false;
    private boolean isFromExternalChannel = false;
    private boolean isGiftDocument = false;

    private IDataProviderImageProvider imageProvider;

    /**
     * Duplicate literal; the document is a duplicate when it is not empty
     */
    private String dupLiteral;

    /**
     * Customer data
     */
    private boolean hasCustomer;
    private DataProviderKeyValue customerName;
    private DataProviderKeyValue customerFiscalId;
    private String customerAddress;
    private String customerAddressObs;
    private String customerCityPostalCode;
    private String customerPhone;
    private String customerCountry;
    private DataProviderKeyValue customerNAFCode;
    private DataProviderKeyValue customerTVA;
    private int customerFiscalIdType;

    /**
     * Provider data
     */
    private boolean hasProvider;
    private String providerName;
    private DataProviderKeyValue providerFiscalId;
    private String providerAddress;
    private String providerCityPostalCode;

    /**
     * Document data
     */
    private DocumentHeader documentHeader;
    private int documentLanguageId;
    private int sellerId;
    private DataProviderKeyValue sellerName;
    private String kioskTableNumber;

    /**
     * Document tableServices
     */
    private DataProviderKeyValue table;
    private DataProviderKeyValue tableBar;
    private DataProviderKeyValue coverNumber;
    private DataProviderKeyValue room;
    private DataProviderKeyValue amountByCover;
    private boolean isTableAssigned;
    private int covers;
    private int serviceNumber;
    private String date;
    private String time;
    private String createTime;
    private String deliveryDate;
    private String deliveryTime;
    private List<DataProviderKeyValue> settledDocuments;
    private String settledDocumentsLiteral;
    private DataProviderKeyValue concept;
    private DataProviderKeyValue cashOutReason;
    private DataProviderKeyValue cashTransPaymentMean;
    private boolean hasTransactionChange;
    private DataProviderKeyValue cashTransTendered;
    private DataProviderKeyValue cashTransChange;

    private List<ReceiptDesign> designShopHeaderLines;
    private List<ReceiptDesign> designFreeHeaderLines;
    private List<ReceiptDesign> designFreeBottomLines;
    private List<ReceiptDesign> designGiftTicketLines;

    private String productsCount;
    private String linesCount;
    private String itemsCount;

    private final IConfiguration configuration;
    private List<DataProviderDocLineValue> documentProcessedLines;
    private String copyName;
    private boolean isDocumentSubtotalized = false;
    private Document document;
    private DocumentLines documentLines;

    /**
     * Type 31 is the same id that isDontPrintCustomerData treats as always hiding customer data.
     */
    public boolean isShrinkage() {
        return document.getHeader().documentTypeId == 31;
    }

    public boolean isAustralia() {
        return configuration.isAustralia();
    }

    public boolean isColombia() {
        return configuration.isColombia();
    }

    public boolean isParaguay() {
        return configuration.isParaguay();
    }

    public boolean isHonduras() {
        return configuration.isHonduras();
    }

    /**
     * Angola configurations also report true here, while isAngola reports only Angola.
     */
    public boolean isPortugal() {
        return configuration.isPortugal() || configuration.isAngola();
    }

    public boolean isAngola() {
        return configuration.isAngola();
    }

    public boolean isEcuador() {
        return configuration.isEcuador();
    }

    public boolean isFrance() {
        return configuration.isFrance();
    }

    public boolean isHungary() {
        return configuration.isHungary();
    }

    public boolean isMalta() {
        return configuration.isMalta();
    }

    public boolean isBelgium() {
        return configuration.isBelgium();
    }

    public boolean isCostaRica() {
        return configuration.isCostaRica();
    }

    public boolean isSweden() {
        return configuration.isSweden();
    }

    public boolean isGreece() {
        return configuration.isGreece();
    }

    /**
     * Read from the local configuration on every call, not cached.
     */
    public boolean isDemo() {
        return configuration.getLocalConfiguration().isDemo;
    }

    public boolean isTakeAway() {
        return isTakeAway;
    }
    public boolean isDelivery() {
        return isDelivery;
    }
    public boolean isDriveThrough() {
        return isDriveThrough;
    }
    public boolean isFromExternalChannel() {
        return isFromExternalChannel;
    }

    public boolean linesHaveSameServiceType() {
        return linesHaveSameServiceType;
    }

    /**
     * An empty document never counts as all omnichannel. Only lines of type 0 or 5 must be
     * omnichannel; other line types are ignored. serviceTypeManager must be assigned before this
     * runs.
     */
    public boolean areAllLinesOmnichannel() {
        if (documentLines.isEmpty()) {
            return false;
        }

        for (DocumentLine line : documentLines){
            boolean isOmnichannelLine = serviceTypeManager.isOmnichannel(line);
            if (!isOmnichannelLine &&
                    (line.lineType == 0 || line.lineType == 5)) {
                return false;
            }
        }

        return true;
    }

    private List<Carrier> carriers;
    public ServiceTypeManager serviceTypeManager;
    /**
     * A null carrier list yields a new empty list on each call, so items added to the returned
     * list are not kept.
     */
    public List<Carrier> getCarriers() {
        return carriers == null ? new ArrayList<>() : carriers;
    }


    /**
     * The alias value and the service type name are compared as they are, ignoring case only. A
     * null alias is never a match.
     */
    public boolean aliasIsTakeAwayLiteral() {
        if (getDocumentAlias() == null)
            return false;

        String serviceTypeNameWithoutDots = getServiceTypeName();
        String aliasWithoutDots = getDocumentAlias().getValue();

        return serviceTypeNameWithoutDots.equalsIgnoreCase(aliasWithoutDots);
    }

    public List<ReceiptDesign> getDesignShopHeaderLines() {
        return designShopHeaderLines;
    }

    public List<ReceiptDesign> getDesignFreeHeaderLines() {
        return designFreeHeaderLines;
    }

    public List<ReceiptDesign> getDesignFreeBottomLines() {
        return designFreeBottomLines;
    }


    public List<ReceiptDesign> getDesignGiftTicketLines() {
        return designGiftTicketLines;
    }

    /**
     * The header list is matched by reference, not by content, so only the provider's own
     * designFreeHeaderLines instance gets the document-kind rule. For kind 3, header free lines
     * are hidden unless the country is one of those listed.
     */
    public boolean hasFreeLines(List<ReceiptDesign> freeLines) {
        if (freeLines == designFreeHeaderLines) {
            if (document.getDocumentKind() == 3 &&
                    !(configuration.isCostaRica() || configuration.isHonduras() || configuration.isEcuador()
                            || configuration.isColombia() || configuration.isParaguay() || configuration.isUSA())) {
                return false;
            }
            return designFreeHeaderLines != null && !designFreeHeaderLines.isEmpty();
        } else {
            return freeLines != null && !freeLines.isEmpty();
        }
    }

    /**
     * Any non-zero rounding counts, whether positive or negative. compareTo is used so that zero
     * with any scale compares equal.
     */
    public boolean hasTotalRounding() {
        return document.getHeader().getTotalRounding().compareTo(BigDecimal.ZERO) != 0;
    }

    public boolean isThereBlockToPrint() {
        return blockToPrint != null;
    }

    public boolean hasGiftIsNotInvoiceLiteral() {
        return blockToPrint != null;
    }
    public String getGiftIsNotInvoiceLiteral() {
        if (hasGiftIsNotInvoiceLiteral())
            return giftIsNotInvoice;

        return "";
    }

    public String getBlockToPrint() {
        if (isThereBlockToPrint()) {
            return blockToPrint;
        }
        return "";
    }

    public String getUrlImage() {
        return imageUrl;
    }

    /**
     * When the duplicate label must not print, the "DUPLICATA/<printCount>/" marker in the block
     * is swapped for "Signature: ". The pattern embeds documentHeader.printCount, so
     * documentHeader must be set before this is called.
     */
    public List<BlockToPrintParser.BlockToPrintItem> parseBlockToPrint(String blockToString, int widthPixels) {
        BlockToPrintParser parser = new BlockToPrintParser();

        String dupligatePattern = "DUPLICATA/" + documentHeader.printCount + "/";
        String blockToPrintText = blockToString;

        if (!mustPrintDuplicateLabel()) {
            if (blockToString.contains(dupligatePattern)) {
                blockToPrintText = blockToString.replace(dupligatePattern, "Signature: ");
            }
        }
        return parser.parse(blockToPrintText, widthPixels, imageProvider, configuration, getUrlImage(), context);
    }

    /**
     * Reports extraction only when the shop header lines were also built, so callers can read them
     * straight away.
     */
    public boolean isShopHeaderExtracted() {
        return shopHeaderExtracted && designShopHeaderLines != null;
    }

    public byte[] getShopImage() {
        return shopLogo;
    }
    /**
     * Only the provider is checked here. Unlike the header and footer variants, the logo is passed
     * on even when null.
     */
    public ImageInfo getShopImageInfo() {
        if (imageProvider != null) {
            return imageProvider.getLogoImageInfo(shopLogo);
        }

        return null;
    }

    public byte[] getHeaderImage() {
        return headerImage;
    }
    /**
     * Null when there is no image or no provider to describe it.
     */
    public ImageInfo getHeaderImageInfo() {
        if (getHeaderImage() != null && imageProvider != null) {
            return imageProvider.getImageInfo(headerImage);
        }

        return null;
    }

    public byte[] getFooterImage() {
        return footerImage;
    }
    public ImageInfo getFooterImageInfo() {
        if (getFooterImage() != null && imageProvider != null) {
            return imageProvider.getImageInfo(footerImage);
        }

        return null;
    }

    /**
     * Shop company header name
     */
    public String getShopName() {
        return shopName == null ? "" : shopName;
    }
    /**
     * Shop company header fiscal name
     */
    public String getShopFiscalName() {
        return shopFiscalName == null ? "" : shopFiscalName;
    }
    /**
     * Shop company header fiscal id
     */
    public String getShopFiscalId() {
        return shopFiscalId == null ? "" : shopFiscalId;
    }
    /**
     * Shop company header adress
     */
    public String getShopAdress() {
        return shopAdress == null ? "" : shopAdress;
    }
    /**
     * Shop company header city and postal code
     */
    public String getShopCityPostalCode() {
        return shopCityPostalCode == null ? "" : shopCityPostalCode;
    }
    /**
     * Shop company header email
     */
    public String getShopEmail() {
        return shopEmail == null ? "" : shopEmail;
    }
    /**
     * Shop company header phone
     */
    public String getShopPhone() {
        return shopPhone == null ? "" : shopPhone;
    }


    /**
     * Company header data: Company Name, Company Fiscal Name, Company Fiscal Id, Company Adress,
     * Company City/Postal code, Company Email, Company Phone, Company Social Capital
     */
    public String getCompanyName() {
        return companyName == null ? "" : companyName;
    }
    public String getCompanyFiscalName() {
        return companyFiscalName == null ? "" : companyFiscalName;
    }
    public String getCompanyFiscalId() {
        return companyFiscalId == null ? "" : companyFiscalId;
    }
    public String getCompanyAddress() {
        return companyAdress == null ? "" : companyAdress;
    }
    public String getCompanyCityPostalCode() {
        return companyCityPostalCode == null ? "" : companyCityPostalCode;
    }
    public String getCompanyEmail() {
        return companyEmail == null ? "" : companyEmail;
    }
    public String getCompanyPhone() {
        return companyPhone == null ? "" : companyPhone;
    }
    public String getCompanySocialCapital() {
        return companySocialCapital == null ? "" : companySocialCapital;
    }


    /**
     * Document type name
     */
    public String getDocumentName() {
        String docName = isGiftDocument
                ? MsgCloud.getMessage("GiftReceipt", documentLanguageId)
                : documentName;

        return docName == null ? "" : docName;
    }


    /**
     * Flag to know if the document shown is a duplicated document
     */
    public boolean isDuplicate() {
        return (dupLiteral != null && !dupLiteral.isEmpty());
    }

    /**
     * Flag to know if the duplicate label must be printed
     */
    public boolean mustPrintDuplicateLabel() {
        if (configuration.isFrance() && isHospitalyTiquetWithoutDetail())
            return false;

        return isDuplicate();
    }


    /**
     * Literal printed on duplicated documents, empty when there is none
     */
    public String getDuplicateLiteral() {
        return dupLiteral == null ? "" :dupLiteral;
    }

    public String getCopyName() {
        return copyName == null ? "" : copyName;
    }


    public boolean hasCustomer() {
        return hasCustomer;
    }
    public DataProviderKeyValue getCustomerName() {
        return customerName;
    }
    public DataProviderKeyValue getCustomerFiscalId() {
        return customerFiscalId;
    }
    public String getCustomerAddress() {return customerAddress == null ? "" : customerAddress;}
    public String getCustomerAddressObs() {
        return customerAddressObs == null ? "" : customerAddressObs;
    }
    public int getCustomerFiscalIdType() {
        return customerFiscalIdType;
    }

    /**
     * Cuts text into consecutive chunks of maxLen characters, with the last chunk holding the
     * rest. Example: 25 chars with maxLen 10 gives lengths 10, 10 and 5. Null text gives an empty
     * list. Each pass advances by maxLen, so maxLen must be greater than zero.
     */
    public List<String> getMultilinedField(String text, int maxLen) {
        List<String> lines = new ArrayList<>();
        int subStringBegin = 0;
        int subStringEnd = maxLen;

        if (text == null) {
            return lines;
        }

        if (text.length() <= maxLen) {
            lines.add(text);
            return lines;
        }

        while (subStringEnd < text.length()) {
            lines.add(text.substring(subStringBegin, subStringEnd));
            subStringBegin = subStringEnd;
            subStringEnd = subStringEnd + maxLen;
        }

        if (subStringBegin < text.length()) {
            lines.add(text.substring(subStringBegin));
        }

        return lines;
    }

    /**
     * Splits text like getMultilinedField, but only the first line is unindented. Later lines hold
     * maxLen - ident characters after ident spaces, so every line stays maxLen wide. Example: 25
     * chars, maxLen 10, ident 2 gives text[0,10], "  "+text[10,18] and "  "+text[18,25].
     */
    public List<String> getMultilinedField2(String text, int maxLen, int ident) {
        List<String> lines = new ArrayList<>();
        int subStringBegin = 0;
        int subStringEnd = maxLen;

        StringBuilder identString = new StringBuilder();
        identString.append(" ".repeat(Math.max(0, ident)));//ident is the number of blank characters added to the beginning of the line

        int countPrint = 0;//Variable used for first line count to avoid to print ident on first line

        if (text == null) {
            return lines;
        }

        //Text that fits in one line doesn't need ident
        if (text.length() <= maxLen) {
            lines.add(text);
            return lines;
        }

        //Normal rule text + ident if it's bigger than maxLen
        while (subStringEnd < text.length()) {
            String lineToAdd = (countPrint == 0 ? "" : identString.toString()) + text.substring(subStringBegin, subStringEnd);
            lines.add(lineToAdd);

            countPrint ++;

            // The width is reduced once, after the first line. Every later pass then advances by
            // maxLen - ident, so ident must stay below maxLen for the loop to progress.
            if (countPrint==1)//First line is without ident so it has different rule
                maxLen = (maxLen - ident);

            subStringBegin = subStringEnd;
            subStringEnd = subStringEnd + maxLen;
        }


        // The early return means the loop ran at least once, so this remainder is never the first
        // line and always gets the indent.
        if (subStringBegin < text.length()) {
            lines.add(identString + text.substring(subStringBegin));
        }

        return lines;
    }

    public String getCustomerCityPostalCode() {
        return customerCityPostalCode == null ? "" : customerCityPostalCode;
    }
    public String getCustomerPhone() {
        return customerPhone == null ? "" : customerPhone;
    }
    public String getCustomerCountry() {
        return customerCountry == null ? "" : customerCountry;
    }
    public DataProviderKeyValue getCustomerNafCode() {
        return customerNAFCode;
    }
    public DataProviderKeyValue getCustomerTVA() {
        return customerTVA;
    }

    public boolean hasProvider() {
        return hasProvider;
    }

    public String getProviderName() {
        return providerName == null ? "" : providerName;
    }
    public DataProviderKeyValue getProviderFiscalId() {
        return providerFiscalId;
    }
    public String getProviderAddress() {
        return providerAddress == null ? "" : providerAddress;
    }
    public String getProviderCityPostalCode() {
        return providerCityPostalCode == null ? "" : providerCityPostalCode;
    }

    /**
     * False until the header is assigned, and parseBlockToPrint and dontPrintReceiptTaxes
     * dereference it without this check.
     */
    public boolean hasDocumentHeader() {
        return documentHeader != null;
    }
    /**
     * Separate from hasDocumentHeader: a header can be present before extraction is flagged.
     */
    private boolean docHeaderExtracted = false;
    public boolean isDocumentHeaderExtracted() {
        return docHeaderExtracted;
    }

    public DataProviderKeyValue getDocumentNumber() {
        return documentNumber;
    }

    public DataProviderKeyValue getDocumentAlias() {
        return documentAlias;
    }

    public String getKioskTableNumber() {
        return kioskTableNumber == null ? "" : kioskTableNumber;
    }

    public DataProviderKeyValue getSellerName() {
        return sellerName;
    }
    public int getSellerId() {
        return sellerId;
    }

    /**
     * Zero maps to an empty string, so no number is printed.
     */
    public String getServiceNumber() {
        return serviceNumber == 0 ? "" : String.valueOf(serviceNumber);
    }
    /**
     * With zero covers, an empty string is returned instead of a "Covers: 0" label.
     */
    public String getCovers() {
        return covers == 0 ? "" : MsgCloud.getMessage("Covers", documentLanguageId) + ": " + covers;
    }
    /**
     * Zero means no service number. The hairdresser license hides it even when one exists.
     */
    public boolean printServiceNumber() {
        return serviceNumber != 0 && !configuration.isHairDresserLicense();
    }
    public boolean isTableAssigned() {
        return isTableAssigned;
    }

    public DataProviderKeyValue getRoom() {
        return room;
    }
    /**
     * A bar table takes precedence over the regular table when both are set.
     */
    public DataProviderKeyValue getTable() {
        return tableBar != null ? tableBar : table;
    }

    public DataProviderKeyValue getCoverNumber() {
        return coverNumber;
    }
    public DataProviderKeyValue getAmountByCover() {
        return amountByCover;
    }

    public String getDate() {
        return date == null ? "" : date;
    }
    /**
     * Property 34 hides the time, so an empty string comes back even when time is set.
     */
    public String getTime() {
        return configuration.getShopReceiptDesign().hasProperty(34) ? "" :
                time == null ? "" : time;
    }

    /**
     * The opposite sense from getTime: the create time shows only when property 40 is present.
     */
    public String getCreateTime() {
        return configuration.getShopReceiptDesign().hasProperty(40) ?
                createTime == null ? "" : createTime : "";
    }
    public String getDeliveryDate() {
        return deliveryDate == null ? "" : deliveryDate;
    }
    public String getSaleOrderDeliveryLiteral() {
        return MsgCloud.getMessage("DeliveryDate", documentLanguageId) + " : " + deliveryDate;
    }

    public String getDeliveryTime() {
        return deliveryTime == null ? "" : deliveryTime;
    }

    private boolean docVoucherExtracted = false;
    public boolean isDocVoucherExtracted() {
        return docVoucherExtracted;
    }
    public String getSettledDocumentsLiteral() {
        return settledDocumentsLiteral;
    }
    /**
     * A null list and an empty list both mean no settled documents.
     */
    public boolean hasSettledDocuments() {
        return settledDocuments != null && !settledDocuments.isEmpty();
    }
    public List<DataProviderKeyValue> getSettledDocuments() {
        return settledDocuments;
    }
    public DataProviderKeyValue getConcept() {
        return concept;
    }
    public DataProviderKeyValue getCashOutReason() {
        return cashOutReason;
    }
    public DataProviderKeyValue getCashTransPaymentMean() {
        return cashTransPaymentMean;
    }
    public boolean hasTransactionChange() {
        return hasTransactionChange;
    }
    public DataProviderKeyValue getCashTransTendered() {
        return cashTransTendered;
    }
    public DataProviderKeyValue getCashTransChange() {
        return cashTransChange;
    }



    public boolean isPrintLinesTranslation() {
        return getPrintLinesLanguageId() > 0;
    }

    /**
     * The design stores the language id as text, and parseInt throws on a non-numeric value. A
     * value above zero means lines are translated.
     */
    public int getPrintLinesLanguageId() {
        String printLinesLanguageIdString = configuration.getShopReceiptDesign().getPrintLinesLanguageId(20, false);
        return Integer.parseInt(printLinesLanguageIdString);
    }

    public boolean isReceiptInOtherLanguage() {
        return getReceiptLanguageId() > 0;
    }
    /**
     * Same text-to-int rule as getPrintLinesLanguageId, read from design entry 29 instead of 20.
     */
    public int getReceiptLanguageId() {
        String receiptLanguageId = configuration.getShopReceiptDesign().getPrintLinesLanguageId(29, false);
        return Integer.parseInt(receiptLanguageId);
    }

    public boolean isPrintWithDoubleLine() {
        return configuration.getShopReceiptDesign().hasProperty(22);
    }

    /**
     * True only for configuration option 11 from getConfigIdPrintPriceZero.
     */
    public boolean isDontPrintProductsWithPriceZero() {
        return getConfigIdPrintPriceZero() == 11;
    }

    /**
     * True only for configuration option 12 from getConfigIdPrintPriceZero.
     */
    public boolean isPrintProductsWithFullDiscount() {
        return getConfigIdPrintPriceZero() == 12;
    }

    // The design line of type 110 holds the configured option; otherwise it falls back to property 25
    private int getConfigIdPrintPriceZero() {
        ReceiptDesign lineToPrintIfPriceZero = ShopReceiptDesign.getLineByType(110,
                configuration.getShopReceiptDesign().getReceiptDesignProperties());

        if (lineToPrintIfPriceZero != null && !lineToPrintIfPriceZero.getDescription().isEmpty()) {
            return Integer.parseInt(lineToPrintIfPriceZero.getDescription());
        }

        if (configuration.getShopReceiptDesign().hasProperty(25)) {
            return 11;
        }

        return 10;
    }

    public boolean isDontPrintModifPriceZero() {
        return configuration.getShopReceiptDesign().hasProperty(26);
    }

    /**
     * A NONE modifiers setting hides modifiers for every line. Otherwise only price-zero lines are
     * hidden, and only when property 26 is set.
     */
    public boolean isDontPrintModifiers(DataProviderDocLineValue line) {
        PrintModifiersType printModifiersType =
                ShopReceiptDesign.getPrintModifiersType(configuration.getShopReceiptDesign().getReceiptDesignProperties());
        if (printModifiersType == PrintModifiersType.NONE)
            return true;

        return isDontPrintModifPriceZero() && line.isPriceZero;
    }

    /**
     * Customer data is hidden on non-invoice documents with property 27 from channel 0, on
     * Honduras documents of type 19, and always on type 31, the same type isShrinkage tests.
     */
    public boolean isDontPrintCustomerData() {
        return (!document.isInvoice() && configuration.getShopReceiptDesign().hasProperty(27) && document.getHeader().channelId == 0)
                || (isHonduras() && getDocument().getHeader().documentTypeId == 19)
                || getDocument().getHeader().documentTypeId == 31;
    }

    public boolean isDontPrintSellerName() {
        return configuration.getShopReceiptDesign().hasProperty(38);
    }

    /**
     * Type 0 qualifies only when the document is subtotalized. For the allowed types, property 28
     * decides. Every other type always prints taxes.
     */
    public boolean dontPrintReceiptTaxes() {
        boolean documentAllowsPrintTaxes =
                (documentHeader.documentTypeId == 1
                || documentHeader.documentTypeId == 3
                || documentHeader.documentTypeId == 7
                || documentHeader.documentTypeId == 22
                || (isDocumentSubtotalized && documentHeader.documentTypeId == 0));

        if (documentAllowsPrintTaxes) {
            return configuration.getShopReceiptDesign().hasProperty(28);
        } else {
            return false;
        }
    }

    public boolean printReference() {
        return configuration.getShopReceiptDesign().hasProperty(30);
    }

    public boolean dontPrintIdentifier() {
        return configuration.getShopReceiptDesign().hasProperty(31);
    }

    /**
     * A null list and an empty list both mean no lines.
     */
    public boolean hasDocumentLines() {
        return documentProcessedLines != null && !documentProcessedLines.isEmpty();
    }

    public List<DataProviderDocLineValue> getDocumentProcessedLines() {
        return documentProcessedLines;
    }

    /**
     * Returns the first non-empty omnichannel description in line order, or an empty string when
     * none exists. documentProcessedLines must not be null here, unlike in hasDocumentLines.
     */
    public String getFirstOmniChannelDescription() {
        String description = "";

        for (DataProviderDocLineValue line : documentProcessedLines) {
            if (!line.getOmnichannelDescription().isEmpty()) {
                description = line.getOmnichannelDescription();
                break;
            }
        }
        return description;
    }

    public String getProductsCount() {
        return productsCount == null ? "" : productsCount;
    }

    public String getLinesCount() {
        return linesCount == null ? "" : linesCount;
    }

    public String getItemsCount() {
        return itemsCount == null ? "" : itemsCount;
    }

}
