package icg.android.database.models.documentTracking;

import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Follows a sale (or a purchase) through the documents made from it: the cloud gives the tree of
 * headers the document belongs to (order, delivery notes, tickets, invoices, returns ...), and
 * each document of the tree is loaded when it is chosen. Returns and invoices made on this
 * terminal are added to the tree at once.
 */
public class DocumentTracking implements OnCloudDocumentLoaderListener {

    private final CloudDocumentLoader cloudDocumentLoader;
    private OnDocumentTrackingListener listener;

    @Inject
    public DocumentTracking(CloudDocumentLoader cloudDocumentLoader) {
        this.cloudDocumentLoader = cloudDocumentLoader;
        this.cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
    }

    public void setOnDocumentTrakingListener(OnDocumentTrackingListener listener) {
        this.listener = listener;
    }

    public void trackDocument(UUID documentId, boolean isPurchase) {
        cloudDocumentLoader.trackDocument(documentId, isPurchase);
    }

    public void loadDocument(UUID documentId, boolean isPurchase) {
        if (isPurchase)
            cloudDocumentLoader.loadPurchase(documentId);
        else
            cloudDocumentLoader.loadSale(documentId);
    }

    /**
     * Hangs the returns of the document under its node of the tree (the ones already there are
     * not repeated).
     */
    public void addReturnsToTree(DocumentHeader rootHeader, DocumentHeader documentHeader, List<Document> returns) {
        DocumentHeader node = findNode(rootHeader, documentHeader.getDocumentId());
        if (node == null)
            node = rootHeader;
        for (Document returnDocument : returns)
            addChild(node, returnDocument.getHeader());
    }

    /**
     * Hangs the invoice under the node given.
     */
    public void addInvoiceToTree(DocumentHeader header, Document invoice) {
        addChild(header, invoice.getHeader());
    }

    @Override
    public void onDocumentTracked(DocumentHeader rootHeader, UUID documentId) {
        if (listener != null)
            listener.onDocumentTracked(rootHeader, documentId);
    }

    @Override
    public void onDocumentLoaded(Document document) {
        if (listener != null)
            listener.onDocumentLoaded(document);
    }

    @Override
    public void onException(Exception exception) {
        if (listener != null)
            listener.onException(exception);
    }

    private static void addChild(DocumentHeader parent, DocumentHeader child) {
        for (DocumentHeader existing : parent.getChildren())
            if (existing.getDocumentId().equals(child.getDocumentId()))
                return;
        parent.getChildren().add(child);
    }

    private static DocumentHeader findNode(DocumentHeader node, UUID documentId) {
        if (node == null)
            return null;
        if (documentId.equals(node.getDocumentId()))
            return node;
        for (DocumentHeader child : node.getChildren()) {
            DocumentHeader found = findNode(child, documentId);
            if (found != null)
                return found;
        }
        return null;
    }
}
