/*
 * Carries a loyalty adjustment back as the answer to a loyalty request, keeping the adjustment
 * object and the JSON payload in step. Parsing builds the adjustment from the payload, and setting
 * an adjustment rebuilds the payload from it.
 */
package com.solralio.commerce.triggers;

import com.solralio.commerce.entities.LoyaltyAdjustment;

import org.json.JSONObject;

public class LoyaltyResponse extends CommerceTrigger {

    public static final String NAME = MESSAGE_NAME_PREFIX + "RECEIVES_LOYALTY";

    private LoyaltyAdjustment mLoyaltyAdjustment;

    public LoyaltyResponse() {

    }
    
    @Override
    protected void populateMessageFromJson(JSONObject jObj) {
        super.populateMessageFromJson(jObj);
        // The current adjustment is passed as the third argument to buildFromCpJson, and the
        // result replaces the field.
        mLoyaltyAdjustment = LoyaltyAdjustment.buildFromCpJson(getJsonObject(),
                LoyaltyAdjustment.class, mLoyaltyAdjustment);
    }

    public LoyaltyAdjustment getLoyaltyAdjustment() {
        return mLoyaltyAdjustment;
    }

    public void setLoyaltyAdjustment(LoyaltyAdjustment loyaltyAdjustment) {
        mLoyaltyAdjustment = loyaltyAdjustment;
        // A null adjustment clears the field but leaves the previous payload in place, so the
        // serialized message can still carry the old values.
        if( loyaltyAdjustment!= null ){
        	setJsonObject(mLoyaltyAdjustment.buildToCpJson());
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
    
    @Override
    public CommerceTrigger generateResponse(){
    	//the request response is terminal
    	return null;
    }
}
