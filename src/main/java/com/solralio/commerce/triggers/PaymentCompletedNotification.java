package com.solralio.commerce.triggers;

import com.solralio.commerce.entities.Payment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification that a payment has completed. The platform is answered with a RESP_NAME response
 * that carries this trigger's handle.
 */
public class PaymentCompletedNotification extends PaymentTrigger {

  public static final String NAME = "CP_SYSTEM_NOTIFIES_PAYMENT_COMPLETED";

  public static final String RESP_NAME = "CP_SYSTEM_GETS_RESP_PAYMENT_COMPLETED";

  /** Tag for logging */
  private static final String TAG = PaymentCompletedNotification.class.getSimpleName();

  /**
   * Sent for AuthorizationMethod.NONE in place of the enum name.
   */
  private static final String NO_AUTH = "NO_AUTH";

  /**
   * Call this method to get the name that identifies this Commerce Trigger.
   * This name is transmitted to and from Commerce Platform
   * @return the String identifier of this Commerce Trigger
   */
  @Override
  public String getName() {
    return NAME;
  }

  /**
   * @return a response carrying {@link #RESP_NAME} and the handle of this trigger
   */
  @Override
  public CommerceTrigger generateResponse() {
    return new CommerceTriggerResponse(RESP_NAME, this.getHandle());
  }

  @Override
  protected String getAsJsonString() {
    // A new root object is built on each call. With no payment an empty object is sent. If writing
    // fails, whatever was written before the failure is still sent.
    JSONObject rootJson = new JSONObject();
    if (getPayment() != null) {
      try {
        getPayment().writeToJson(rootJson);
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
    }
    setJsonObject(rootJson);
    return super.getAsJsonString();
  }


  /**
   * Maps the payment's authorization method to its wire string. Returns null when there is no
   * payment or method, or for a constant not listed below.
   */
  public String getHolderAuth() {
    if (getPayment() == null) {
      return null;
    }
    Payment.AuthorizationMethod authorizationMethod = getPayment().getAuthorizationMethod();
    if (authorizationMethod != null) {
      switch (authorizationMethod) {
        case NONE:
          return NO_AUTH;
        case PIN:
        case SIGNATURE:
        case ID:
        case OTHER: {
          return authorizationMethod.name();
        }
      }
    }
    return null;
  }

}
