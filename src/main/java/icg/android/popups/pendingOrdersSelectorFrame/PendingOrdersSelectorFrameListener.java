package icg.android.popups.pendingOrdersSelectorFrame;

import icg.tpv.entities.document.DocumentHeader;

import java.util.List;

public interface PendingOrdersSelectorFrameListener {

	/** The orders checked when accept was pressed (at least one). */
	void onOptionsSelected(List<DocumentHeader> selectedDocuments);

	/** The frame was closed without choosing. */
	void cancelPendingOrdersSelection();
}
