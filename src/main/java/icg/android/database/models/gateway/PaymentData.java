/*
 * Holds the state of one gateway payment in plain fields with getters and setters. Only the amount
 * and the tips carry logic: setAmount recalculates every predefined tip, addPredefinedTips
 * rebuilds the tips against the current amount, and getTotal adds the tip and the added tip to the
 * amount. The setters for the maximum amount, the tips and the receipt lines turn null into zero
 * or an empty list, so those getters never return null. Most text fields start empty;
 * documentPosId starts at -1 and lastEPaymentNumber at 0.
 */
package icg.android.database.models.gateway;

import icg.android.database.models.ePayment.receiptprinting.ReceiptLine;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;
import icg.tpv.entities.creditcard.CardInfo;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * What a card payment through a gateway needs and gives: the sale it pays, the amount and tips,
 * the card (read by the terminal or typed in four sections), the transaction asked for and the
 * gateway's answer, the signature and the lines of the receipt.
 */
public class PaymentData {

    /**
     * Null until set, and while it is null amounts are formatted to two decimals without a
     * currency.
     */
    private Currency currency;
    /**
     * Together with the tender type, the defaults ask for a credit sale until the caller sets
     * another transaction or tender type.
     */
    private TransactionType transactionType = TransactionType.Sale;
    private TenderType tenderType = TenderType.CREDIT;
    /**
     * Null until the gateway's answer is stored.
     */
    private TransactionResponse transactionResponse;

    /**
     * Starts at zero; setAmount is the only method that changes it.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    private BigDecimal maxAmount = BigDecimal.ZERO;
    /**
     * Both tips start at zero, and their setters store null as zero, which keeps getTotal from
     * failing on a null.
     */
    private BigDecimal tip = BigDecimal.ZERO;
    private BigDecimal addTip = BigDecimal.ZERO;
    /**
     * Final, and handed to callers through getPredefinedTips. addPredefinedTips replaces its
     * members and setAmount recalculates them in place.
     */
    private final List<PredefinedTip> predefinedTips = new ArrayList<>();
    /**
     * Null until addPredefinedTips or updateFreeEnterTip creates it.
     */
    private PredefinedTip freeEnterTip;
    private boolean useAdditionalTip;
    private boolean isPostPaymentTip;
    private boolean printAddTipField;

    private String documentId = "";
    /**
     * Starts at -1 rather than empty.
     */
    private String documentPosId = "-1";
    private String serie = "";
    private int lineNumber;
    /**
     * Kept as a double, unlike the BigDecimal payment amounts, and not used by getTotal.
     */
    private double documentTotalAmount;
    private double documentTotalTaxesAmount;
    private boolean isNegativeSale;
    private boolean isPartialPayment;
    private boolean isTaxFree;
    private boolean isIgnoredReceipt;

    private String transactionId = "";
    private String transactionData = "";
    private String authorizationId = "";
    private String token = "";
    private String ePaymentNumber = "";
    /**
     * Starts at 0 rather than empty.
     */
    private String lastEPaymentNumber = "0";
    /**
     * Both of these start as null, unlike the empty text fields around them.
     */
    private String transactionCurrencyISO;
    private String selectedSpecialPaymentMethod;

    private String employeeId = "";
    private String posId = "";
    private String shopName = "";
    private String softwareName = "";
    private String softwareVersion = "";

    /**
     * Independent of the typed card fields below; setting one does not clear the other.
     */
    private CardInfo creditCard;
    /**
     * The typed card number in four pieces, plus expiry and CVV. Each is stored as entered and is
     * empty by default.
     */
    private String cardSection1 = "";
    private String cardSection2 = "";
    private String cardSection3 = "";
    private String cardSection4 = "";
    private String expirationMonth = "";
    private String expirationYear = "";
    private String cvv = "";

    /**
     * The signature image and its raw bytes are set separately, and neither setter fills in the
     * other.
     */
    private ImageInfo signature;
    private byte[] signatureBytes;
    /**
     * Never null, because setReceiptLines stores null as a new empty list.
     */
    private List<ReceiptLine> receiptLines = new ArrayList<>();

    // ------------------------------------------------------------------------------------------
    // amounts and tips

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * The amount to pay; the predefined tips follow it.
     */
    public void setAmount(double amount) {
        // BigDecimal.valueOf keeps the shortest decimal form of the double, so 12.3 is stored as
        // 12.3 rather than as its exact binary expansion.
        this.amount = BigDecimal.valueOf(amount);
        // Each tip already added is recalculated against the new amount, so addPredefinedTips and
        // setAmount may come in either order. The typed free tip is not touched.
        for (PredefinedTip predefinedTip : predefinedTips)
            predefinedTip.calculate(this.amount);
    }

