package icg.android.database.models.document;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.document.Document;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The documents a sale is split into while it is edited (one when it is not split), and which of
 * them the sale screen shows. The documents of a split share the split id of the first one and
 * are numbered 1..n in their order.
 */
public class SplitManager {

    private final IConfiguration configuration;
    private final DaoSale daoSale;
    private final List<Document> documents = new ArrayList<>();
    private int currentIndex = -1;
    private OnExceptionListener listener;

    @Inject
    public SplitManager(IConfiguration configuration, DaoSale daoSale) {
        this.configuration = configuration;
        this.daoSale = daoSale;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    public synchronized void clear() {
        documents.clear();
        currentIndex = -1;
    }

    /**
     * A sale that is not split: only this document.
     */
    public synchronized void reset(Document document) {
        documents.clear();
        if (document != null)
            documents.add(document);
        currentIndex = documents.isEmpty() ? -1 : 0;
    }

    /**
     * The documents of a split sale, showing the one at index.
     */
    public synchronized void reset(List<Document> splitDocuments, int index) {
        documents.clear();
        if (splitDocuments != null)
            documents.addAll(splitDocuments);
        currentIndex = documents.isEmpty() ? -1 : Math.max(0, Math.min(index, documents.size() - 1));
    }

    /**
     * Adds a new document to the split (it becomes the one shown). The first document takes a
     * split id if it had none; the new one joins it and the documents are numbered again.
     */
    public synchronized void addDocument(Document document) {
        if (!documents.isEmpty()) {
            Document first = documents.get(0);
            if (first.getHeader().initializeSplit())
                first.setModified(true);
            document.getHeader().splitId = first.getHeader().splitId;
        }
        documents.add(document);
        int splitNumber = 1;
        for (Document splitDocument : documents) {
            if (splitDocument.getHeader().changeSplitNumber(splitNumber))
                splitDocument.setModified(true);
            splitNumber++;
        }
        currentIndex = documents.size() - 1;
    }

    public synchronized List<Document> getSplitDocuments() {
        return new ArrayList<>(documents);
    }

    public synchronized Document getCurrentDocument() {
        return currentIndex >= 0 && currentIndex < documents.size() ? documents.get(currentIndex) : null;
    }

    /**
     * -1 when there is no document.
     */
    public synchronized int getCurrentDocumentIndex() {
        return currentIndex;
    }

    public synchronized int getDocumentCount() {
        return documents.size();
    }

    /**
     * The documents of the split still to be closed.
     */
    public synchronized int getSplitCount() {
        int count = 0;
        for (Document document : documents)
            if (!isClosed(document))
                count++;
        return count;
    }

    public synchronized boolean gotoNextDocument() {
        if (currentIndex < 0 || currentIndex >= documents.size() - 1)
            return false;
        currentIndex++;
        return true;
    }

    public synchronized boolean gotoPreviousDocument() {
        if (currentIndex <= 0)
            return false;
        currentIndex--;
        return true;
    }

    /**
     * Shows the document with that id, when the split has it.
     */
    public synchronized void changeCurrentDocumentIndex(UUID documentId) {
        for (int i = 0; i < documents.size(); i++)
            if (documents.get(i).getHeader().getDocumentId().equals(documentId)) {
                currentIndex = i;
                return;
            }
    }

    /**
     * Takes the document shown out of the split (it was closed); the next one is shown, or the
     * last when it was the last one, and -1 is the index when none is left.
     */
    public synchronized void removeCurrentAndGoToNext() {
        if (currentIndex < 0 || currentIndex >= documents.size())
            return;
        documents.remove(currentIndex);
        if (documents.isEmpty())
            currentIndex = -1;
        else if (currentIndex >= documents.size())
            currentIndex = documents.size() - 1;
    }

    /**
     * Puts the document in the place of the one of the split with its id (a copy restored).
     */
    public synchronized void exchangeDocument(Document document) {
        if (document == null)
            return;
        for (int i = 0; i < documents.size(); i++)
            if (documents.get(i).getHeader().getDocumentId().equals(document.getHeader().getDocumentId())) {
                documents.set(i, document);
                return;
            }
    }

    public synchronized boolean areAllDocumentsEmpty() {
        for (Document document : documents)
            if (!document.isEmpty())
                return false;
        return true;
    }

    public synchronized boolean areAllDocumentsTotalized() {
        for (Document document : documents)
            if (!isClosed(document))
                return false;
        return true;
    }

    /**
     * Takes out of the split the documents another terminal has already closed (their copies in
     * this terminal's database are dropped too).
     */
    public synchronized void deleteClosedSplitsInOtherPos(List<Document> splitDocuments) {
        int posId = configuration.getPos().posId;
        List<Document> closedElsewhere = new ArrayList<>();
        for (Document document : splitDocuments)
            if (document.getHeader().isClosed && document.getHeader().posId != posId)
                closedElsewhere.add(document);
        if (closedElsewhere.isEmpty())
            return;
        Document current = getCurrentDocument();
        for (Document document : closedElsewhere) {
            documents.remove(document);
            try {
                daoSale.deleteSale(document.getHeader().getDocumentId());
            } catch (Exception e) {
                if (listener != null)
                    listener.onException(e);
            }
        }
        int index = current == null ? -1 : documents.indexOf(current);
        currentIndex = documents.isEmpty() ? -1 : Math.max(0, index);
    }

    private boolean isClosed(Document document) {
        return document.getHeader().isClosed;
    }
}
