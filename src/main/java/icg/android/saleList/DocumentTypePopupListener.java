package icg.android.saleList;

import icg.tpv.entities.document.DocumentFilter;

/** The kinds of document to list, chosen in the document type popup. */
public interface DocumentTypePopupListener {
	void onDocumentTypesSelected(DocumentFilter documentFilter);
}
