package icg.android.devices.gateway.webservice.usaepayment.entities;

/**
 * USAePay's answer to a transaction: the result code (A approved, D declined, E error) and text,
 * the error, the reference number, authorization code, authorized amount and card level.
 */
public class TransactionResponse {

    private String resultCode;
    private String result;
    private String error;
    private int refNum;
    private String authCode;
    private double authAmount;
    private String cardLevelResult;

    public String getResultCode() {
        return resultCode == null ? "" : resultCode;
    }

    public String getResult() {
        return result == null ? "" : result;
    }

    public String getError() {
        return error == null ? "" : error;
    }

    public int getRefNum() {
        return refNum;
    }

    public String getAuthCode() {
        return authCode == null ? "" : authCode;
    }

    public double getAuthAmount() {
        return authAmount;
    }

    public String getCardLevelResult() {
        return cardLevelResult == null ? "" : cardLevelResult;
    }
}
