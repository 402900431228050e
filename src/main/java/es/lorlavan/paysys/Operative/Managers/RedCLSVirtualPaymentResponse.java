/*
 * Holds the outcome of a virtual payment and can be passed between Android components as a
 * Parcelable. It is built in one of three ways: from a JSON object whose "Ds_" keys are copied
 * into a RedCLSVirtualTransactionData, from a RedCLSProcesoErroneoException handed to the parent,
 * or from a Parcel. writeToParcel writes the parent's state, then the transaction data, then the
 * signature. The Parcel constructor reads them back in that same order. Beyond what the parent
 * writes, only the transaction data and the signature go into the parcel.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSVirtualPaymentResponse extends RedCLSGenericOperativeResponse implements Parcelable {
    private final String className = getClass().getName();

    private String errorDescription = "";
    private String responseCode = null;
    private RedCLSVirtualTransactionData transactionData = null;
    private String signature = null;
    /**
     * Stays false unless setCustomerDataAdded is called; toString prints it.
     */
    private boolean customerDataAdded = false;

    protected RedCLSVirtualPaymentResponse() {
        super();
    }

    /**
     * The parent constructor consumes its own fields from the parcel first, so readFromParcel
     * starts exactly where super.writeToParcel stopped.
     */
    protected RedCLSVirtualPaymentResponse(Parcel in) {
        super(in);
        readFromParcel(in);
    }

    protected RedCLSVirtualPaymentResponse(RedCLSProcesoErroneoException exception) {
        super(exception);
    }

    /**
     * Parsing stops at the first JSONException, which is printed and swallowed, so the object can
     * be left partly filled. A non-numeric Ds_Amount raises NumberFormatException, which is not
     * caught here and reaches the caller.
     */
    RedCLSVirtualPaymentResponse(JSONObject jsonObject) {
        transactionData = new RedCLSVirtualTransactionData();


        try {
            // Ds_Amount is read without a has() check, so an absent amount throws before any field
            // is set.
            String amount = jsonObject.getString("Ds_Amount");
            // The amount arrives in hundredths, for example "1250" becomes 12.5.
            double amountValue = Double.parseDouble(amount) / 100;

            transactionData.setAmount(amountValue);
            // The has() check turns each missing optional key into null rather than an exception.
            transactionData.setAuthorizationCode(jsonObject.has("Ds_AuthorisationCode") ? jsonObject.getString("Ds_AuthorisationCode") : null);
            transactionData.setCurrency(jsonObject.has("Ds_Currency") ? jsonObject.getString("Ds_Currency") : null);
            transactionData.setLanguage(jsonObject.has("Ds_Language") ? jsonObject.getString("Ds_Language") : null);
            transactionData.setMerchant(jsonObject.has("Ds_MerchantCode") ? jsonObject.getString("Ds_MerchantCode") : null);
            transactionData.setTerminal(jsonObject.has("Ds_Terminal") ? jsonObject.getString("Ds_Terminal") : null);
            transactionData.setMerchantData(jsonObject.has("Ds_MerchantData") ? jsonObject.getString("Ds_MerchantData") : null);
            transactionData.setOrder(jsonObject.has("Ds_Order") ? jsonObject.getString("Ds_Order") : null);
            transactionData.setProcessedPayMethod(jsonObject.has("Ds_ProcessedPayMethod") ? jsonObject.getString("Ds_ProcessedPayMethod") : null);
            transactionData.setResponse(jsonObject.has("Ds_Response") ? jsonObject.getString("Ds_Response") : null);
            // The same Ds_Response value is stored both as response and as dsResponse.
            transactionData.setDsResponse(jsonObject.has("Ds_Response") ? jsonObject.getString("Ds_Response") : null);
            transactionData.setRtpDescription(jsonObject.has("Ds_RtpDescription") ? jsonObject.getString("Ds_RtpDescription") : null);
            transactionData.setRtpResponse(jsonObject.has("Ds_RtpResponse") ? jsonObject.getString("Ds_RtpResponse") : null);
            transactionData.setSecurePayment(jsonObject.has("Ds_SecurePayment") ? jsonObject.getString("Ds_SecurePayment") : null);
            transactionData.setTerminal(jsonObject.has("Ds_Terminal") ? jsonObject.getString("Ds_Terminal") : null);
            transactionData.setType(jsonObject.has("Ds_TransactionType") ? jsonObject.getString("Ds_TransactionType") : null);
            transactionData.setUrl2Phases(jsonObject.has("Ds_UrlPago2Fases") ? jsonObject.getString("Ds_UrlPago2Fases") : null);

            transactionData.setSecurePayment(jsonObject.has("Ds_SecurePayment") ? jsonObject.getString("Ds_SecurePayment") : null);
            transactionData.setLanguage(jsonObject.has("Ds_Language") ? jsonObject.getString("Ds_Language") : null);

            // Unlike the fields above, Ds_Response is read here without has(). A missing key
            // throws after transactionData is already filled, so responseCode and the parent's
            // response stay unset.
            setResponseCode(jsonObject.getString("Ds_Response"));
            setResponse(jsonObject.getString("Ds_Response"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The read order must mirror writeToParcel: transaction data first, then signature.
     */
    private void readFromParcel(Parcel in) {
        setTransactionData( (RedCLSVirtualTransactionData) in.readParcelable(RedCLSVirtualTransactionData.class.getClassLoader()) );
        setSignature( in.readString() );
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getResponseCode() {
        return responseCode;
    }

    protected String getSignature() {
        return signature;
    }

    public RedCLSVirtualTransactionData getTransactionData() {
        return transactionData;
    }

    public boolean isCustomerDataAdded() {
        return customerDataAdded;
    }

    protected void setCustomerDataAdded(boolean customerDataAdded) {
        this.customerDataAdded = customerDataAdded;
    }

    protected void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    protected void setSignature(String signature) {
        this.signature = signature;
    }

    protected void setTransactionData(RedCLSVirtualTransactionData transactionData) {
        this.transactionData = transactionData;
    }

    @Override
    public String toString() {
        // Keeps toString from failing when no transaction data was set, for example on the
        // exception or no-arg paths.
        String strTransactionData = "null";
        if (transactionData != null) {
            strTransactionData = transactionData.toString();
        }

        return "RedCLSVirtualPaymentResponse{" +
                "errorDescription='" + errorDescription + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", signature='" + signature + '\'' +
                ", isCustomerDataAdded=" + customerDataAdded +
                ", transactionData=" + strTransactionData +
                '}';
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<RedCLSVirtualPaymentResponse> CREATOR = new Creator<RedCLSVirtualPaymentResponse>() {
        @Override
        public RedCLSVirtualPaymentResponse createFromParcel(Parcel in) {
            return new RedCLSVirtualPaymentResponse(in);
        }

        @Override
        public RedCLSVirtualPaymentResponse[] newArray(int size) {
            return new RedCLSVirtualPaymentResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields must come first to match the Parcel constructor, which calls super(in)
        // before readFromParcel.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(transactionData, flags);
        dest.writeString(signature);
    }
}
