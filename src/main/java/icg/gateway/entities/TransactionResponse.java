/*
 * Holds the outcome of one payment-gateway transaction as a mutable bag of fields that callers
 * fill through setters and read through getters, with toString dumping every value on its own
 * line. Most string getters turn null into an empty string, so readers can concatenate or compare
 * without null checks; getTransactionDate and getTransactionTime are the exceptions and return
 * what was stored. Two pieces of state carry extra rules: customPrintLines groups receipt lines by
 * an integer section key and creates each group on first touch, and approvedAmountValue is derived
 * from approvedAmount only when setApprovedAmountValue is called, so that call must come after
 * setApprovedAmount.
 */
package icg.gateway.entities;

import icg.gateway.entities.comercia.ComerciaReceiptSections;
import icg.gateway.entities.comercia.print.ReceiptPrintLine;
import icg.gateway.entities.servired.taxFree.ResponseProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * There is no constructor logic, so a fresh instance reads as empty strings, false flags and 0.0
 * through the getters, apart from the initialized collections and the raw date and time fields.
 */
public class TransactionResponse {
    /**
     * Identity strings are stored exactly as passed to their setters, null included; the
     * null-to-empty mapping happens only on read.
     */
    private String transactionId, authorizationId, transactionToken, transactionType, specialPaymentMethod;
    private String systemTraceNumber, transactionCity, transactionDate, transactionTime;
    private String commerceName, commerceCode, commerceFiscalId, employeeId, terminalNumber, receiptNum;
    private String invoiceNum, hostRefNum, response, authorizationNumber, timeStamp, appId, appLbl, cardHolder;
    private String cardNumber, expDate, hcp, appliedRate, transCount, resVerif, entryMode;
    private String resultTxt, message, avsResponse, cvvResponse, cardBrand, cardBin;
    /**
     * Amounts stay as the strings received and no getter parses or formats them; the only numeric
     * conversion is setApprovedAmountValue, which reads approvedAmount.
     */
    private String orderNumber, totalAmount, subtotal, tip, tax, discount, cashback, commission, transactionCurrencyISO, dccTotalAmount, approvedAmount, ebtBalance;
    private String zipCode, street, city, province;
    /**
     * There is no setter, so this list is created lazily by getBatchCloseResults and filled by
     * callers through the reference it returns.
     */
    private List<GatewayBatchCloseResponse> batchCloseResults;
    /**
     * Primitive flags default to false, and their getters return them directly with no unset state
     * to tell apart from false.
     */
    private boolean isPinAuthenticated, isSignedInPinpad, isCustomerAuthenticationRequired, reciboSoloCliente, isDCC, isTaxFree, contactless, isReceiptPrintedOnPinpad;
    private boolean isTransactionVoided;
    private String transactionVoidMessage;
    private boolean isTransactionReversed;
    private String transactionReversedMessage;
    private String literalPinAuth;
    private List<String> literals;
    private String linLitTransaction;
    private String linLitDivisa;
    private String linMarca;
    private String linMarkUp;
    private String linLitComision;
    private String linLitEntidad;
    private String linCambio;
    private String linLitInfo;
    private String linLitInfoCambio;
    private String puntosCaixa;
    private String customerCountry;
    /**
     * It is initialized eagerly so addTaxFreeProduct can append at once; setTaxFreeProducts may
     * later replace it with any list or with null.
     */
    private List<ResponseProduct> taxFreeProducts = new ArrayList<>();
    private boolean isPremiaResponse = false;
    /**
     * The map is final, but its contents grow whenever a section is read or written. toString
     * reads the keys as ComerciaReceiptSections ordinals, so lines stored under any other integer
     * are kept but never printed there.
     */
    private final Map<Integer, List<ReceiptPrintLine>> customPrintLines = new HashMap<>();
    private String alipayTransactinId;
    private String alipayPartnerTransactionId;
    private boolean partialPayment;
    /**
     * This stays 0.0 until setApprovedAmountValue runs; setApprovedAmount alone does not refresh
     * it.
     */
    private double approvedAmountValue = 0.0d;

