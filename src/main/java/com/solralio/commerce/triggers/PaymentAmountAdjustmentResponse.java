/*
 * Carries the reply that reports a payment amount adjustment, with an optional foreign-exchange
 * (FX) block, and converts it to and from the platform's JSON. Every value sits in one private
 * holder object: the public setters and getters write and read its fields, populateMessageFromJson
 * fills it from the incoming JSON, and getAsJsonString rebuilds the outgoing JSON from it. Reading
 * is lenient, so a missing or unparseable key leaves the current value in place. The exception is
 * FXAccepted, which is always overwritten.
 */
package com.solralio.commerce.triggers;

import android.util.Log;

import com.solralio.commerce.entities.CpToJson;
import com.solralio.utilities.ConversionUtility;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentAmountAdjustmentResponse extends CommerceTrigger {

  public static final String NAME = "CP_SYSTEM_RECEIVES_PAYMENT_AMOUNT_ADJUSTMENT";
  private static final String TAG = PaymentAmountAdjustmentResponse.class.getSimpleName();

  /**
   * The outer accessors reach straight into this holder's private fields, and the holder's builder
   * reads them back through those same accessors, so both directions share one set of values.
   */
  private PaymentAmountAdjustmentHolder mPaymentAmountAdjustmentHolder =
          new PaymentAmountAdjustmentHolder();

  public PaymentAmountAdjustmentResponse() {
  }

  public void setAdjustmentValue(BigDecimal adjustmentValue) {
    mPaymentAmountAdjustmentHolder.mAdjustmentValue = adjustmentValue;
  }

  public BigDecimal getAdjustmentValue() {
    return mPaymentAmountAdjustmentHolder.mAdjustmentValue;
  }

  public void setAdjustmentPercentage(BigDecimal adjustmentPercentage) {
    mPaymentAmountAdjustmentHolder.mAdjustmentPercentage = adjustmentPercentage;
  }

  public BigDecimal getAdjustmentPercentage() {
    return mPaymentAmountAdjustmentHolder.mAdjustmentPercentage;
  }

  public void setFXAmount(BigDecimal fxAmount) {
    mPaymentAmountAdjustmentHolder.mFxAmount = fxAmount;
  }

  public BigDecimal getFXAmount() {
    return mPaymentAmountAdjustmentHolder.mFxAmount;
  }

  public void setFXCurrency(String fxCurrency) {
    mPaymentAmountAdjustmentHolder.mFxCurrency = fxCurrency;
  }

  public String getFXCurrency() {
    return mPaymentAmountAdjustmentHolder.mFxCurrency;
  }

  public void setFXRate(BigDecimal fxRate) {
    mPaymentAmountAdjustmentHolder.mFXRate = fxRate;
  }

  public BigDecimal getFXRate() {
    return mPaymentAmountAdjustmentHolder.mFXRate;
  }

  public void setFXInvertedRate(BigDecimal fxInvertedRate) {
    mPaymentAmountAdjustmentHolder.mFXInvertedRate = fxInvertedRate;
  }

  public BigDecimal getFXInvertedRate() {
    return mPaymentAmountAdjustmentHolder.mFXInvertedRate;
  }

  public void setFXPercentageCommission(BigDecimal fxPercentageCommission) {
    mPaymentAmountAdjustmentHolder.mFXPercentageCommission = fxPercentageCommission;
  }

  public BigDecimal getFXPercentageCommission() {
    return mPaymentAmountAdjustmentHolder.mFXPercentageCommission;
  }

  public void setFXAccepted(boolean fxAccepted) {
    mPaymentAmountAdjustmentHolder.mFXAccepted = fxAccepted;
  }

  public boolean getFXAccepted() {
    return mPaymentAmountAdjustmentHolder.mFXAccepted;
  }

  public void setDescription(String description) {
    mPaymentAmountAdjustmentHolder.mDescription = description;
  }

  public String getDescription() {
    return mPaymentAmountAdjustmentHolder.mDescription;
  }

  public void setFXMerchantId(String fxMerchantId) {
    mPaymentAmountAdjustmentHolder.mFxMerchantId = fxMerchantId;
  }

  public String getFXMerchantId() {
    return mPaymentAmountAdjustmentHolder.mFxMerchantId;
  }

  public void setFXTerminalId(String fxTerminalId) {
    mPaymentAmountAdjustmentHolder.mFxTerminalId = fxTerminalId;
  }

  public String getFXTerminalId() {
    return mPaymentAmountAdjustmentHolder.mFxTerminalId;
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Replaces the stored JSON object with one freshly built from the holder's current fields, then
   * defers to the inherited serialization, so setter calls made before this point are reflected.
   */
  @Override
  protected String getAsJsonString() {
    setJsonObject(mPaymentAmountAdjustmentHolder.buildToCpJson());
    return super.getAsJsonString();
  }

  @Override
  protected void populateMessageFromJson(final JSONObject cpMsgJson) {
    super.populateMessageFromJson(cpMsgJson);
    JSONObject jsonObject = getJsonObject();
    // Runs after the inherited populate step has set the JSON object. When that object is null,
    // every field keeps its previous value.
    if (jsonObject != null) {
      try {
        String adjustmentValueStr = jsonObject.optString("Adjustment_Value", null);

        // A null result from parseAmount, for example when the key is missing, skips the setter
        // and keeps the earlier value.
        BigDecimal adjustmentValue = ConversionUtility.parseAmount(adjustmentValueStr);
        if (adjustmentValue != null) {
          setAdjustmentValue(adjustmentValue);
        }

        // Negative infinity marks a key that is missing or not numeric, because optDouble returns
        // the fallback in both cases. A real value such as 2.5 or the string "2.5" passes the
        // check.
        double adjustmentPercentage = jsonObject.optDouble("Adjustment_Percentage", Double.NEGATIVE_INFINITY);
        if (adjustmentPercentage != Double.NEGATIVE_INFINITY) {
          // BigDecimal.valueOf goes through Double.toString, so 0.15 becomes the decimal 0.15
          // rather than the long binary expansion of that double.
          setAdjustmentPercentage(BigDecimal.valueOf(adjustmentPercentage));
        }

        String description = jsonObject.optString("Description", null);
        if (description != null) {
          setDescription(description);
        }

        String fxAmountStr = jsonObject.optString("FXAmount", null);

        BigDecimal fxAmount = ConversionUtility.parseAmount(fxAmountStr);
        if (fxAmount != null) {
          setFXAmount(fxAmount);
        }

        String fxCurrency = jsonObject.optString("FXCurrency", null);
        if (fxCurrency != null) {
          setFXCurrency(fxCurrency);
        }

        double fxRate = jsonObject.optDouble("FXRate", Double.NEGATIVE_INFINITY);
        if (fxRate != Double.NEGATIVE_INFINITY) {
          setFXRate(BigDecimal.valueOf(fxRate));
        }

        double fxInvertedRate = jsonObject.optDouble("FXInvertedRate", Double.NEGATIVE_INFINITY);
        if (fxInvertedRate != Double.NEGATIVE_INFINITY) {
          setFXInvertedRate(BigDecimal.valueOf(fxInvertedRate));
        }

        double fxPercentageCommission = jsonObject.optDouble("FXPercentage_Commission", Double.NEGATIVE_INFINITY);
        if (fxPercentageCommission != Double.NEGATIVE_INFINITY) {
          setFXPercentageCommission(BigDecimal.valueOf(fxPercentageCommission));
        }

        // Unlike the other keys, this one is set on every read. A message without FXAccepted
        // resets the flag to false.
        boolean fxAccepted = jsonObject.optBoolean("FXAccepted", false);
        setFXAccepted(fxAccepted);

        String fxMerchantId = jsonObject.optString("FXMerchant_Id", null);
        if (fxMerchantId != null) {
          setFXMerchantId(fxMerchantId);
        }

        String fxTerminalId = jsonObject.optString("FXTerminal_Id", null);
        if (fxTerminalId != null) {
          setFXTerminalId(fxTerminalId);
        }
      } catch (NumberFormatException ex ) {
        // BigDecimal.valueOf throws NumberFormatException for NaN or positive infinity, and
        // control lands here. Fields set before the failing key keep their new values, and every
        // later key is skipped.
        ex.printStackTrace();
      }
    }

  }

  /**
   * No reply trigger follows this message, so callers get null.
   */
  @Override
  public CommerceTrigger generateResponse() {
    return null;
  }

  /**
   * This is an inner, non-static class, so it can call the outer getters. Those getters read this
   * same instance's fields through mPaymentAmountAdjustmentHolder.
   */
  private class PaymentAmountAdjustmentHolder extends CpToJson {
    public PaymentAmountAdjustmentHolder() {
    }

    private BigDecimal mAdjustmentPercentage;
    private String mFxCurrency;
    private BigDecimal mFXRate;
    private BigDecimal mFXInvertedRate;
    private BigDecimal mFXPercentageCommission;
    private boolean mFXAccepted;
    private String mDescription;
    private String mFxMerchantId;
    private String mFxTerminalId;

    private BigDecimal mAdjustmentValue;
    private BigDecimal mFxAmount;

    @Override
    public JSONObject buildToCpJson() {
      JSONObject jsonObject = new JSONObject();
      try {
        if (getAdjustmentValue() != null) {
          // The amount goes out as a string of its double value. For example, 12.50 becomes
          // "12.5", because doubleValue drops the scale.
          jsonObject.put("Adjustment_Value", String.valueOf(getAdjustmentValue().doubleValue()));
        }

        if (getAdjustmentPercentage() != null) {
          // Unlike the amount, the percentage is written as a JSON number. The read side accepts
          // either form, since optDouble coerces numeric strings.
          jsonObject.put("Adjustment_Percentage", getAdjustmentPercentage().doubleValue());
        }

        // The FX block is written only when an FX amount is set.
        if (getFXAmount() != null) {
          // The FX amount is written as a string, in the same way as Adjustment_Value.
          jsonObject.put("FXAmount", String.valueOf(getFXAmount().doubleValue()));
          // org.json drops a key whose value is null, so a missing currency, rate, commission or
          // id is left out rather than sent as null.
          jsonObject.put("FXCurrency", getFXCurrency());
          jsonObject.put("FXRate", getFXRate() == null ? null : getFXRate().doubleValue());
          jsonObject.put("FXInvertedRate", getFXInvertedRate() == null ? null : getFXInvertedRate().doubleValue());
          jsonObject.put("FXPercentage_Commission", getFXPercentageCommission() == null ? null : getFXPercentageCommission().doubleValue());
          // Inside the FX block the flag is always written, including false.
          jsonObject.put("FXAccepted", getFXAccepted());
          jsonObject.put("FXMerchant_Id", getFXMerchantId());
          jsonObject.put("FXTerminal_Id", getFXTerminalId());
        }
        // Description sits outside the FX block, so it goes out even when no FX amount is set.
        jsonObject.put("Description", getDescription());

      } catch (JSONException e) {
        // A failing put is only logged. The object is returned holding whatever keys were added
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
