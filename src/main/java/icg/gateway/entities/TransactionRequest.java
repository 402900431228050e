/*
 * A mutable request that is filled through setters and then passed to a gateway call.
 * ElectronicPayment reads only the transaction type to choose which gateway method receives the
 * whole request; every other field is left for the gateway to read. Nothing is checked when a
 * value is set, so a setter stores nulls, negatives and out-of-range texts exactly as given. The
 * tax free products are the one collection; it is created once per request, and entries are
 * appended to it in the order they are added.
 */
package icg.gateway.entities;

import icg.gateway.entities.servired.taxFree.TaxFreeProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * What a payment gateway is asked to do: the operation, the amounts (total, tip, tax and
 * discount, in the document currency), the card when it was read or keyed by the app, the data of
 * an earlier transaction to refund, void or adjust, and who asks (shop, terminal, employee,
 * software). The card texts start empty; the other texts stay null until set, and a null means
 * "not given" to the gateways.
 */
public class TransactionRequest {

    /**
     * How the app got the card data: typed in or read from a magnetic stripe.
     */
    public enum CardInputMethod {
        Keyed,
        Swiped
    }

    /**
     * Defaults to Sale. The setter also accepts null, and ElectronicPayment.execute turns a null
     * type back into Sale. Types with no case of their own there, such as NegativeSale,
     * Cancellation, DCC or SCAN_QR_CODE, also end in gateway.sale.
     */
    private TransactionType transactionType = TransactionType.Sale;
    /**
     * Has no default, so it stays null until it is set.
     */
    private TenderType tenderType;
    /**
     * Starts as Keyed, so a request whose card was swiped must set Swiped explicitly.
     */
    private CardInputMethod cardInputMethod = CardInputMethod.Keyed;
    /**
     * A plain flag that is separate from TransactionType.NegativeSale; no code in this class keeps
     * the two in step.
     */
    private boolean negativeSale;
    private String ePaymentNumber;
    private String lastTransactionId;
    private String transactionId;
    private String authorizationId;
    private String token;
    private String systemTraceNumber;
    private String specialPaymentMethod;
    private String documentId;
    private String posID;
    private String documentPosID;
    private String employeeId;
    private String shopName;
    private String softwareName;
    private String softwareVersion;
    /**
     * Every amount starts at 0.0 and is held as a binary double, so sums are not exact. For
     * example, 0.1 + 0.2 gives 0.30000000000000004 rather than 0.3.
     */
    private double totalDocumentAmount;
    private double totalAmount;
    private double tipAmount;
    private double taxAmount;
    private double discount;
    private boolean signatureCapture;
    /**
     * The card texts start as "" so that a getter called before any setter returns an empty text
     * rather than null. A setter given null still stores null, which breaks that rule.
     */
    private String cardNumber = "";
    private String cardType = "";
    private String cardHolder = "";
    private String expirationMonth = "";
    private String expirationYear = "";
    private String cvv = "";
    /**
     * Unlike the card texts around it, track1 starts as null.
     */
    private String track1;
    /**
     * Starts empty, while the ksn that is read together with it starts as null.
     */
    private String cardEncryptedData = "";
    private String ksn;
    private String zipCode;
    private String street;
    private String extData;
    /**
     * Declared final, so the same list lives as long as the request does. It can be filled but
     * never replaced.
     */
    private final List<TaxFreeProduct> taxFreeProducts = new ArrayList<>();

    /**
     * Can return null if a caller set null; ElectronicPayment copes with this by using Sale
     * instead.
     */
    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType value) {
        this.transactionType = value;
    }

    public TenderType getTenderType() {
        return tenderType;
    }

    public void setTenderType(TenderType value) {
        this.tenderType = value;
    }

    public CardInputMethod getCardInputMethod() {
        return cardInputMethod;
    }

    public void setCardInputMethod(CardInputMethod value) {
        this.cardInputMethod = value;
    }

    public boolean isNegativeSale() {
        return negativeSale;
    }

    public void setNegativeSale(boolean value) {
        this.negativeSale = value;
    }

    /**
     * Returns null when no e-payment number was set.
     */
    public String getEPaymentNumber() {
        return ePaymentNumber;
    }

    public void setEPaymentNumber(String value) {
        this.ePaymentNumber = value;
    }

    public String getLastTransactionId() {
        return lastTransactionId;
    }

    public void setLastTransactionId(String value) {
        this.lastTransactionId = value;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String value) {
        this.transactionId = value;
    }

    public String getAuthorizationId() {
        return authorizationId;
    }

    public void setAuthorizationId(String value) {
        this.authorizationId = value;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String value) {
        this.token = value;
    }

    public String getSystemTraceNumber() {
        return systemTraceNumber;
    }

    public void setSystemTraceNumber(String value) {
        this.systemTraceNumber = value;
    }

    public String getSpecialPaymentMethod() {
        return specialPaymentMethod;
    }

    public void setSpecialPaymentMethod(String value) {
        this.specialPaymentMethod = value;
    }

    public void setDocumentId(String value) {
        this.documentId = value;
    }

    public String getPosID() {
        return posID;
    }

    public void setPosID(String value) {
        this.posID = value;
    }

    public String getDocumentPosID() {
        return documentPosID;
    }

    public void setDocumentPosID(String value) {
        this.documentPosID = value;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String value) {
        this.employeeId = value;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String value) {
        this.shopName = value;
    }

    public String getSoftwareName() {
        return softwareName;
    }

    public void setSoftwareName(String value) {
        this.softwareName = value;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String value) {
        this.softwareVersion = value;
    }

    /**
     * Separate from totalAmount. Neither setter changes the other, and no method here adds tip,
     * tax or discount into either total.
     */
    public double getTotalDocumentAmount() {
        return totalDocumentAmount;
    }

    public void setTotalDocumentAmount(double value) {
        this.totalDocumentAmount = value;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double value) {
        this.totalAmount = value;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(double value) {
        this.tipAmount = value;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double value) {
        this.taxAmount = value;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double value) {
        this.discount = value;
    }

    public boolean isSignatureCapture() {
        return signatureCapture;
    }

    public void setSignatureCapture(boolean value) {
        this.signatureCapture = value;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Stores the value exactly as given: it is not trimmed, checked for digits or masked.
     */
    public void setCardNumber(String value) {
        this.cardNumber = value;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String value) {
        this.cardType = value;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String value) {
        this.cardHolder = value;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(String value) {
        this.expirationMonth = value;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(String value) {
        this.expirationYear = value;
    }

    /**
     * Returns "" until a value is set, or null once null has been set.
     */
    public String getCVV() {
        return cvv;
    }

    public void setCVV(String value) {
        this.cvv = value;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String value) {
        this.track1 = value;
    }

    public String getCardEncryptedData() {
        return cardEncryptedData;
    }

    public void setCardEncryptedData(String value) {
        this.cardEncryptedData = value;
    }

    public String getKsn() {
        return ksn;
    }

    public void setKsn(String value) {
        this.ksn = value;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String value) {
        this.zipCode = value;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String value) {
        this.street = value;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String value) {
        this.extData = value;
    }

    /**
     * Returns the live list rather than a copy, so anything added or removed through it changes
     * this request.
     */
    public List<TaxFreeProduct> getTaxFreeProducts() {
        return taxFreeProducts;
    }

    /**
     * Appends at the end without merging. Two products with the same category stay as two entries,
     * and a null product is accepted as an entry.
     */
    public void addTaxFreeProduct(TaxFreeProduct product) {
        taxFreeProducts.add(product);
    }
}
