package icg.tpv.entities.documentAPI;

import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.externalApi.DocumentResultLine;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What an external module answers after it processed a document: changes to the header, the
 * customer to set, a receipt to print, lines modified, added and removed, promotions and coupons
 * applied, and, for fiscal modules, the fiscal result of the sale. The XML is read by XMLBuilder.
 */
public class DocumentAPIDocumentResult {

    public DocumentResultHeader header;
    public DocumentResultCustomer customer;
    public DocumentResultReceipt receipt;
    public List<DocumentResultLine> lines;
    public List<DocumentResultLine> newLines;
    public List<DocumentResultLine> removeLines;
    public List<DocumentResultPromotion> promotions;
    public List<DocumentResultCoupon> coupons;
    public List<DocumentResultHiOfficeCoupon> hiofficeCoupons;
    public FiscalPrinterSaleResult fiscalPrinterSaleResult;

    /**
     * The lines the module added; empty when it added none.
     */
    public List<DocumentResultLine> getNewLines() {
        if (newLines == null)
            newLines = new ArrayList<>();
        return newLines;
    }

    /**
     * Changes to the document header. A null or zero value leaves that part of the header as it
     * is.
     */
    public static class DocumentResultHeader {
        public Integer customerId;
        public int priceListId;
        public int discountReasonId;
        public double discountPercentage;
        public double discountByAmount;
        public int fixedPaymentMeanId;
        public double fixedPaymentMeanAmount;
        public String blockToPrint;
        public String documentAPIPromoData;
        public int serviceNumber;
        public int channelId;
        public String channelName;
        public String alias;
        public String loyaltyCardNumber;
    }

    /**
     * The customer the module sets on the document, created or updated in the cloud when the
     * module asks for it, and the fiscal data the fiscal module attached to it.
     */
    public static class DocumentResultCustomer {
        public String name;
        public int contactTypeId;
        public String phone;
        public String fiscalId;
        public String address;
        public String postalCode;
        public String city;
        public String state;
        public String eMail;
        public String externalId;
        public String countryIso2;
        public boolean generateInvoice;
        public boolean generateElectronicInvoice;
        public String customerFiscalIdDocType;
        public boolean sendDocumentByEmail;
        public String givenName1;
        public String givenName2;
        public String givenSurname1;
        public String givenSurname2;
        public List<DynamicTable> customerFiscal;
        /**
         * The addresses the module gives the customer (delivery addresses and the like).
         */
        public List<DocumentResultAddress> addresses = new ArrayList<>();
        /**
         * The taxes the module gives the customer (CustomerTax elements).
         */
        public List<DocumentResultTax> taxes = new ArrayList<>();

        /**
         * True when the module gave neither a name nor a fiscal id nor an external id.
         */
        public boolean isEmpty() {
            return isBlank(name) && isBlank(fiscalId) && isBlank(externalId);
        }
    }

    /**
     * The receipt the module wants printed, as the XML of its DocumentReceipt element.
     */
    public static class DocumentResultReceipt {
        public String documentReceipt;

        public boolean isEmpty() {
            return isBlank(documentReceipt);
        }
    }

    /**
     * An address of the customer set by the module.
     */
    public static class DocumentResultAddress {
        public String position;
        public String address;
        public String number;
        public String floor;
        public String door;
        public String stairCase;
        public String postalCode;
        public String city;
        public String state;
        public String countryId;
        public String countryIso2;
        public String contactName;
        public String contactFamilyName;
        public String contactPhone;
        public String email;
        public String observations;
        public String latitude;
        public String longitude;
        public String externalAddressId;
    }

    /**
     * A tax of the customer set by the module, with its values as the module sent them.
     */
    public static class DocumentResultTax {
        public String regionId;
        public String type;
        public String position;
        public String taxId;
        public String isAccumulated;
    }

    /**
     * A promotion the module applied to the whole document.
     */
    public static class DocumentResultPromotion {
        public int promotionId;
        public double amount;
        public double amountWithTaxes;
        public String textToPrint;
    }

    /**
     * A coupon the module issued with the document, to print.
     */
    public static class DocumentResultCoupon {
        public long id;
        public String ean;
        public byte[] eanCode;
        public Date endDate;
        public boolean used;
        public String textToPrint;
        public String observations1;
        public String observations2;
        public String observations3;
    }

    /**
     * A back-office promotion coupon the module returned.
     */
    public static class DocumentResultHiOfficeCoupon {
        public String promotionCode;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
