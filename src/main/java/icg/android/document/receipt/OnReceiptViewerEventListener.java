package icg.android.document.receipt;

import icg.tpv.entities.document.DocumentLine;

public interface OnReceiptViewerEventListener {

	/** A line was touched; its isSelected flag is already toggled. */
	void onLineSelectionChanged(DocumentLine line);

	/** The header of the receipt was touched. */
	void onHeaderSelected();

	/** The expand (or collapse) button of the receipt. */
	void onExpandButtonSelected();

	/** The keyboard button of the portrait receipt. */
	default void onKeyboardButtonSelected() {
	}

	/** The products button of the portrait receipt. */
	default void onProductButtonSelected() {
	}

	/** The total amount of the footer. */
	default void onTotalAmountSelected() {
	}

	/** The transfer reason button of a transfer's header. */
	default void onTransferReasonButtonSelected() {
	}

	/** The arrows of a split sale's header. */
	default void onNextSplitDocument() {
	}

	default void onPreviousSplitDocument() {
	}

	/** A receipt button: ReceiptViewer.DELETE_EDITING_LINE or GET_DOCUMENT_ONHOLD. */
	default void onReceiptButtonClick(int buttonId) {
	}
}
