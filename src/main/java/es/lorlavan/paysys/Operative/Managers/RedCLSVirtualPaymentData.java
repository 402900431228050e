/*
 * Holds the data for a virtual payment request and turns it into the DATOSENTRADA XML string.
 * generateXML converts the amount to cents and concatenates the key fields into one string to
 * sign. It signs that string with an HMAC key from LTPreferences when the transparent-login state
 * is CODIGO_ACTIVADO, and otherwise with a SHA digest over the string plus licence and device
 * data. It then writes escaped field values, optional customer elements and the signature into the
 * XML. The constructors only fill fields through the setters, and nothing is checked until
 * generateXML runs.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.LoginTransState;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;

public class RedCLSVirtualPaymentData extends RedCLSGenericOperativeData {

    /**
     * Kept in currency units; generateXML sends it as whole cents.
     */
    private double amount;
    private String order = "";
    private String currency = "978";
    //: Moneda (Euros = “978”)
    private String merchantUrl = "";
    private String customerName = "";
    private String customerMobile = "";
    private String description = "";
    //Descripción del producto objeto de venta
    private String customerMail = "";
    //Correo electrónico del destinatario.



    public RedCLSVirtualPaymentData(RedCLSTerminalData terminalData){
        super(terminalData,3);

    }

    /**
     * Takes the currency from the terminal, turned into a String by concatenation, and stores
     * deviceId as the customer mobile. Merchant URL, mail, name and description stay empty, so
     * their optional elements are left out of the XML.
     */
    public RedCLSVirtualPaymentData(RedCLSTerminalData terminalData, double amount, String order, String deviceId){
        this(terminalData);
        setAmount(amount);
        setOrder(order);
        setCurrency(terminalData.getCurrency()+"");
        setCustomerMobile(deviceId);
    }

    public RedCLSVirtualPaymentData(RedCLSTerminalData terminalData,
                                    double amount, String order, String currency,
                                    String merchantURL, String deviceId, String customerMail,
                                    String customerName, String description) {
        this(terminalData);
        setAmount(amount);
        setOrder(order);
        setCurrency(currency);
        setMerchantUrl(merchantURL);
        setCustomerMobile(deviceId);
        setCustomerMail(customerMail);
        setCustomerName(customerName);
        setDescription(description);
    }

    @Override
    protected String generateXML(Context context) {
        String result;
        // Rounds to the nearest cent and drops the decimal part of the text, e.g. 12.5 * 100 =
        // 1250.0, which becomes 1250.
        String amount = String.valueOf((int) Math.round(getAmount() * 100));
        String order = "";
        String fuc = "";
        String currency = "";
        String merchantURL = "";
        String deviceId = "";
        String customerMail = "";
        // Fixed transaction type, used both in the signed string and in
        // DS_MERCHANT_TRANSACTIONTYPE.
        String transactionType = "F";
        int dc = 0;
        String magneticCode = "";
        String signature = "";
        StringBuilder sb = null;

        if (getTerminalData() != null) {
            dc = getTerminalData().getUser().getDc(context);

            order = getOrder();

            fuc = getTerminalData().getFuc();

            currency = getCurrency();

            merchantURL = getMerchantUrl();

            deviceId = getCustomerMobile();

            customerMail = getCustomerMail();

            // Signs the raw, unescaped values in exactly this order, ending with dc. Changing the
            // order or the set of fields changes the resulting signature.
            signature = amount + order + fuc + currency + merchantURL
                    + deviceId + customerMail + transactionType + dc;

            // Fetched with the manager's static context rather than with the context passed to
            // this method.
            LTPreferences cipher = LTPreferences.getInstance(
                    RedCLSMerchantConfigurationManager.context);
            try {
                LoginTransState currentLoginTransState = RedCLSMerchantConfigurationManager.getCurrentLoginTransState(context);
                // With an activated code, the HMAC key from LTPreferences signs the string;
                // otherwise the string is extended with the magnetic code and hashed.
                if (currentLoginTransState == LoginTransState.CODIGO_ACTIVADO) {
                    signature = CifradoUtil.firmaDatosHMAC(signature, cipher.getCipher());
                } else {

                    // Concatenates app licence, device identifier, app bundle, activation code and
                    // the terminal's user signature, in that order.
                    magneticCode = RedCLSConfigurationLibrary.getAppLicense() +
                            getTerminalData().getUser().getUniqueDispositiveIdentifier(context) +
                            getTerminalData().getUser().getAppBundle(context) +
                            getTerminalData().getUser().getActivationCode(context) +
                            getTerminalData().getUserSignature();


                    signature = RedCLSCifradoUtil.SHA(signature + magneticCode);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                // Any failure while reading keys or signing leaves an empty signature rather than
                // aborting, and the request is still built.
                signature = "";
            }

            sb = new StringBuilder();

            sb.append("<DATOSENTRADA><DS_MERCHANT_AMOUNT>");
            sb.append(amount).append("</DS_MERCHANT_AMOUNT><DS_MERCHANT_ORDER>")
                    .append(escapeXml(order)).append("</DS_MERCHANT_ORDER><DS_MERCHANT_MERCHANTCODE>")
                    .append(escapeXml(fuc)).append("</DS_MERCHANT_MERCHANTCODE><DS_MERCHANT_CURRENCY>")
                    .append(escapeXml(currency)).append("</DS_MERCHANT_CURRENCY><DS_MERCHANT_TRANSACTIONTYPE>")
                    .append(transactionType)
                    .append("</DS_MERCHANT_TRANSACTIONTYPE><DS_MERCHANT_MERCHANTURL>")
                    .append(escapeXml(merchantURL))
                    .append("</DS_MERCHANT_MERCHANTURL><DS_MERCHANT_TERMINAL>")
                    .append(getTerminalData().getTerminal())
                    .append("</DS_MERCHANT_TERMINAL>");


            // Each optional element appears only when its field is non-empty, so the default empty
            // strings leave it out.
            if (!getCustomerMobile().equals("")) {
                sb.append("<DS_MERCHANT_CUSTOMER_MOBILE>")
                        .append(escapeXml(deviceId))
                        .append("</DS_MERCHANT_CUSTOMER_MOBILE>");
            }

            if (!getCustomerMail().equals("")) {
                sb.append("<DS_MERCHANT_CUSTOMER_MAIL>")
                        .append(escapeXml(customerMail))
                        .append("</DS_MERCHANT_CUSTOMER_MAIL>");
            }

            if (!getCustomerName().equals("")) {
                sb.append("<DS_MERCHANT_TITULAR>")
                        .append(escapeXml(getCustomerName()))
                        .append("</DS_MERCHANT_TITULAR>");
            }

            if (!getDescription().equals("")) {
                sb.append("<DS_MERCHANT_PRODUCTDESCRIPTION>")
                        .append(escapeXml(getDescription()))
                        .append("</DS_MERCHANT_PRODUCTDESCRIPTION>");
            }

            // dc goes into its own element here and also at the end of the signed string.
            sb.append("<dc>")
                    .append(dc)
                    .append("</dc>")
                    .append("<DS_MERCHANT_MERCHANTSIGNATURE>")
                    .append(signature)
                    .append("</DS_MERCHANT_MERCHANTSIGNATURE>")
                    .append("</DATOSENTRADA>");

            result = sb.toString();

            // Logs the complete request XML, signature included, under the parent class's name as
            // tag.
            Log.d("RedCLSGenericOperativeData", sb.toString());
        } else result = "Null params to generate xml";
        return result;
    }

    /**
     * Escapes the five XML special characters, e.g. a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. Null
     * stays null.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // Presized to the input length; escaped output can grow beyond it, since each special
        // character takes four to six characters.
        StringBuilder out = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }


    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomerMail() {
        return customerMail;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDescription() {
        return description;
    }

    public String getMerchantUrl() {
        return merchantUrl;
    }

    public String getOrder() {
        return order;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomerMail(String customerMail) {
        this.customerMail = customerMail;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMerchantUrl(String merchantUrl) {
        this.merchantUrl = merchantUrl;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "RedCLSVirtualPaymentData{" +
                "amount=" + amount +
                ", order='" + order + '\'' +
                ", currency='" + currency + '\'' +
                ", merchantUrl='" + merchantUrl + '\'' +
                ", customerName='" + customerName + '\'' +
                ", customerMobile='" + customerMobile + '\'' +
                ", customerMail='" + customerMail + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