    public void setTransactionId(String token) {
        transactionId = token;
    }

    public String getTransactionId() {
        // Mapping null to "" means a setter call with null brings back the same reading as never
        // setting the field; the same pattern repeats in most string getters below.
        if (transactionId == null) return "";
        return transactionId;
    }

    public void setTransactionType(String token) {
        transactionType = token;
    }

    public String getTransactionType() {
        if (transactionType == null) return "";
        return transactionType;
    }

    public void setAuthorizationId(String token) {
        authorizationId = token;
    }

    public String getAuthorizationId() {
        if (authorizationId == null) return "";
        return authorizationId;
    }

    public void setTransactionToken(String token) {
        transactionToken = token;
    }

    public String getTransactionToken() {
        if (transactionToken == null) return "";
        return transactionToken;
    }

    public void setSystemTraceNumber(String stn) {
        this.systemTraceNumber = stn;
    }

    public String getSystemTraceNumber() {
        if (systemTraceNumber == null) return "";
        return systemTraceNumber;
    }

    public void setTransactionCity(String transactionCity){
        this.transactionCity = transactionCity;
    }

    public String getTransactionCity() {
        if (transactionCity == null) return "";
        return transactionCity;
    }

    public void setTransactionDate(String transactionDate){
        this.transactionDate = transactionDate;
    }

    /**
     * Unlike the neighboring getters, this returns the field unchanged, so it is null when never
     * set and toString prints the word null for it.
     */
    public String getTransactionDate(){
        return transactionDate;
    }

    public void setTransactionTime(String transactionTime){
        this.transactionTime = transactionTime;
    }

    /**
     * Like getTransactionDate, this returns null when unset rather than an empty string.
     */
    public String getTransactionTime(){
        return transactionTime;
    }

    public String getCommerceName() {
        if (commerceName == null) return "";
        return commerceName;
    }

    public void setCommerceName(String commerceName) {
        this.commerceName = commerceName;
    }

    public String getCommerceCode() {
        if (commerceCode == null) return "";
        return commerceCode;
    }

    public void setCommerceCode(String commerceCode) {
        this.commerceCode = commerceCode;
    }

    public String getCommerceFiscalId() {
        if (commerceFiscalId == null) return "";
        return commerceFiscalId;
    }

    public void setCommerceFiscalId(String commerceFiscalId) {
        this.commerceFiscalId = commerceFiscalId;
    }

    public String getEmployeeId() {
        if (employeeId == null) return "";
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getTerminalNumber() {
        if (terminalNumber == null) return "";
        return terminalNumber;
    }

    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }

    /**
     * The accessor name differs from the backing field receiptNum; both refer to the same value.
     */
    public String getReceiptNumber() {
        if (receiptNum == null) return "";
        return receiptNum;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNum = receiptNumber;
    }

    /**
     * This reads invoiceNum under a longer accessor name, and the setter below writes the same
     * field.
     */
    public String getInvoiceNumber() {
        if (invoiceNum == null) return "";
        return invoiceNum;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNum = invoiceNumber;
    }

    public String getHostRefNum() {
        if (hostRefNum == null) return "";
        return hostRefNum;
    }

    public void setHostRefNum(String hostRefNum) {
        this.hostRefNum = hostRefNum;
    }

