/*
 * Stand-in for PAX's POSLink SDK, the vendor library that drives PAX card terminals over TCP.
 * A report request.
 */
package com.pax.poslink;

public class ReportRequest {

    public int TransType;
    public int EDCType;
    public String Amount;
    public String ClerkID;
    public String Zip;
    public String Street;
    public String OrigRefNum;
    public String InvNum;
    public String ECRRefNum;
    public String AuthCode;
    public String ExtData;
}
