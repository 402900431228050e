package icg.android.kiosk.kioskSaleActivity.saleReceipt;

import icg.tpv.entities.document.DocumentLine;

/** The buttons of a line of the kiosk receipt. */
public interface OnReceiptEventListener {

    void onMinusButtonClicked(DocumentLine line);

    void onPlusButtonClicked(DocumentLine line);

    void onModifyButtonClicked(DocumentLine line);

    void onCommentButtonClicked(DocumentLine line);
}
