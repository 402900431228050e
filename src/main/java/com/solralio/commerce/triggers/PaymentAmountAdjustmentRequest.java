/*
 * Asks for the payment amount to be adjusted. Parsing lets the base class build the transaction,
 * then reads the method of payment and a cash flag from the payload into a Payment, creating one
 * if none is attached. Serialization writes the payment back as the payload. getTransactionAmount
 * reports the transaction amount with the donation and gratuity added.
 */
package com.solralio.commerce.triggers;

import com.solralio.commerce.entities.Payment;
import com.solralio.commerce.entities.Payment.PaymentType;
import com.solralio.commerce.entities.Transaction;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentAmountAdjustmentRequest extends PaymentTrigger {

    public static final String NAME = MESSAGE_NAME_PREFIX
            + "REQUESTS_PAYMENT_AMOUNT_ADJUSTMENT";

    public String getPaymentMethod() {
        return getPayment() != null ? getPayment().getPaymentMethod() : null;
    }
    
    /**
     * False when no payment is attached.
     */
    public boolean getCashPayment() {
        return getPayment() != null ? getPayment().getPaymentType() == PaymentType.CASH : false;
    }

    @Override
    public BigDecimal getTransactionAmount() {
        // Null when there is no transaction. A missing donation or gratuity counts as zero: an
        // amount of 10.00 with a donation of 2.00 and no gratuity gives 12.00.
        BigDecimal amount = null;
        Transaction t = getTransaction();
        if (t != null) {
            // add donationAmount to amount if set
            BigDecimal donationAmt = t.getDonationAmount();
            // add gratuityAmount to amount if set
            BigDecimal gratuityAmt = t.getGratuityAmount();
            amount = t.getAmount().add(
                    donationAmt == null ? BigDecimal.ZERO : donationAmt)
                    .add(gratuityAmt == null ? BigDecimal.ZERO : gratuityAmt);
        }
        return amount;
    }

    @Override
    public CommerceTrigger generateResponse() {
        PaymentAmountAdjustmentResponse response = new PaymentAmountAdjustmentResponse();
        response.setHandle(getHandle());
        return response;
    }

    @Override
    public String getName() {
        return NAME;
    }

	@Override
	protected void populateMessageFromJson(JSONObject jObj) {
		super.populateMessageFromJson(jObj);

		JSONObject cpJsonObj = getJsonObject();
		// The cash flag is applied only when a method is present; without Method_Of_Payment the
		// payment is neither created nor changed.
		String method = cpJsonObj.optString("Method_Of_Payment", null);
		boolean cashPayment = cpJsonObj.optBoolean("Cash_Payment", false);
		if (method != null) {
			Payment pf = getPayment();
			if (pf == null) {
				pf = new Payment();
				setPayment(pf);
			}
			pf.setPaymentMethod(method);
			// A false or missing Cash_Payment leaves the payment type as it was rather than
			// clearing it.
			if(cashPayment) {
                pf.setReceivedPaymentType(PaymentType.CASH);
			}
		}
	}
	
    @Override
    protected String getAsJsonString() {
        JSONObject cpJsonObj = new JSONObject();
        Payment pf = getPayment();
        if (pf != null) {
            try {
                cpJsonObj.putOpt("Method_Of_Payment", pf.getPaymentMethod());
				// Cash_Payment is written only as true; for other types the key is left out, which
				// the parser above reads as false.
				if(pf.getPaymentType() != null && pf.getPaymentType() == PaymentType.CASH) {
					cpJsonObj.putOpt("Cash_Payment", true);
				}
                pf.writeToJson(cpJsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With no payment attached, the payload is sent as an empty object.
        setJsonObject(cpJsonObj);
        return super.getAsJsonString();
    }
}
