package com.solralio.commerce.triggers;

import com.solralio.commerce.entities.CardInformation;
import com.solralio.commerce.entities.Payment;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * Base for triggers that carry a Payment. Every card accessor returns null when the payment or its
 * card information is missing, rather than throwing.
 */
public abstract class PaymentTrigger extends CommerceTrigger {

  /**
   * Object holding a
   * {@link Payment} object
   */
  private Payment mPayment;

  /**
   * Reads the Payment object from the JSON of this Trigger.
   * @param cpMsgJson is the JSON that came from
   *                  Commerce Platform
   */
  @Override
  protected void populateMessageFromJson(JSONObject cpMsgJson) {
    super.populateMessageFromJson(cpMsgJson);
    // The current payment is passed in too. The returned value replaces mPayment on every parse.
    mPayment = Payment.buildFromCpJson(this.getJsonObject(), Payment.class, mPayment);
  }

  public String getTransactionType() {
    if(mPayment != null)
      return this.mPayment.getTransactionType();
    return null;
  }
  /**
   * Get the currency of the transaction in the request
   * @return String representing the currency of transaction in the request
   */
  public String getCurrency() {
    // Currency and amount come from the base class transaction, not from the payment.
    if (getTransaction() != null) {
      return getTransaction().getCurrency();
    }
    return null;
  }

  /**
   * Get the amount of the transaction in the request
   * @return the amount of transaction in the request
   */
  public BigDecimal getTransactionAmount() {
    if (getTransaction() != null) {
      return getTransaction().getAmount();
    }
    return null;
  }

  /**
   * @return the BIN of the card used
   */
  public String getBin() {
    if (mPayment != null && mPayment.getCardInformation() != null) {
      return mPayment.getCardInformation().getBin();
    }
    return null;
  }

  /**
   * @return the PAN handle of the card used
   */
  public String getPanHandle() {
    if (mPayment != null && mPayment.getCardInformation() != null) {
      return mPayment.getCardInformation().getPanHandle();
    }
    return null;
  }

  /**
   * @return the last four PAN digits of the card used
   */
  public String getPANLast4() {
    if (mPayment != null && mPayment.getCardInformation() != null) {
      return this.mPayment.getCardInformation().getPanLast4();
    }
    return null;
  }

  /**
   * @return the method used to present the card data
   */
  public CardInformation.PresentationMethod getPresentationMethod() {
    if (mPayment != null && mPayment.getCardInformation() != null) {
      return this.mPayment.getCardInformation().getPresentationMethod();
    }
    return null;
}

  public Payment getPayment() {
    return mPayment;
  }

  public void setPayment(Payment payment) {
    this.mPayment = payment;
  }
  public CardInformation getCardInformation(){
    if (mPayment != null) {
      return this.mPayment.getCardInformation();
    }
    return null;
  }

  /**
   * Does nothing and returns false when there is no payment; no payment is created here.
   */
  public boolean setCardInformation(CardInformation cardInfo){
    if (mPayment != null) {
       this.mPayment.setCardInformation(cardInfo);
       return true;
      }
      return false;
  }
}
