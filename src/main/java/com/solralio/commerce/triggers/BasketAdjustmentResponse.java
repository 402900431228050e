package com.solralio.commerce.triggers;

import com.solralio.commerce.entities.BasketAdjustment;

import org.json.JSONObject;

/**
 * Reply carrying a basket adjustment. It ends the exchange, so it produces no further response.
 */
public class BasketAdjustmentResponse extends CommerceTrigger {

    public static final String NAME = MESSAGE_NAME_PREFIX + "RECEIVES_BASKET_ADJUSTMENT";

    private BasketAdjustment mBasketAdjustment;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void populateMessageFromJson(JSONObject jObj) {
        super.populateMessageFromJson(jObj);
        // Reads the adjustment from the payload the superclass has just stored, so this must run
        // after super.
        mBasketAdjustment = BasketAdjustment.buildFromCpJson(getJsonObject(), BasketAdjustment.class, mBasketAdjustment);
    }

    @Override
    public CommerceTrigger generateResponse() {
        // this message is a response itself
        return null;
    }

    /**
     * Sets the basket adjustment. If parameter is null, a new basket adjustment
     * with basketAdjusted=false is automatically instantiaded and used. This
     * helps avoiding null pointer exception
     * 
     * @param ba a basket adjustment. can be null. If null, we substitute it with
     *           a new instance of BasketAdjustment with basketAdjusted=false
     */
    public void setBasketAdjustment(BasketAdjustment ba) {
        mBasketAdjustment = ba;
        if (mBasketAdjustment == null) {
            mBasketAdjustment = new BasketAdjustment();
            mBasketAdjustment.setBasketAdjusted(false);
        }
        // The payload is rebuilt from the adjustment here. getAsJsonString is not overridden, so
        // this is what gets sent under "Payload".
        setJsonObject(mBasketAdjustment.buildToCpJson());
    }

    public BasketAdjustment getBasketAdjustment() {
        return mBasketAdjustment;
    }
}
