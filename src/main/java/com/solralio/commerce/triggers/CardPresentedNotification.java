/*
 * Exposes the card currency, country and preferred languages of the payment attached to a
 * card-presented trigger. On output it writes that card information as the payload. Each getter
 * returns null when either the payment or its card information is absent.
 */
package com.solralio.commerce.triggers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CP_SYSTEM_NOTIFIES_CARD_PRESENTED trigger. Its payload is populated with the
 * card information of the payment.
 */
public class CardPresentedNotification extends PaymentTrigger {

    public static final String NAME = MESSAGE_NAME_PREFIX + "NOTIFIES_CARD_PRESENTED";

    public static final String RESP_NAME = MESSAGE_NAME_PREFIX+"GETS_RESP_CARD_PRESENTED";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public CommerceTrigger generateResponse() {
        return new CommerceTriggerResponse(RESP_NAME, getHandle());
    }

    public String getCardCurrency() {
        if (getPayment() == null) {
            return null;
        }
        return getPayment().getCardInformation() != null ? getPayment().getCardInformation().getCardCurrency() : null;

    }

    public String getCardCountry() {
        if (getPayment() == null) {
            return null;
        }
        return getPayment().getCardInformation() != null ? getPayment().getCardInformation().getCardCountry() : null;
    }

    /**
     * The card holds its languages as one comma-separated string, so "en,fr" becomes {"en","fr"}.
     * No trimming is done, so "en, fr" yields "en" and " fr".
     */
    public String[] getCardPreferredLanguages() {
        if (getPayment() == null) {
            return null;
        }
        String prefLangs = getPayment().getCardInformation() != null ? getPayment().getCardInformation()
                .getCardPreferredLanguages() : null;
        return prefLangs != null ? prefLangs.split(",") : null;
    }

    @Override
    protected String getAsJsonString() {
        // Starting from an empty object means the payload holds only card fields; with no payment
        // or no card information it is sent as {}.
        JSONObject cpJsonObj = new JSONObject();
        try {
            if (getPayment() != null && getPayment().getCardInformation() != null) {
                getPayment().getCardInformation().writeToJson(cpJsonObj);
            }
        } catch (JSONException e) {
            // On a JSON error the payload keeps whatever fields were written before the failure.
            e.printStackTrace();
        }
        setJsonObject(cpJsonObj);
        return super.getAsJsonString();
    }
}
