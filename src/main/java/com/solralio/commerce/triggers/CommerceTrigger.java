package com.solralio.commerce.triggers;

import android.text.TextUtils;
import android.util.Log;

import com.solralio.commerce.CommerceMessage;
import com.solralio.commerce.entities.Transaction;
import com.solralio.utilities.ConversionUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the CP triggers. It reads and writes the {"Trigger": {...}} envelope and holds the
 * transaction context and the interruption flag.
 */
public abstract class CommerceTrigger extends CommerceMessage{

	public static final String MESSAGE_NAME_PREFIX = "CP_SYSTEM_";
	public static final String INTENT_EXTRA_TRANSACTION_CONTEXT = "com.solralio.commerce.intent.extra.TRANSACTION_CONTEXT";
	private static final String TAG = CommerceTrigger.class.getSimpleName();
	
	private Transaction mTransaction;
	private boolean mIsInterrupted;
	
	public Transaction getTransaction() {
		return mTransaction;
	}
	
	public void setTransaction(Transaction transaction) {
		this.mTransaction = transaction;
	}
	
	public boolean isInterrupted() {
		return mIsInterrupted;
	}
	
	public void setInterrupted(boolean interrupted) {
		this.mIsInterrupted = interrupted;
	}
	
	public String getMessageType() {
		return "PAYMENTTRIGGER";
	}

	public String getMerchantId() {
		return null;
	}

	public String getTerminalId() {
		return null;
	}
	
	protected void populateMessageFromJson(JSONObject jObj) {
		// A transaction always exists after parsing, even when "Trigger" is missing, so subclasses
		// may use it without a null check.
		mTransaction = new Transaction();

		JSONObject trigger = jObj.optJSONObject("Trigger");
		JSONObject payload = null;
		if (trigger != null) {
			setHandle(trigger.optString("Handle"));
			mIsInterrupted = trigger.optBoolean("Is_Interrupted", false);
			// An interrupted trigger carries no context or payload. Its payload then becomes an
			// empty object.
			if (mIsInterrupted == false) {
				JSONObject txContext = trigger.optJSONObject("Transaction_Context");
				if (txContext != null) {
					mTransaction = Transaction.buildFromCpJson(
							txContext, Transaction.class, mTransaction);
				}
				
				payload = trigger.optJSONObject("Payload");
				
			};
		}
		
		// defensive coding
		if (payload != null) {
			setJsonObject(payload);
			// Payload values are applied after the transaction context, so "Currency" and
			// "Trans_Amount" in the payload override those from the context.
			String currencyStr = payload.optString(
				"Currency", null);
			if (currencyStr != null) {
				mTransaction.setCurrency(currencyStr);
			}
			
			String totalAmountStr = payload.optString(
				"Trans_Amount", null);
			if (totalAmountStr != null && !TextUtils.isEmpty(totalAmountStr)) {
				mTransaction.setAmount(ConversionUtility.parseAmount(totalAmountStr));
			}
			
		} else {
			setJsonObject(new JSONObject());
		}
	}

	protected String getAsJsonString() {
		JSONObject jsobj = new JSONObject();
		JSONObject triggerJson = new JSONObject();
		try {
			triggerJson.put("Name", getName());
			triggerJson.put("Handle", getHandle());
			// Interrupted triggers send only the name, the handle and the flag, with no payload or
			// context.
			if (isInterrupted()) {
				triggerJson.put("Is_Interrupted", true);
			} else {
				triggerJson.put("Payload", getJsonObject());
				if (mTransaction != null && 
						!CommerceMessage.isResponseMessage(getName())) {
					//the response message don't need the Transaction Context. 
					//Hence it is not populated here.
					triggerJson.put("Transaction_Context", mTransaction.getAsJsonObject());
				}
			}
			jsobj.put("Trigger",triggerJson);
		} catch (JSONException e) {
			// If building fails before "Trigger" is added, the string "{}" is returned.
			Log.w(TAG,"Unable to build JSON for " + getName() + ". " + e.getMessage());
		}
		return jsobj.toString();
	}
	
    /**
     * Some CommerceTriggers require the that the parties involved in processing
     * the trigger reply back to the original trigger. Creating the response
     * message is as easy as calling this method on THIS trigger. This is made
     * possible by the fact that one of the key mandatory fields for any
     * response trigger is the "handle" received in the original trigger
     * 
     * @return null if the trigger generates no response.
     * 
     */
    public CommerceTrigger generateResponse() {
        return null;
    }
}
