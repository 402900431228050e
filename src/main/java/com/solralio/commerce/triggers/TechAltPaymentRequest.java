/*
 * Holds a platform request to pay with an alternative technology, and maps it to and from JSON.
 * The technology, its handle and the card-selection data (AID, answer to select, historical bytes,
 * application data) are stored on this object. The amount and currency come from the inherited
 * transaction. Reading fills these fields from the incoming JSON. Writing builds JSON through a
 * stateless inner holder, and generateResponse creates the matching reply that carries the same
 * handle.
 */
package com.solralio.commerce.triggers;

import android.util.Log;

import com.solralio.commerce.entities.CpToJson;
import com.solralio.commerce.entities.Transaction;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class TechAltPaymentRequest extends CommerceTrigger {

  public static final String NAME = "CP_SYSTEM_REQUESTS_TECH_ALT_PAYMENT";
  private static final String TAG = TechAltPaymentRequest.class.getSimpleName();

  /**
   * The holder keeps no fields of its own. It only reads this object's getters when building JSON.
   */
  private TechAltPaymentHolder mTechAltPaymentHolder = new TechAltPaymentHolder();

  private String mTechnology;

  private String mTechHandle;

  private String mAid;

  private String mAnswerToSelect;

  private String mHistoricalBytes;

  private String mApplicationData;

  /**
   * Empty constructor for this object.
   */
  public TechAltPaymentRequest() {

  }

  @Override
  public CommerceTrigger generateResponse() {
    TechAltPaymentResponse techAltPaymentResponse = new TechAltPaymentResponse();
    // Copying the handle ties the reply to this request.
    techAltPaymentResponse.setHandle(getHandle());
    return techAltPaymentResponse;
  }

  public BigDecimal getTransactionAmount() {
    // Relies on the transaction held by the base trigger. Without one, there is no amount and null
    // is returned.
    Transaction transaction = getTransaction();
    if (transaction != null) {
      return transaction.getAmount();
    }
    return null;
  }

  public String getCurrency() {
    Transaction transaction = getTransaction();
    if (transaction != null) {
      return transaction.getCurrency();
    }
    return null;
  }

  public void setTechnology(String technology) {
    this.mTechnology = technology;
  }

  public String getTechnology() {
    return this.mTechnology;
  }

  public void setTechHandle(String techHandle) {
    this.mTechHandle = techHandle;
  }

  public String getTechHandle() {
    return this.mTechHandle;
  }

  public void setAid(String aid) {
    this.mAid = aid;
  }

  public String getAid() {
    return mAid;
  }

  public void setAnswerToSelect(String answerToSelect) {
    this.mAnswerToSelect = answerToSelect;
  }

  public void setHistoricalBytes(String historicalBytes) {
    this.mHistoricalBytes = historicalBytes;
  }

  public void setApplicationData(String applicationData) {
    this.mApplicationData = applicationData;
  }

  public String getAnswerToSelect() {
    return mAnswerToSelect;
  }

  public String getHistoricalBytes() {
    return mHistoricalBytes;
  }

  public String getApplicationData() {
    return mApplicationData;
  }

  /**
   * Call this method to get the name that identifies this Commerce Trigger.
   * This name is transmitted to and from Commerce Platform
   * @return the String identifier of this Commerce Trigger
   */
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  protected void populateMessageFromJson(JSONObject cpMsgJson) {
    super.populateMessageFromJson(cpMsgJson);

    JSONObject jsonObject = getJsonObject();

    if (jsonObject != null) {
      // Technology and Tech_Handle are overwritten on every read. A missing key sets them to null.
      setTechnology(jsonObject.optString("Technology", null));
      setTechHandle(jsonObject.optString("Tech_Handle", null));

      JSONObject dataJObject = jsonObject.optJSONObject("Data");

      // The Data sub-object is optional. When it is absent, the four card-selection fields keep
      // their previous values instead of being cleared.
      if (dataJObject != null) {
        setAid(dataJObject.optString("AID", null));
        setAnswerToSelect(dataJObject.optString("AnswerToSelect", null));
        setHistoricalBytes(dataJObject.optString("HistoricalBytes", null));
        setApplicationData(dataJObject.optString("ApplicationData", null));
      }
    }
  }

  @Override
  protected String getAsJsonString() {
    // Rebuilds the outgoing JSON from the current fields before the inherited serialization runs.
    setJsonObject(mTechAltPaymentHolder.buildToCpJson());
    return super.getAsJsonString();
  }

  private class TechAltPaymentHolder extends CpToJson {

    @Override
    public JSONObject buildToCpJson() {
      JSONObject jsonObject = new JSONObject();
      JSONObject dataJsonObject = new JSONObject();
      try {
        jsonObject.put("Currency", getCurrency());
        // The amount is put as a BigDecimal and goes out as a JSON number, not a string. A null
        // amount drops the key, as does a null currency.
        jsonObject.put("Trans_Amount", getTransactionAmount());
        jsonObject.put("Technology", getTechnology());
        jsonObject.put("Tech_Handle", getTechHandle());

        // The Data object is attached by reference before it is filled, so the four puts below
        // still show up in the output. With all four values null, Data goes out as an empty
        // object.
        jsonObject.put("Data", dataJsonObject);
        dataJsonObject.put("AID", getAid());
        dataJsonObject.put("AnswerToSelect", getAnswerToSelect());
        dataJsonObject.put("HistoricalBytes", getHistoricalBytes());
        dataJsonObject.put("ApplicationData", getApplicationData());

      } catch (JSONException e) {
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
