package icg.android.database.models.document.documentBlender;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.saleOnHold.hubService.SaleOnHoldSaved;
import icg.android.database.services.sale.DaoSale;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Joins two sales into one: the lines of the source sale are moved into the target sale, the
 * target is put on hold again and the source is removed from the hub and from the terminal.
 * The sale being edited is the source, and a sale on hold the target; when a "new document" is
 * set instead, the sale on hold is the source and the sale being edited the target. The work is
 * done on a thread of its own and ends in onDocumentBlendFinished.
 */
public class DocumentBlender {

    private static final int SALE_LOADED = 140;
    private static final int SALE_SAVED = 120;

    private final HubProxy hubProxy;
    private final DaoSale daoSale;
    private final TotalsCalculator totalsCalculator;
    private final GlobalAuditManager globalAuditManager;

    private OnDocumentBlenderListener listener;

    private UUID targetDocumentId;
    private UUID targetSplitId;
    private UUID newDocumentId;
    private UUID newSplitId;

    @Inject
    public DocumentBlender(HubProxy hubProxy, DaoSale daoSale, TotalsCalculator totalsCalculator,
                           GlobalAuditManager globalAuditManager) {
        this.hubProxy = hubProxy;
        this.daoSale = daoSale;
        this.totalsCalculator = totalsCalculator;
        this.globalAuditManager = globalAuditManager;
    }

    public void setOnDocumentBlenderListener(OnDocumentBlenderListener listener) {
        this.listener = listener;
    }

    /** The sale on hold that receives the lines of the sale being edited. */
    public void setTargetDocumentId(UUID documentId, UUID splitId) {
        this.targetDocumentId = documentId;
        this.targetSplitId = splitId;
        this.newDocumentId = null;
        this.newSplitId = null;
    }

    /** The sale on hold whose lines are brought into the sale being edited. */
    public void setNewDocumentId(UUID documentId, UUID splitId) {
        this.newDocumentId = documentId;
        this.newSplitId = splitId;
        this.targetDocumentId = null;
        this.targetSplitId = null;
    }

    /** The sale that holds the lines once blended; set by blendDocument when it is the sale being edited. */
    public UUID getTargetDocumentId() {
        return targetDocumentId;
    }

    public UUID getTargetSplitId() {
        return targetSplitId;
    }

    public void clearTargetIds() {
        targetDocumentId = null;
        targetSplitId = null;
        newDocumentId = null;
        newSplitId = null;
    }

    /**
     * Blends the sale being edited with the sale set before. With includeSplits every split of
     * the source sale is moved (the splits given, when the source is the sale being edited);
     * otherwise only the split chosen.
     */
    public void blendDocument(Document currentDocument, List<Document> splitDocuments, boolean includeSplits) {
        new Thread(() -> {
            try {
                if (newDocumentId != null)
                    blendSaleOnHoldIntoCurrent(currentDocument, includeSplits);
                else if (targetDocumentId != null)
                    blendCurrentIntoSaleOnHold(currentDocument, splitDocuments, includeSplits);
                else
                    sendFinished(false, MsgCloud.getMessage("DocumentNotFound"));
            } catch (Exception e) {
                globalAuditManager.audit("SALE - MERGE DOCUMENT EXCEPTION", e.getMessage() != null ? e.getMessage() : e.getClass().getName());
                sendFinished(false, e.getMessage());
            }
        }).start();
    }

    /** The sale being edited goes into the sale on hold, which is put on hold again. */
    private void blendCurrentIntoSaleOnHold(Document currentDocument, List<Document> splitDocuments, boolean includeSplits) throws Exception {
        HubProxy.SaleOnHoldResult result = hubProxy.getSaleOnHoldSync(targetDocumentId, targetSplitId);
        Document target = getLoadedSale(result, targetSplitId);
        if (target == null) {
            sendFinished(false, getLoadError(result));
            return;
        }

        List<Document> sources = new ArrayList<>();
        if (includeSplits && splitDocuments != null && !splitDocuments.isEmpty())
            sources.addAll(splitDocuments);
        else
            sources.add(currentDocument);

        for (Document source : sources) {
            if (!source.getHeader().getDocumentId().equals(target.getHeader().getDocumentId()))
                moveLines(source, target);
        }

        if (!saveOnHold(target))
            return;

        removeSources(sources, target.getHeader().getDocumentId());
        sendFinished(true, "");
    }

