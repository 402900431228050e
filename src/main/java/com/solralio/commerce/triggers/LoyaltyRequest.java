/*
 * Asks for a loyalty adjustment on a transaction. The amount and currency are read from the
 * transaction the base class built from the trigger's JSON, and generateResponse prepares the
 * matching LoyaltyResponse.
 */
package com.solralio.commerce.triggers;

import com.solralio.commerce.entities.LoyaltyAdjustment;
import com.solralio.commerce.entities.Transaction;

import java.math.BigDecimal;

import org.json.JSONObject;

public class LoyaltyRequest extends CommerceTrigger {

	public static final String NAME = MESSAGE_NAME_PREFIX + "REQUESTS_LOYALTY";
	

    public LoyaltyRequest() {

    }
    
    public BigDecimal getAmount(){
    	BigDecimal amount = null;
    	Transaction t = getTransaction();
    	if(t != null){
    		amount = t.getAmount();
    	}
    	return amount;
    }
    
    public String getCurrency(){
    	String currencyStr = null;
    	Transaction t = getTransaction();
    	if(t != null){
    		currencyStr = t.getCurrency();
    	}
    	return currencyStr;
    }

    @Override
    public CommerceTrigger generateResponse() {
        // The reply gets a fresh adjustment, whose JSON becomes the reply's payload, and this
        // trigger's handle so the two can be paired.
        LoyaltyResponse response = new LoyaltyResponse();
        LoyaltyAdjustment adjustment = new LoyaltyAdjustment(); 
        response.setLoyaltyAdjustment(adjustment);
        response.setHandle(getHandle());
        return response;
    }

	@Override
	protected void populateMessageFromJson(JSONObject jObj) {
		// No payload fields are read beyond the currency and amount the base class already takes.
		super.populateMessageFromJson(jObj);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
