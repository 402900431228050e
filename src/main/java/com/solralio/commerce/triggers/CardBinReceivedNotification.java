/*
 * Moves a card-BIN notification through the trigger envelope. On input, only the transaction id is
 * taken from the payload into the transaction the base class built. On output, a fresh payload is
 * assembled from that id and the payment's card information. The reply is a generic response
 * carrying this trigger's handle.
 */
package com.solralio.commerce.triggers;

import com.solralio.commerce.entities.Transaction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trigger sent by the CP System when the card BIN has been received. The
 * payload carries the transaction id and the card information of the payment.
 */
public class CardBinReceivedNotification extends PaymentTrigger {

    public static final String NAME = MESSAGE_NAME_PREFIX + "NOTIFIES_CARD_BIN_RECEIVED";

    public static final String RESP_NAME = MESSAGE_NAME_PREFIX+"GETS_RESP_CARD_BIN_RECEIVED";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public CommerceTrigger generateResponse() {
        return new CommerceTriggerResponse(RESP_NAME, getHandle());
    }

    /**
     * Null when no transaction is attached; otherwise it is whatever id the transaction holds,
     * which may itself be null.
     */
    public String getTransactionId() {
        String transactionIdStr = null;
        Transaction t = getTransaction();
        if (t != null) {
            transactionIdStr = t.getTransactionId();
        }
        return transactionIdStr;
    }

    @Override
    protected void populateMessageFromJson(JSONObject jObj) {
        super.populateMessageFromJson(jObj);
        Transaction t = getTransaction();
        if (t != null) {
            JSONObject cpJsonObj = getJsonObject();
            // optString with a null fallback yields null for a missing key, so an absent Trans_Id
            // leaves the transaction's existing id untouched.
            String transactionIdStr = cpJsonObj.optString("Trans_Id", null);
            if (transactionIdStr != null) {
                t.setTransactionId(transactionIdStr);
            }
        }
    }

    @Override
    protected String getAsJsonString() {
        // A new object replaces any parsed payload, so fields other than the id and the card
        // information are not carried through.
        JSONObject cpJsonObj = new JSONObject();
        try {
            if (getTransaction() != null) {
                // putOpt omits the key when the id is null.
                cpJsonObj.putOpt("Trans_Id", getTransaction().getTransactionId());
            }
            if (getPayment() != null && getPayment().getCardInformation() != null) {
                getPayment().getCardInformation().writeToJson(cpJsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setJsonObject(cpJsonObj);
        return super.getAsJsonString();
    }
}
