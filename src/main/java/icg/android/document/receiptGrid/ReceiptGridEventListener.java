/*
 * Callbacks from the receipt grid for line selection and header taps, both defaulting to no-ops.
 */
package icg.android.document.receiptGrid;

import icg.tpv.entities.document.DocumentLine;

public interface ReceiptGridEventListener {
    default void onLineSelectionChanged(DocumentLine line) {
    }

    default void onHeaderSelected() {
    }


}
