package icg.android.split.splitViewer;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.HashMap;
import java.util.List;

public interface OnSplitViewerListener {

	/**
	 * The selected lines of sourceDocument were dropped on targetDocument: their line numbers,
	 * grouped by return reason id (0 when they have none). The viewer shows the moved lines again
	 * once the listener reloads the documents; undoSelectedLinesMoved puts them back.
	 */
	void onLinesMoved(Document sourceDocument, Document targetDocument, HashMap<Integer, List<Integer>> linesToMove);

	/** The units of a line were touched: one unit (or share) of it goes to the other document. */
	void onUnitsClick(Document sourceDocument, Document targetDocument, DocumentLine line);

	/** The total button of a document. */
	default void onTotalClick(Document document) {
	}

	/** The delete button of an empty document. */
	default void onDeleteDocumentClick(Document document) {
	}

	/** The new document button of the pager. */
	default void onNewDocumentClick() {
	}

	/** "Divide" in the popup of a selected line. */
	default void onSplitSelection() {
	}

	/** "Group" in the popup of a selected divided line. */
	default void onGroupSelection() {
	}

	/** "Units" in the popup of a selected line: the units to move are asked. */
	default void onUnitsSelection(Document sourceDocument, Document targetDocument, DocumentLine line) {
	}
}
