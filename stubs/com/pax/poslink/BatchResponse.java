/*
 * Stand-in for PAX's POSLink SDK, the vendor library that drives PAX card terminals over TCP.
 * A terminal's answer to a batch request.
 */
package com.pax.poslink;

public class BatchResponse {

    public String ResultCode;
    public String ResultTxt;
    public String AuthCode;
    public String BatchNum;
    public String HostCode;
    public String HostResponse;
    public String HostTraceNum;
    public String MID;
    public String TID;
    public String Message;
    public String Timestamp;
    public String ExtData;
    public String CreditCount;
    public String CreditAmount;
    public String DebitCount;
    public String DebitAmount;
    public String EBTCount;
    public String EBTAmount;
    public String GiftCount;
    public String GiftAmount;
    public String LoyaltyCount;
    public String LoyaltyAmount;
    public String CashCount;
    public String CashAmount;
    public String CHECKCount;
    public String CHECKAmount;
}
