/*
 * Builds the XML body of a refund for a virtual transaction. It takes the transaction data
 * supplied at construction, converts the amount to hundredths, and signs a concatenation of
 * amount, order, merchant code, currency, transaction type and dc. When the login state is
 * CODIGO_ACTIVADO, the signature is an HMAC with the stored cipher. Otherwise, the device and
 * licence values are appended and the whole string is hashed with SHA. If signing fails, the XML
 * is still produced, with an empty signature.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.LoginTransState;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;

public class RedCLSVirtualRefundData extends RedCLSGenericOperativeData {
    /**
     * Fixed type 3 is used both inside the signed string and in the DS_MERCHANT_TRANSACTIONTYPE
     * element, so the two always agree.
     */
    private static int transactionType = 3;
    private RedCLSVirtualTransactionData transactionData = null;

    public RedCLSVirtualRefundData(RedCLSTerminalData terminalData, RedCLSVirtualTransactionData transactionData) {
        super(terminalData, 2);
        this.setTransactionData(transactionData);

    }

    @Override
    protected String generateXML(Context context) {
        // transactionData must be set, or this dereference fails. The amount is rounded to whole
        // hundredths, for example 12.5 gives 1250 and 12.345 gives 1235.
        String amount = "" + (int) Math.round(transactionData.getAmount() * 100);
        int dc = getTerminalData().getUser().getDc(context);
        // Values are joined with no separators, in the order amount, order, merchant code,
        // currency, type, dc.
        String signature = amount + transactionData.getOrder() + getTerminalData().getFuc() + transactionData.getCurrency() + transactionType + dc;

        try {
            // The login state selects the signing scheme; the other branch extends the base string
            // before hashing it.
            if (RedCLSMerchantConfigurationManager.getCurrentLoginTransState(context) == LoginTransState.CODIGO_ACTIVADO) {
                LTPreferences prefs = LTPreferences.getInstance(context);
                signature = CifradoUtil.firmaDatosHMAC(signature, prefs.getCipher());
            } else {
                signature += (RedCLSConfigurationLibrary.getAppLicense() + getTerminalData().getUser().getUniqueDispositiveIdentifier(context) + getTerminalData().getUser().getAppBundle(context) + getTerminalData().getUser().getActivationCode(context) + getTerminalData().getUserSignature());
                signature = RedCLSCifradoUtil.SHA(signature);
            }
        } catch (Exception e) {
            new RedCLSVirtualPaymentResponse(new RedCLSProcesoErroneoException(e, "Error in encryption signature", 1008));
            Log.e("DEVOLUCION PAYGOLD", "Error in encryption signature");
            signature = "";
        }

        // Values are appended as they are, with no XML escaping, so they are expected to contain
        // no markup characters.
        String xmlGenerated =
                new StringBuilder()
                        .append("<DATOSENTRADA>")
                        .append("<DS_MERCHANT_AMOUNT>").append(amount).append("</DS_MERCHANT_AMOUNT>")
                        .append("<DS_MERCHANT_ORDER>").append(transactionData.getOrder()).append("</DS_MERCHANT_ORDER>")
                        .append("<DS_MERCHANT_MERCHANTCODE>").append(getTerminalData().getFuc()).append("</DS_MERCHANT_MERCHANTCODE>")
                        .append("<DS_MERCHANT_CURRENCY>").append(transactionData.getCurrency()).append("</DS_MERCHANT_CURRENCY>")
                        .append("<DS_MERCHANT_TRANSACTIONTYPE>").append(transactionType).append("</DS_MERCHANT_TRANSACTIONTYPE>")
                        .append("<DS_MERCHANT_TERMINAL>").append(getTerminalData().getTerminal()).append("</DS_MERCHANT_TERMINAL>")
                        .append("<dc>").append(dc).append("</dc>")
                        .append("<DS_MERCHANT_MERCHANTSIGNATURE>").append(signature).append("</DS_MERCHANT_MERCHANTSIGNATURE>")
                        .append("</DATOSENTRADA>")
                        .toString();

        Log.e("DEVOLUCION PAYGOLD", xmlGenerated.toString());
        return xmlGenerated;
    }

    public RedCLSVirtualTransactionData getTransactionData() {
        return transactionData;
    }

    public void setTransactionData(RedCLSVirtualTransactionData transactionData) {
        this.transactionData = transactionData;
    }
}
