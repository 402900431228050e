package icg.android.selfQuiosk.components.loyaltyCashInFrame;

/** The customer gives up the loyalty balance operation of the LoyaltyCashTransactionFrame. */
public interface OnLoyaltyCashTransactionFrameListener {
    void onCancelLoyaltyCashTransaction();
}
