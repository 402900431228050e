/*
 * Stand-in for PAX's POSLink SDK, the vendor library that drives PAX card terminals over TCP.
 * A terminal's answer to a report request.
 */
package com.pax.poslink;

public class ReportResponse {

    public String ResultCode;
    public String ResultTxt;
    public String AuthCode;
    public String RefNum;
    public String ApprovedAmount;
    public String BatchNum;
    public String BogusAccountNum;
    public String CardType;
    public String CashAmount;
    public String CashCount;
    public String CHECKAmount;
    public String CHECKCount;
    public String ClerkID;
    public String CreditAmount;
    public String CreditCount;
    public String CvResponse;
    public String DebitAmount;
    public String DebitCount;
    public String EBTAmount;
    public String EBTCount;
    public String ECRRefNum;
    public String EDCType;
    public String ExtData;
    public String ExtraBalance;
    public String GiftAmount;
    public String GiftCount;
    public String HostCode;
    public String HostResponse;
    public String HostTraceNum;
    public String LoyaltyAmount;
    public String LoyaltyCount;
    public String Message;
    public String OrigPaymentType;
    public String PaymentType;
    public String RecordNumber;
    public String RemainingBalance;
    public String ReportType;
    public String ShiftID;
    public String Timestamp;
    public String TotalRecord;
    public String TransTotal;
}
