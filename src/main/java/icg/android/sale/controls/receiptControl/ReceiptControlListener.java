/*
 * Callbacks for commands, selections and split-document paging, each defaulting to nothing so
 * implementers override only what they need.
 */
package icg.android.sale.controls.receiptControl;

import icg.tpv.entities.document.DocumentLine;

public interface ReceiptControlListener{
    default void onCommand(int commandId, Object optionalArg){}
    default void onHeaderSelected(){}
    default void onLineSelectionChanged(DocumentLine line){ }
    default void onPreviousSplitDocument(){}
    default void onNextSplitDocument(){}
}
