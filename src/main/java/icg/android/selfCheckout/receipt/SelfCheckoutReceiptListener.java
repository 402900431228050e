package icg.android.selfCheckout.receipt;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

/** Touches on the lines of the self-checkout receipt. */
public interface SelfCheckoutReceiptListener {

    /** The delete mark of a line (the customer or the assistant removes it). */
    void onSelfCheckoutReceiptLineDeleted(Object sender, Document document, DocumentLine documentLine);

    /** The price of a line, in the assistant's mode (the assistant changes it). */
    void onSelfCheckoutReceiptLinePricePressed(Object sender, Document document, DocumentLine documentLine);
}
