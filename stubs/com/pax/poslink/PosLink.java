/*
 * Stand-in for PAX's POSLink SDK, the vendor library that drives PAX card terminals over TCP.
 * The SDK cannot be had here: every transaction fails with an error saying so.
 */
package com.pax.poslink;

public class PosLink {

    public PaymentRequest PaymentRequest;
    public PaymentResponse PaymentResponse;
    public BatchRequest BatchRequest;
    public BatchResponse BatchResponse;
    public ReportRequest ReportRequest;
    public ReportResponse ReportResponse;
    public Object ManageRequest;
    public Object ManageResponse;
    public String appDataFolder;

    private CommSetting commSetting;

    public void SetCommSetting(CommSetting commSetting) {
        this.commSetting = commSetting;
    }

    public ProcessTransResult ProcessTrans() {
        ProcessTransResult result = new ProcessTransResult();
        result.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
        result.Msg = "The PAX POSLink library is not available"
                + (commSetting != null ? " (" + commSetting.describe() + ")" : "");
        return result;
    }

    public int GetReportedStatus() {
        return -1;
    }

    public void CancelTrans() {
        PaymentResponse = null;
    }
}