    /**
     * response holds the raw response string as set by the caller, and this returns "" when none
     * was set.
     */
    public String getResponse() {
        if (response == null) return "";
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getAuthorizationNumber() {
        if (authorizationNumber == null) return "";
        return authorizationNumber;
    }

    public void setAuthorizationNumber(String authorizationNumber) {
        this.authorizationNumber = authorizationNumber;
    }

    public String getTimeStamp() {
        if (timeStamp == null) return "";
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getAppId() {
        if (appId == null) return "";
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppLbl() {
        if (appLbl == null) return "";
        return appLbl;
    }

    public void setAppLbl(String appLbl) {
        this.appLbl = appLbl;
    }

    public String getCardHolder() {
        if (cardHolder == null) return "";
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getCardNumber() {
        if (cardNumber == null) return "";
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getExpDate() {
        if (expDate == null) return "";
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    /**
     * The uppercase accessor name maps to the lowercase hcp field.
     */
    public String getHCP() {
        if (hcp == null) return "";
        return hcp;
    }

    public void setHCP(String hcp) {
        this.hcp = hcp;
    }

    public String getAppliedRate() {
        if (appliedRate == null) return "";
        return appliedRate;
    }

    public void setAppliedRate(String appliedRate) {
        this.appliedRate = appliedRate;
    }

    public String getTransCount() {
        if (transCount == null) return "";
        return transCount;
    }

    public void setTransCount(String transCount) {
        this.transCount = transCount;
    }

    /**
     * resVerif backs this accessor pair despite the longer method names.
     */
    public String getResVerification() {
        if (resVerif == null) return "";
        return resVerif;
    }

    public void setResVerification(String resVerification) {
        this.resVerif = resVerification;
    }

    /**
     * The boolean getter returns the primitive directly, and its paired setter below is named
     * setIsPinAuthenticated rather than setPinAuthenticated.
     */
    public boolean isPinAuthenticated() {
        return isPinAuthenticated;
    }

    public void setIsPinAuthenticated(boolean isPinAuthenticated) {
        this.isPinAuthenticated = isPinAuthenticated;
    }

    public boolean isSignedInPinpad() {
        return isSignedInPinpad;
    }

    public void setSignedInPinpad(boolean isSignedInPinpad) {
        this.isSignedInPinpad = isSignedInPinpad;
    }

    public boolean isReciboSoloCliente() {
        return reciboSoloCliente;
    }

    public void setReciboSoloCliente(boolean reciboSoloCliente) {
        this.reciboSoloCliente = reciboSoloCliente;
    }

    public void setCustomerAuthenticationRequired(boolean isCustomerAuthenticationRequired){
        this.isCustomerAuthenticationRequired = isCustomerAuthenticationRequired;
    }

    public boolean isCustomerAuthenticationRequired(){
        return isCustomerAuthenticationRequired;
    }

    public String getSpecialPaymentMethod() {
        if (specialPaymentMethod == null) return "";
        return specialPaymentMethod;
    }

    public void setSpecialPaymentMethod(String specialPaymentMethod) {
        this.specialPaymentMethod = specialPaymentMethod;
    }

    public String getZipCode() {
        if (zipCode == null) return "";
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getStreet() {
        if (street == null) return "";
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        if (city == null) return "";
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        if (province == null) return "";
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getResultTxt() {
        if (resultTxt == null) return "";
        return resultTxt;
    }

    public void setResultTxt(String resultTxt) {
        this.resultTxt = resultTxt;
    }

    public String getMessage() {
        if (message == null) return "";
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAvsResponse() {
        if (avsResponse == null) return "";
        return avsResponse;
    }

    public void setAvsResponse(String avsResponse) {
        this.avsResponse = avsResponse;
    }

    public String getCvvResponse() {
        if (cvvResponse == null) return "";
        return cvvResponse;
    }

    public void setCvvResponse(String cvvResponse) {
        this.cvvResponse = cvvResponse;
    }

    public String getEntryMode() {
        if (entryMode == null) return "";
        return entryMode;
    }

    public void setEntryMode(String entryMode) {
        this.entryMode = entryMode;
    }

    public String getOrderNumber() {
        if (orderNumber == null) return "";
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getSubtotal() {
        if (subtotal == null) return "";
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getTip() {
        if (tip == null) return "";
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTax() {
        if (tax == null) return "";
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setDiscount(String discount){
        this.discount = discount;
    }

    public String getDiscount(){
        if(discount == null) return "";
        return discount;
    }

    public String getCashback() {
        if (cashback == null) return "";
        return cashback;
    }

    public void setCashback(String cashback) {
        this.cashback = cashback;
    }

    public String getCommission() {
        if (commission == null) return "";
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    /**
     * The total amount is returned as the stored text, so a caller needing a number must parse it
     * and handle the "" that comes back when it is unset.
     */
    public String getTotalAmount() {
        if (totalAmount == null) return "";
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTransactionCurrencyISO() {
        if (transactionCurrencyISO == null) return "";
        return transactionCurrencyISO;
    }

    public void setTransactionCurrencyISO(String transactionCurrencyISO) {
        this.transactionCurrencyISO = transactionCurrencyISO;
    }

    public String getDccTotalAmount() {
        if(dccTotalAmount == null) return "";
        return dccTotalAmount;
    }

    public void setDccTotalAmount(String dccTotalAmount) {
        this.dccTotalAmount = dccTotalAmount;
    }

    /**
     * setApprovedAmountValue reads this getter; when the field is null it yields "", which fails
     * to parse and leads to a derived value of 0.0.
     */
    public String getApprovedAmount() {
        if(approvedAmount == null) return "";
        return approvedAmount;
    }

    /**
     * Changing this after setApprovedAmountValue leaves approvedAmountValue at the old result
     * until that method is called again.
     */
    public void setApprovedAmount(String approvedAmount) {
        this.approvedAmount = approvedAmount;
    }

    public String getEBTBalance() {
        if(ebtBalance == null) return "";
        return ebtBalance;
    }

    public void setEBTBalance(String ebtBalance) {
        this.ebtBalance = ebtBalance;
    }

    public String getCardBrand() {
        if (cardBrand == null) return "";
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public String getCardBin() {
        if (cardBin == null) return "";
        return cardBin;
    }

    /**
     * The parameter name binCode is stored into cardBin.
     */
    public void setCardBin(String binCode) {
        this.cardBin = binCode;
    }

    public List<GatewayBatchCloseResponse> getBatchCloseResults() {
        // The created list is stored back into the field, so later calls return the same instance
        // and additions through it persist; calling toString alone is enough to create it.
        if (batchCloseResults == null) batchCloseResults = new ArrayList<>();
        return batchCloseResults;
    }

    public boolean isTransactionVoided() {
        return isTransactionVoided;
    }

    public void setTransactionVoided(boolean transactionVoided) {
        // The field keeps the "is" prefix while the setter drops it, so the assignment needs no
        // this qualifier because the parameter name differs.
        isTransactionVoided = transactionVoided;
    }

    public void setTransactionVoidMessage(String message) {
        transactionVoidMessage = message;
    }

    public String getTransactionVoidMessage() {
        if (transactionVoidMessage == null) return "";
        return transactionVoidMessage;
    }

    public boolean isTransactionReversed() {
        return isTransactionReversed;
    }

    public void setTransactionReversed(boolean transactionReversed) {
        isTransactionReversed = transactionReversed;
    }

    public String getTransactionReversedMessage() {
        if (transactionReversedMessage == null) return "";
        return transactionReversedMessage;
    }

    public void setTransactionReversedMessage(String message) {
        transactionReversedMessage = message;
    }

    public void setDCC(boolean isDCC){
        this.isDCC = isDCC;
    }

    public boolean isDCC(){
        return isDCC;
    }

    public void setTaxFree(boolean isTaxFree) {
        this.isTaxFree = isTaxFree;
    }

    public boolean isTaxFree() {
        return isTaxFree;
    }

    public void setContactless(boolean contactless) {
        this.contactless = contactless;
    }

    public boolean isContactless() {
        return contactless;
    }

    public void setReceiptPrintedOnPinpad(boolean isReceiptPrintedOnPinpad) {
        this.isReceiptPrintedOnPinpad = isReceiptPrintedOnPinpad;
    }

    public boolean isReceiptPrintedOnPinpad() {
        return isReceiptPrintedOnPinpad;
    }

    public String getLiteralPinAuth() {
        if (literalPinAuth == null) return "";
        return literalPinAuth;
    }

    public void setLiteralPinAuth(String literalPinAuth) {
        this.literalPinAuth = literalPinAuth;
    }

    public List<String> getLiterals() {
        // When unset, this returns a new empty list without storing it, so items a caller adds to
        // that list are lost. After setLiterals, it returns the caller's own list, so changes on
        // either side are shared.
        if (literals == null) return new ArrayList<>();
        return literals;
    }

    public void setLiterals(List<String> literals) {
        // The reference is stored without copying, and null is accepted, which sends getLiterals
        // back to fresh empty lists.
        this.literals = literals;
    }

    public void setLinLitTransaction(String literal) {
        linLitTransaction = literal;
    }

    public String getLinLitTransaction() {
        if (linLitTransaction == null) return "";
        return linLitTransaction;
    }

    public void setLinLitDivisa(String literal) {
        linLitDivisa = literal;
    }

    public String getLinLitDivisa() {
        if (linLitDivisa == null) return "";
        return linLitDivisa;
    }

    public void setLinMarca(String linMarca){
        this.linMarca = linMarca;
    }

    public String getLinMarca(){
        if(this.linMarca == null) return "";
        return this.linMarca;
    }

    public void setLinMarkUp(String linMarkUp){
        this.linMarkUp = linMarkUp;
    }

    public String getLinMarkUp(){
        if(this.linMarkUp == null) return "";
        return this.linMarkUp;
    }

    public void setLinLitComision(String linLitComision){
        this.linLitComision = linLitComision;
    }

    public String getLinLitComision(){
        if(this.linLitComision == null) return "";
        return linLitComision;
    }

    public void setLinLitEntidad(String linLitEntidad){
        this.linLitEntidad = linLitEntidad;
    }

    public String getLinLitEntidad(){
        if(this.linLitEntidad == null) return "";
        return linLitEntidad;
    }

    public void setLinCambio(String linCambio){
        this.linCambio = linCambio;
    }

    public String getLinCambio(){
        if(this.linCambio == null) return "";
        return linCambio;
    }

    public void setLinLitInfo(String linLitInfo){
        this.linLitInfo = linLitInfo;
    }

    public String getLinLitInfo(){
        if(this.linLitInfo == null) return "";
        return linLitInfo;
    }

    public void setLinLitInfoCambio(String linLitInfoCambio){
        this.linLitInfoCambio = linLitInfoCambio;
    }

    public String getLinLitInfoCambio(){
        if(this.linLitInfoCambio == null) return "";
        return linLitInfoCambio;
    }

    public void setPuntosCaixa(String puntosCaixa){
        this.puntosCaixa = puntosCaixa;
    }

    public String getPuntosCaixa(){
        if(this.puntosCaixa == null) return "";
        return puntosCaixa;
    }

    public void setCustomerCountry(String customerCountry){
        this.customerCountry = customerCountry;
    }

    public String getCustomerCountry(){
        if(this.customerCountry == null) return "";
        return customerCountry;
    }

    public void addTaxFreeProduct(ResponseProduct responseProduct) {
        // This appends to whichever list is current, including one passed to setTaxFreeProducts;
        // if that list was null, this throws NullPointerException.
        taxFreeProducts.add(responseProduct);
    }

    public void setTaxFreeProducts(List<ResponseProduct> taxFreeProducts) {
        // The caller's list becomes the live list, so later addTaxFreeProduct calls modify it, and
        // null is stored as given.
        this.taxFreeProducts = taxFreeProducts;
    }

    public List<ResponseProduct> getTaxFreeProducts() {
        // Unlike most getters here, this applies no null substitution, so it returns null after
        // setTaxFreeProducts(null) and otherwise the live list.
        return taxFreeProducts;
    }

    public boolean isPremiaResponse() {
        return isPremiaResponse;
    }

    public void setPremiaResponse(boolean premiaResponse) {
        isPremiaResponse = premiaResponse;
    }

    public void addCustomReceiptPrintLine(int section, ReceiptPrintLine receiptPrintLine) {
        // The section's list is created on first use. For example, two calls for section 3 create
        // an empty list on the first call and then leave it holding two lines in insertion order;
        // adding the same line twice keeps both copies.
        if (!customPrintLines.containsKey(section)) {
            customPrintLines.put(section, new ArrayList<>());
        }

        // The list is looked up again after the containsKey check, so the line always lands in the
        // list the map holds for this section.
        customPrintLines.get(section).add(receiptPrintLine);
    }

    public List<ReceiptPrintLine> getCustomReceiptPrintLines(int section) {
        // Reading an unknown section stores a new empty list before returning it, so the result is
        // never null and is the live list: adding to it has the same effect as
        // addCustomReceiptPrintLine for that section.
        if (!customPrintLines.containsKey(section)) customPrintLines.put(section, new ArrayList<>());
        return customPrintLines.get(section);
    }

    public void setAlipayTransactinId(String alipayTransactinId) {
        this.alipayTransactinId = alipayTransactinId;
    }

    public String getAlipayTransactinId() {
        if (alipayTransactinId == null) return "";
        return alipayTransactinId;
    }

    public void setAlipayPartnerTransactionId(String alipayPartnerTransactionId) {
        this.alipayPartnerTransactionId = alipayPartnerTransactionId;
    }

    public String getAlipayPartnerTransactionId() {
        if (alipayPartnerTransactionId == null) return "";
        return alipayPartnerTransactionId;
    }

    public void setPartialPayment(boolean partialPayment) {
        this.partialPayment = partialPayment;
    }

    public boolean isPartialPayment() {
        return partialPayment;
    }

    public void setApprovedAmountValue(Gateway gateway) {
        try {
            // Only the PAX gateway produces a nonzero value, and the enum constant is compared by
            // reference.
            if (gateway == Gateway.PAX) {
                // The approved amount is read as a whole number and divided by 100 in double
                // arithmetic: "1250" gives 12.5 and "-500" gives -5.0. Integer.parseInt rejects
                // "", "12.50", text with spaces, and anything above 2147483647, and each of these
                // goes to the catch block.
                approvedAmountValue = (double) Integer.parseInt(getApprovedAmount()) / 100.0d;
            } else {
                // Any other gateway, including null, resets the value to 0.0 and overwrites a
                // result from an earlier call.
                approvedAmountValue = 0.0d;
            }
        } catch (Exception ex) {
            // Parse failures are absorbed instead of propagated, so a caller sees 0.0 both for an
            // approved amount of "0" and for one that could not be read.
            approvedAmountValue = 0.0d;
        }
    }

    /**
     * This returns the last computed value, or 0.0 if setApprovedAmountValue was never called.
     */
    public double getApprovedAmountValue() {
        return approvedAmountValue;
    }

    @Override
    public String toString() {
        // Every value is read through its getter, so unset strings print empty except for date and
        // time. The calls to getBatchCloseResults and getCustomReceiptPrintLines store an empty
        // list and four section entries keyed by enum ordinal when they are missing, so printing
        // changes the object's state. Reordering the ComerciaReceiptSections constants would
        // change which keys are printed.
        return "transactionType: " + getTransactionType() +
                "\ntransactionId: " + getTransactionId() +
                "\nauthorizationId: " + getAuthorizationId() +
                "\ntransactionToken: " + getTransactionToken() +
                "\norderNumber: " + getOrderNumber() +
                "\nsystemTraceNumber: " + getSystemTraceNumber() +
                "\ntransactionCity: " + getTransactionCity() +
                "\ntransactionDate: " + getTransactionDate() +
                "\ntransactionTime: " + getTransactionTime() +
                "\ncommerceName: " + getCommerceName() +
                "\ncommerceCode: " + getCommerceCode() +
                "\ncommerceFiscalId: " + getCommerceFiscalId() +
                "\nemployeeId: " + getEmployeeId() +
                "\nterminalNumber: " + getTerminalNumber() +
                "\nreceiptNum: " + getReceiptNumber() +
                "\ninvoiceNum: " + getInvoiceNumber() +
                "\nhostRefNum: " + getHostRefNum() +
                "\nauthorizationNumber: " + getAuthorizationNumber() +
                "\nresponse: " + getResponse() +
                "\ntimeStamp: " + getTimeStamp() +
                "\nappId: " + getAppId() +
                "\nappLbl: " + getAppLbl() +
                "\ncardHolder: " + getCardHolder() +
                "\ncardNumber: " + getCardNumber() +
                "\nexpDate: " + getExpDate() +
                "\nhcp: " + getHCP() +
                "\nappliedRate: " + getAppliedRate() +
                "\ntransCount: " + getTransCount() +
                "\nresVerif: " + getResVerification() +
                "\nisPinAuthenticated: " + isPinAuthenticated() +
                "\nisSignedInPinpad: " + isSignedInPinpad() +
                "\nreciboSoloCliente: " + isReciboSoloCliente() +
                "\nisCustomerAuthenticationRequired: " + isCustomerAuthenticationRequired() +
                "\nspecialPaymentMethod: " + getSpecialPaymentMethod() +
                "\nzipCode: " + getZipCode() +
                "\nstreet: " + getStreet() +
                "\ncity: " + getCity() +
                "\nprovince: " + getProvince() +
                "\nresultTxt: " + getResultTxt() +
                "\nmessage: " + getMessage() +
                "\navsResponse: " + getAvsResponse() +
                "\ncvvResponse: " + getCvvResponse() +
                "\nentryMode: " + getEntryMode() +
                "\ntotalAmount: " + getTotalAmount() +
                "\nsubtotal: " + getSubtotal() +
                "\ntip: " + getTip() +
                "\ntax: " + getTax() +
                "\ndiscount: " + getDiscount() +
                "\ncashback: " + getCashback() +
                "\ncommission: " + getCommission() +
                "\ntransactionCurrencyISO: " + getTransactionCurrencyISO() +
                "\ndccTotalAmount: " + getDccTotalAmount() +
                "\napprovedAmount: " + getApprovedAmount() +
                "\nebtBalance: " + getEBTBalance() +
                "\ncardBrand: " + getCardBrand() +
                "\ncardBin: " + getCardBin() +
                "\nbatchCloseResults: " + getBatchCloseResults() +
                "\nisTransactionVoided: " + isTransactionVoided() +
                "\ntransactionVoidMessage: " + getTransactionVoidMessage() +
                "\nisTransactionReversed: " + isTransactionReversed() +
                "\ntransactionReversedMessage: " + getTransactionReversedMessage() +
                "\nisDCC: " + isDCC() +
                "\nisTaxFree: " + isTaxFree() +
                "\ncontactless: " + isContactless() +
                "\nisReceiptPrintedOnPinpad: " + isReceiptPrintedOnPinpad() +
                "\nliteralPinAuth: " + getLiteralPinAuth() +
                "\nliterals: " + getLiterals() +
                "\nlinLitTransaction: " + getLinLitTransaction() +
                "\nlinLitDivisa: " + getLinLitDivisa() +
                "\nlinMarca: " + getLinMarca() +
                "\nlinMarkUp: " + getLinMarkUp() +
                "\nlinLitComision: " + getLinLitComision() +
                "\nlinLitEntidad: " + getLinLitEntidad() +
                "\nlinCambio: " + getLinCambio() +
                "\nlinLitInfo: " + getLinLitInfo() +
                "\nlinLitInfoCambio: " + getLinLitInfoCambio() +
                "\npuntosCaixa: " + getPuntosCaixa() +
                "\ncustomerCountry: " + getCustomerCountry() +
                "\ntaxFreeProducts: " + getTaxFreeProducts() +
                "\nisPremiaResponse: " + isPremiaResponse() +
                "\npremiaAmounts: " + getCustomReceiptPrintLines(ComerciaReceiptSections.PREMIA_AMOUNTS.ordinal()) +
                "\ncommercePromoLines: " + getCustomReceiptPrintLines(ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal()) +
                "\ncustomerPromoLines: " + getCustomReceiptPrintLines(ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal()) +
                "\ncustomerAgreement: " + getCustomReceiptPrintLines(ComerciaReceiptSections.CUSTOMER_AGREEMENT.ordinal()) +
                "\nalipayTransactinId: " + getAlipayTransactinId() +
                "\nalipayPartnerTransactionId: " + getAlipayPartnerTransactionId() +
                "\npartialPayment: " + isPartialPayment() +
                "\napprovedAmountValue: " + getApprovedAmountValue();
    }
}