    /**
     * An amount in the currency of the payment.
     */
    public String getAmountAsString(BigDecimal value) {
        // Formats any value, not only the stored amount, with the same currency rule as the
        // maximum amount.
        return getAsString(value);
    }

    public BigDecimal getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(BigDecimal maxAmount) {
        // Null becomes zero, so getMaxAmountAsString always has a value to format.
        this.maxAmount = maxAmount == null ? BigDecimal.ZERO : maxAmount;
    }

    public String getMaxAmountAsString() {
        return getAsString(maxAmount);
    }

    /**
     * The amount with the tips.
     */
    public BigDecimal getTotal() {
        // Example: an amount of 20, a tip of 3 and an added tip of 1 give 24. None of the three
        // can be null, because each setter guards it.
        return amount.add(tip).add(addTip);
    }

    private String getAsString(BigDecimal value) {
        // Without a currency the value is formatted to two decimals; with one, the currency is
        // passed to the formatter.
        return currency != null ? DecimalUtils.getAmountAsString(value, currency) : DecimalUtils.getAmountAsString(value, 2);
    }

    public BigDecimal getTip() {
        return tip;
    }

    public void setTip(BigDecimal tip) {
        // A null tip is stored as zero.
        this.tip = tip == null ? BigDecimal.ZERO : tip;
    }

    public void initializeTip(double tip) {
        // Sets the tip and clears any added tip. So after initializeTip(5) on an amount of 50,
        // getTotal returns 55 whatever was added before.
        setTip(BigDecimal.valueOf(tip));
        addTip = BigDecimal.ZERO;
    }

    /**
     * The tip added after the payment (post-payment tip gateways, tip adjustments).
     */
    public BigDecimal getAddTip() {
        return addTip;
    }

    public void setAddTip(BigDecimal addTip) {
        this.addTip = addTip == null ? BigDecimal.ZERO : addTip;
    }

    /**
     * The three tips offered, as percentages of the amount (0 leaves one out), and the tip the
     * customer may type.
     */
    public void addPredefinedTips(Currency currency, double percentage1, double percentage2, double percentage3) {
        // Clearing first makes each call replace the offered tips rather than add to them.
        predefinedTips.clear();
        for (double percentage : new double[]{percentage1, percentage2, percentage3}) {
            // Percentages of zero or less are skipped, so (10, 0, 15) yields two tips, 10 then 15,
            // in that order.
            if (percentage > 0) {
                PredefinedTip predefinedTip = new PredefinedTip(currency, percentage);
                // Calculated against the amount held now; if the amount is set later, setAmount
                // recalculates it.
                predefinedTip.calculate(amount);
                predefinedTips.add(predefinedTip);
            }
        }
        // Rebuilt with a percentage of 0 on each call, so any tip typed earlier is dropped.
        freeEnterTip = new PredefinedTip(currency, 0);
    }

    public List<PredefinedTip> getPredefinedTips() {
        // Returns the internal list itself, so a change the caller makes to it shows here too.
        return predefinedTips;
    }

    public PredefinedTip getFreeEnterTip() {
        return freeEnterTip;
    }

    /**
     * Keeps the tip the customer typed.
     */
    public void updateFreeEnterTip(BigDecimal tip) {
        // Created on first use with the current currency, which may still be null, when
        // addPredefinedTips has not run.
        if (freeEnterTip == null)
            freeEnterTip = new PredefinedTip(currency, 0);
        freeEnterTip.setTipAmount(tip);
    }

    public boolean useAdditionalTip() {
        return useAdditionalTip;
    }

    public void setUseAdditionalTip(boolean useAdditionalTip) {
        this.useAdditionalTip = useAdditionalTip;
    }

    public boolean isPostPaymentTip() {
        return isPostPaymentTip;
    }

    public void setIsPostPaymentTip(boolean isPostPaymentTip) {
        this.isPostPaymentTip = isPostPaymentTip;
    }

    public boolean printAddTipField() {
        return printAddTipField;
    }

    public void setPrintAddTipField(boolean printAddTipField) {
        this.printAddTipField = printAddTipField;
    }

    // ------------------------------------------------------------------------------------------
    // the sale paid

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getDocumentPosId() {
        return documentPosId;
    }

