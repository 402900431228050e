/*
 * Stand-in for PAX's POSLink SDK, the vendor library that drives PAX card terminals over TCP.
 * A terminal's answer to a payment request.
 */
package com.pax.poslink;

public class PaymentResponse {

    public static class CardInfoData {
        public String CardBin;
    }

    public String ResultCode;
    public String ResultTxt;
    public String AuthCode;
    public String ApprovedAmount;
    public String ApprovedTipAmount;
    public String AvsResponse;
    public String BogusAccountNum;
    public String CardType;
    public String CvResponse;
    public String HostCode;
    public String HostResponse;
    public String Message;
    public String RawResponse;
    public String RefNum;
    public String RemainingBalance;
    public String ExtraBalance;
    public String RequestedAmount;
    public String Timestamp;
    public String ExtData;
    public CardInfoData CardInfo;
}
