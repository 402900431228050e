/*
 * Carries the reply to an alternative-technology payment request: the result, the technology and
 * its handle, the approved amount, the auth code, the payment method, the redeemed units and an
 * error description. It converts these to and from JSON. All eight values live in one private
 * holder. populateMessageFromJson overwrites every one of them from the incoming JSON, and
 * getAsJsonString rebuilds the outgoing JSON from the same holder.
 */
package com.solralio.commerce.triggers;

import android.util.Log;

import com.solralio.commerce.entities.CpToJson;
import com.solralio.utilities.ConversionUtility;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class TechAltPaymentResponse extends CommerceTrigger {

  public static final String NAME = "CP_SYSTEM_RECEIVES_TECH_ALT_PAYMENT";
  private static final String TAG = TechAltPaymentResponse.class.getSimpleName();

  /**
   * The holder is the only store for the reply's values. The outer setters and getters work
   * directly on its private fields.
   */
  private TechAltPaymentHolder mTechAltPaymentHolder = new TechAltPaymentHolder();

  public TechAltPaymentResponse() {
  }

  @Override
  protected void populateMessageFromJson(final JSONObject cpMsgJson) {
    super.populateMessageFromJson(cpMsgJson);
    JSONObject jsonObject = getJsonObject();

    // Every field is overwritten on each read. A key that is absent sets its field to null, so
    // nothing from an earlier message survives.
    if (jsonObject != null) {
      setResult(jsonObject.optString("Result",null));
      setTechnology(jsonObject.optString("Technology",null));
      setTechHandle(jsonObject.optString("Tech_Handle",null));
      // The approved amount arrives as a string and is turned into a BigDecimal by parseAmount.
      // When the key is missing, the string passed in is null.
      setAltApprovedAmount(ConversionUtility.parseAmount(jsonObject.optString("Alt_Approved_Amount",null)));
      setAuthCode(jsonObject.optString("Auth_Code",null));
      setPaymentMethod(jsonObject.optString("Method_Of_Payment",null));
      setRedeemedUnits(jsonObject.optString("Redeemed_Units",null));
      setErrorDescription(jsonObject.optString("Error_Description",null));
    }
  }

  /**
   * Besides storing the value, this setter hands the argument back to the caller. The Technology
   * and Tech_Handle setters do the same.
   */
  public String setResult(String result) {
    mTechAltPaymentHolder.mResult = result;
    return result;
  }

  public void setAltApprovedAmount(BigDecimal altApprovedAmount) {
    mTechAltPaymentHolder.mAltApprovedAmount = altApprovedAmount;
  }

  public String setTechnology(String technology) {
    mTechAltPaymentHolder.mTechnology = technology;
    return technology;
  }

  public String setTechHandle(String techHandle) {
    mTechAltPaymentHolder.mTechHandle = techHandle;
    return techHandle;
  }

  public void setAuthCode(String authCode) {
    mTechAltPaymentHolder.mAuthCode = authCode;
  }

  public void setPaymentMethod(String paymentMethod) {
    mTechAltPaymentHolder.mPaymentMethod = paymentMethod;
  }

  public void setRedeemedUnits(String redeemedUnits) {
    mTechAltPaymentHolder.mRedeemedUnits = redeemedUnits;
  }

  public void setErrorDescription(String errorDescription) {
    mTechAltPaymentHolder.mErrorDescription = errorDescription;
  }

  public String getResult() {
    return mTechAltPaymentHolder.mResult;
  }

  public String getTechnology() {
    return mTechAltPaymentHolder.mTechnology;
  }

  public String getTechHandle() {
    return mTechAltPaymentHolder.mTechHandle;
  }

  public BigDecimal getAltApprovedAmount() {
    return mTechAltPaymentHolder.mAltApprovedAmount;
  }

  public String getAuthCode() {
    return mTechAltPaymentHolder.mAuthCode;
  }

  public String getPaymentMethod() {
    return mTechAltPaymentHolder.mPaymentMethod;
  }

  public String getRedeemedUnits() {
    return mTechAltPaymentHolder.mRedeemedUnits;
  }

  public String getErrorDescription() {
    return mTechAltPaymentHolder.mErrorDescription;
  }

  @Override
  public String getName() {
    return NAME;
  }


  @Override
  public CommerceTrigger generateResponse() {
    // No further trigger follows this reply, so callers get null.
    return null;
  }



  @Override
  protected String getAsJsonString() {
    // Replaces the stored JSON object with one built from the holder's current fields, then defers
    // to the inherited serialization.
    setJsonObject(mTechAltPaymentHolder.buildToCpJson());
    return super.getAsJsonString();
  }

  /**
   * As an inner class, its builder reads its own fields back through the outer getters.
   */
  private class TechAltPaymentHolder extends CpToJson {
    private String mResult;
    private String mTechnology;
    private String mTechHandle;
    private BigDecimal mAltApprovedAmount;
    private String mAuthCode;
    private String mPaymentMethod;
    private String mRedeemedUnits;
    private String mErrorDescription;

    @Override
    public JSONObject buildToCpJson() {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("Result", getResult());
        jsonObject.put("Technology", getTechnology());
        jsonObject.put("Tech_Handle", getTechHandle());
        // The amount is written as a string through convertToString, matching the string form that
        // populateMessageFromJson parses on the way in.
        jsonObject.put("Alt_Approved_Amount", ConversionUtility.
                convertToString(getAltApprovedAmount()));
        jsonObject.put("Auth_Code", getAuthCode());
        jsonObject.put("Method_Of_Payment",getPaymentMethod());
        jsonObject.put("Redeemed_Units", getRedeemedUnits());
        jsonObject.put("Error_Description", getErrorDescription());

      } catch (JSONException e) {
        // A failing put is only logged. The object is returned with whatever keys were added
        // before the failure.
        Log.w(TAG, "SDK Unable to put value into this object. " + e.getMessage());
      }
      return jsonObject;
    }

    @Override
    protected <CPEntityType extends CpToJson> CPEntityType buildFromCpJson(JSONObject jsonObject,
                                                                           CPEntityType CpEntity) {
      return null;
    }
  }
}