    public void setDocumentPosId(String documentPosId) {
        this.documentPosId = documentPosId;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public double getDocumentTotalAmount() {
        return documentTotalAmount;
    }

    public void setDocumentTotalAmount(double documentTotalAmount) {
        this.documentTotalAmount = documentTotalAmount;
    }

    public double getDocumentTotalTaxesAmount() {
        return documentTotalTaxesAmount;
    }

    public void setDocumentTotalTaxesAmount(double documentTotalTaxesAmount) {
        this.documentTotalTaxesAmount = documentTotalTaxesAmount;
    }

    public boolean isNegativeSale() {
        return isNegativeSale;
    }

    public void setNegativeSale(boolean isNegativeSale) {
        this.isNegativeSale = isNegativeSale;
    }

    public boolean isPartialPayment() {
        return isPartialPayment;
    }

    public void setIsPartialPayment(boolean isPartialPayment) {
        this.isPartialPayment = isPartialPayment;
    }

    public boolean isTaxFree() {
        return isTaxFree;
    }

    public void setTaxFree(boolean isTaxFree) {
        this.isTaxFree = isTaxFree;
    }

    /**
     * The gateway's receipt is not printed (it was already, or the caller prints its own).
     */
    public boolean isIgnoredReceipt() {
        return isIgnoredReceipt;
    }

    public void setIgnoredReceipt(boolean isIgnoredReceipt) {
        this.isIgnoredReceipt = isIgnoredReceipt;
    }

    // ------------------------------------------------------------------------------------------
    // the transaction

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public TenderType getTenderType() {
        return tenderType;
    }

    public void setTenderType(TenderType tenderType) {
        this.tenderType = tenderType;
    }

    public TransactionResponse getTransactionResponse() {
        return transactionResponse;
    }

    public void setTransactionResponse(TransactionResponse transactionResponse) {
        this.transactionResponse = transactionResponse;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * What the gateway needs of the transaction to return or adjust it later.
     */
    public String getTransactionData() {
        return transactionData;
    }

    public void setTransactionData(String transactionData) {
        this.transactionData = transactionData;
    }

    public String getAuthorizationId() {
        return authorizationId;
    }

    public void setAuthorizationId(String authorizationId) {
        this.authorizationId = authorizationId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEPaymentNumber() {
        return ePaymentNumber;
    }

    public void setEPaymentNumber(String ePaymentNumber) {
        this.ePaymentNumber = ePaymentNumber;
    }

    public String getLastEPaymentNumber() {
        return lastEPaymentNumber;
    }

    public void setLastEPaymentNumber(String lastEPaymentNumber) {
        this.lastEPaymentNumber = lastEPaymentNumber;
    }

    /**
     * The currency the customer pays in (ISO code), when it is not the shop's.
     */
    public String getTransactionCurrencyISO() {
        return transactionCurrencyISO;
    }

    public void setTransactionCurrencyISO(String transactionCurrencyISO) {
        this.transactionCurrencyISO = transactionCurrencyISO;
    }

    public String getSelectedSpecialPaymentMethod() {
        return selectedSpecialPaymentMethod;
    }

    public void setSelectedSpecialPaymentMethod(String selectedSpecialPaymentMethod) {
        this.selectedSpecialPaymentMethod = selectedSpecialPaymentMethod;
    }

    // ------------------------------------------------------------------------------------------
    // the terminal

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * Stores the decimal text of the number, so 7 becomes "7".
     */
    public void setEmployeeId(int employeeId) {
        this.employeeId = String.valueOf(employeeId);
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getSoftwareName() {
        return softwareName;
    }

    public void setSoftwareName(String softwareName) {
        this.softwareName = softwareName;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    // ------------------------------------------------------------------------------------------
    // the card

    /**
     * The card the terminal or a reader gave; null when it is typed in sections.
     */
    public CardInfo getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(CardInfo creditCard) {
        this.creditCard = creditCard;
    }

    public String getCardSection1() {
        return cardSection1;
    }

    public void setCardSection1(String cardSection1) {
        this.cardSection1 = cardSection1;
    }

    public String getCardSection2() {
        return cardSection2;
    }

    public void setCardSection2(String cardSection2) {
        this.cardSection2 = cardSection2;
    }

    public String getCardSection3() {
        return cardSection3;
    }

    public void setCardSection3(String cardSection3) {
        this.cardSection3 = cardSection3;
    }

    public String getCardSection4() {
        return cardSection4;
    }

    public void setCardSection4(String cardSection4) {
        this.cardSection4 = cardSection4;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    public String getCVV() {
        return cvv;
    }

    public void setCVV(String cvv) {
        this.cvv = cvv;
    }

    // ------------------------------------------------------------------------------------------
    // signature and receipt

    public ImageInfo getSignature() {
        return signature;
    }

    public void setSignature(ImageInfo signature) {
        this.signature = signature;
    }

    public byte[] getSignatureBytes() {
        // Returns the stored array itself, not a copy.
        return signatureBytes;
    }

    public void setSignatureBytes(byte[] signatureBytes) {
        this.signatureBytes = signatureBytes;
    }

    public List<ReceiptLine> getReceiptLines() {
        // Returns the stored list itself, so lines added through it become part of this payment.
        return receiptLines;
    }

    public void setReceiptLines(List<ReceiptLine> receiptLines) {
        // A given list is kept as it is, not copied, so later changes the caller makes show here;
        // null becomes a new empty list.
        this.receiptLines = receiptLines == null ? new ArrayList<>() : receiptLines;
    }
}