    /** The sale on hold goes into the sale being edited, which is put on hold. */
    private void blendSaleOnHoldIntoCurrent(Document currentDocument, boolean includeSplits) throws Exception {
        HubProxy.SaleOnHoldResult result = hubProxy.getSaleOnHoldSync(newDocumentId, newSplitId);

        List<Document> sources = new ArrayList<>();
        if (includeSplits && result != null && result.state.state == SALE_LOADED && result.saleList != null)
            sources.addAll(result.saleList);
        else {
            Document source = getLoadedSale(result, newSplitId);
            if (source != null)
                sources.add(source);
        }

        if (sources.isEmpty()) {
            sendFinished(false, getLoadError(result));
            return;
        }

        for (Document source : sources) {
            if (!source.getHeader().getDocumentId().equals(currentDocument.getHeader().getDocumentId()))
                moveLines(source, currentDocument);
        }

        if (!saveOnHold(currentDocument))
            return;

        removeSources(sources, currentDocument.getHeader().getDocumentId());

        targetDocumentId = currentDocument.getHeader().getDocumentId();
        targetSplitId = currentDocument.getHeader().splitId;
        newDocumentId = null;
        newSplitId = null;

        sendFinished(true, "");
    }

    /**
     * Copies every line of the source (with its modifiers) to the end of the target, with new
     * ids and numbers, and empties the source.
     */
    private void moveLines(Document source, Document target) {
        UUID targetId = target.getHeader().getDocumentId();

        for (DocumentLine sourceLine : source.getLines()) {
            DocumentLine line = new DocumentLine(sourceLine);
            line.setNewLineId();
            line.setDocumentId(targetId);
            line.setInvoiceId(targetId);
            line.calculateNewLineNumbers(target.getLines().getMaxLineNumber() + 1);
            line.setNewToAll(true);
            target.getLines().add(line);
        }

        source.getLines().clear();

        totalsCalculator.calculateDocument(target);
        target.getHeader().setModified(true);
        target.setModified(true);
    }

    private boolean saveOnHold(Document document) {
        List<Document> documents = new ArrayList<>();
        documents.add(document);

        SaleOnHoldSaved saved = hubProxy.setSaleOnHoldSync(documents);
        if (saved == null || saved.state.state != SALE_SAVED) {
            sendFinished(false, saved != null && saved.errorMessage != null ? saved.errorMessage : MsgCloud.getMessage("CommunicationError"));
            return false;
        }
        return true;
    }

    /**
     * The sources no longer exist once their lines are in the target: they are removed from the
     * hub and from the terminal. A removal the hub refuses is only audited, since the lines are
     * already safe in the target.
     */
    private void removeSources(List<Document> sources, UUID keptDocumentId) {
        for (Document source : sources) {
            UUID sourceId = source.getHeader().getDocumentId();
            if (sourceId.equals(keptDocumentId))
                continue;

            CommandResult result = hubProxy.removeSaleOnHoldSync(source, false);
            if (result.executionResult != ExecutionResult.OK)
                globalAuditManager.audit("SALE - MERGE DOCUMENT", "Source sale not removed from hub: " + sourceId);

            daoSale.deleteSale(sourceId);
        }
    }

    /** The sale of the split given (the first one without a split) from a load that succeeded. */
    private Document getLoadedSale(HubProxy.SaleOnHoldResult result, UUID splitId) {
        if (result == null || result.state.state != SALE_LOADED || result.saleList == null || result.saleList.isEmpty())
            return null;

        for (Document sale : result.saleList) {
            if (splitId == null || splitId.equals(sale.getHeader().splitId))
                return sale;
        }
        return result.saleList.get(0);
    }

    private String getLoadError(HubProxy.SaleOnHoldResult result) {
        if (result != null && result.errorMessage != null && !result.errorMessage.isEmpty())
            return result.errorMessage;
        if (result != null && result.state.state == 150)
            return MsgCloud.getMessage("SaleIsLockedByAnotherSeller");
        return MsgCloud.getMessage("DocumentNotFound");
    }

    private void sendFinished(boolean success, String errorMessage) {
        if (listener != null)
            listener.onDocumentBlendFinished(success, errorMessage);
    }
}
