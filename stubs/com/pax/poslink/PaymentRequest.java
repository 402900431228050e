/*
 * Stand-in for PAX's POSLink SDK, the vendor library that drives PAX card terminals over TCP.
 * A payment request.
 */
package com.pax.poslink;

public class PaymentRequest {

    public int TenderType;
    public int TransType;
    public int EDCType;
    public String Amount;
    public String TipAmt;
    public String TaxAmt;
    public String ClerkID;
    public String Zip;
    public String Street;
    public String OrigRefNum;
    public String InvNum;
    public String ECRRefNum;
    public String AuthCode;
    public String ExtData;
}
