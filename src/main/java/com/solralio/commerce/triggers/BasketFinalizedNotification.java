/*
 * Carries a finalized basket between the JSON wire form and a Transaction. populateMessageFromJson
 * lets the base class build the transaction, then parses the payload into a Basket and attaches it
 * there. The getters read the loyalty id, merchandises, offers and donations back through that
 * transaction's basket, and the currency from the transaction itself, returning null when a link
 * in that chain is missing. getAsJsonString reverses the flow: it rebuilds the payload from the
 * basket before the base class wraps it in the trigger envelope.
 */
package com.solralio.commerce.triggers;

import android.util.Log;

import com.solralio.commerce.entities.Basket;
import com.solralio.commerce.entities.Donation;
import com.solralio.commerce.entities.Merchandise;
import com.solralio.commerce.entities.Offer;
import com.solralio.commerce.entities.Transaction;

import org.json.JSONException;
import org.json.JSONObject;

public class BasketFinalizedNotification extends CommerceTrigger {

    public static final String NAME = MESSAGE_NAME_PREFIX + "NOTIFIES_BASKET_FINALIZED";

    public static final String RESP_NAME = MESSAGE_NAME_PREFIX + "GETS_RESP_BASKET_FINALIZED";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public CommerceTrigger generateResponse() {
        // The reply reuses this trigger's handle so the receiver can match it to the notification.
        return new CommerceTriggerResponse(RESP_NAME, getHandle());
    }

    /**
     * Shared null guard for the basket getters below: it gives null when there is no transaction
     * or the transaction holds no basket.
     */
    private Basket getBasket() {
        Basket bsk = null;
        Transaction t = getTransaction();
        if (t != null) {
            bsk = t.getBasket();
        }
        return bsk;
    }

    public String getLoyaltyId() {
        String loyId = null;
        Basket bsk = getBasket();
        if (bsk != null) {
            loyId = bsk.getLoyaltyId();
        }
        return loyId;
    }

    public String getCurrency() {
        String currencyStr = null;
        Transaction t = getTransaction();
        if (t != null) {
            currencyStr = t.getCurrency();
        }
        return currencyStr;
    }

    public Merchandise[] getMerchandises() {
        Merchandise[] merchandises = null;
        Basket bsk = getBasket();
        if (bsk != null) {
            merchandises = bsk.getMerchandises();
        }
        return merchandises;
    }

    public Offer[] getOffers() {
        Offer[] offers = null;
        Basket bsk = getBasket();
        if (bsk != null) {
            offers = bsk.getOffers();
        }
        return offers;
    }

    public Donation[] getDonations() {
        Donation[] donations = null;
        Basket bsk = getBasket();
        if (bsk != null) {
            donations = bsk.getDonations();
        }
        return donations;
    }

    @Override
    protected void populateMessageFromJson(JSONObject jObj) {
        super.populateMessageFromJson(jObj);
        Transaction t = getTransaction();
        if (t != null) {
            // The whole payload object is parsed as the basket; the base class has already taken
            // the currency and amount from that same object.
            Basket bsk = Basket.buildFromCpJson(getJsonObject(), Basket.class, null);
            t.setBasket(bsk);
        }
    }

    @Override
    protected String getAsJsonString() {
        Transaction t = getTransaction();
        if (t != null) {
            Basket bsk = t.getBasket();
            if (bsk != null) {
                // The payload is rebuilt from the basket on every serialization, so changes made
                // to the basket after parsing show up in the output.
                JSONObject jsobj = bsk.buildToCpJson();
                try {
                    // putOpt skips a null currency, so the key is then simply absent.
                    jsobj.putOpt("Currency",t.getCurrency());
                } catch(JSONException e){
                    Log.e("BasketFinalizedNotification","Unable to put currency in the payload "+e.getMessage());
                }
                // With no transaction or no basket this step is skipped, and the base class
                // serializes whatever payload object is already held.
                setJsonObject(jsobj);
            }
        }
        return super.getAsJsonString();
    }
}
