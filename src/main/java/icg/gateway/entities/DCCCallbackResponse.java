/*
 * Holds a dynamic currency conversion offer as plain text fields, each starting as an empty string
 * so that an unset field reads as "" and not null. The setters and getters only store and return
 * the text; nothing here parses or checks amounts, rates or codes. The answer travels through the
 * inherited setResponse and getResponse.
 */
package icg.gateway.entities;

/**
 * Dynamic currency conversion offer: the amount in the shop currency and in the card currency,
 * with the rates and commission the user must see before choosing. The answer is the ISO code of
 * the chosen currency (the original or the change currency code).
 */
public class DCCCallbackResponse extends CallbackResponse {

    /**
     * Amount in the shop currency, kept as text exactly as set, with no number format imposed.
     */
    private String originalAmount = "";
    private String originalCurrency = "";
    /**
     * One of the two codes the answer may carry, the other being currencyChangeCode.
     */
    private String originalCurrencyCode = "";
    private String currencyChangeAmount = "";
    private String currencyChangeCode = "";
    private String currencyChangeName = "";
    private String currencyChangeSymbol = "";
    /**
     * Stored as text; no percent sign or scale is added or removed here.
     */
    private String percentageComission = "";
    private String currencyRateWithComission = "";
    private String currencyRateWithoutComission = "";
    private String nameEntTermAct = "";
    /**
     * Free text, not a CreditCardType, so any brand name a gateway sends can be kept.
     */
    private String cardBrand = "";

    public String getOriginalAmount() {
        return originalAmount;
    }

    /**
     * Accepts null, which replaces the empty default, so a getter can return null after a null
     * set; the same holds for every setter below.
     */
    public void setOriginalAmount(String originalAmount) {
        this.originalAmount = originalAmount;
    }

    public String getOriginalCurrency() {
        return originalCurrency;
    }

    public void setOriginalCurrency(String originalCurrency) {
        this.originalCurrency = originalCurrency;
    }

    public String getOriginalCurrencyCode() {
        return originalCurrencyCode;
    }

    public void setOriginalCurrencyCode(String originalCurrencyCode) {
        this.originalCurrencyCode = originalCurrencyCode;
    }

    public String getCurrencyChangeAmount() {
        return currencyChangeAmount;
    }

    public void setCurrencyChangeAmount(String currencyChangeAmount) {
        this.currencyChangeAmount = currencyChangeAmount;
    }

    public String getCurrencyChangeCode() {
        return currencyChangeCode;
    }

    public void setCurrencyChangeCode(String currencyChangeCode) {
        this.currencyChangeCode = currencyChangeCode;
    }

    public String getCurrencyChangeName() {
        return currencyChangeName;
    }

    public void setCurrencyChangeName(String currencyChangeName) {
        this.currencyChangeName = currencyChangeName;
    }

    public String getCurrencyChangeSymbol() {
        return currencyChangeSymbol;
    }

    public void setCurrencyChangeSymbol(String currencyChangeSymbol) {
        this.currencyChangeSymbol = currencyChangeSymbol;
    }

    public String getPercentageComission() {
        return percentageComission;
    }

    public void setPercentageComission(String percentageComission) {
        this.percentageComission = percentageComission;
    }

    public String getCurrencyRateWithComission() {
        return currencyRateWithComission;
    }

    public void setCurrencyRateWithComission(String currencyRateWithComission) {
        this.currencyRateWithComission = currencyRateWithComission;
    }

    public String getCurrencyRateWithoutComission() {
        return currencyRateWithoutComission;
    }

    public void setCurrencyRateWithoutComission(String currencyRateWithoutComission) {
        this.currencyRateWithoutComission = currencyRateWithoutComission;
    }

    public String getNameEntTermAct() {
        return nameEntTermAct;
    }

    public void setNameEntTermAct(String nameEntTermAct) {
        this.nameEntTermAct = nameEntTermAct;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }
}
