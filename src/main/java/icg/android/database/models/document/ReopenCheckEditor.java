package icg.android.database.models.document;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.product.DaoPrices;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Reopens a closed check: the lines of the sale, read from the cloud, are copied into a new sale
 * so they can be served and charged again. Only the lines asked for are copied (by line number,
 * and those enabled, by line id or number); a null list does not narrow the choice. Works on a
 * thread of its own and answers through the ReopenCheckListener.
 */
public class ReopenCheckEditor {

    public interface ReopenCheckListener {

        /**
         * The new sale, with the lines copied and its totals calculated.
         */
        void onDocumentReopened(Document document);

        void onException(Exception exception);
    }

    private final IConfiguration configuration;
    private final TotalsCalculator totalsCalculator;
    private final LineCalculator lineCalculator;
    private ReopenCheckListener listener;

    @Inject
    public ReopenCheckEditor(IConfiguration configuration, TotalsCalculator totalsCalculator, LineCalculator lineCalculator, DaoPrices daoPrices) {
        this.configuration = configuration;
        this.totalsCalculator = totalsCalculator;
        this.lineCalculator = lineCalculator;
    }

    public void setListener(ReopenCheckListener listener) {
        this.listener = listener;
    }

    public void reopenDocument(String documentId, List<Integer> lineNumbers, Document target, List<String> enabledLines) {
        new Thread(() -> {
            try {
                SalesService salesService = new SalesService(configuration.getLocalConfiguration());
                Document source = salesService.loadSaleSync(UUID.fromString(documentId), false, false);
                copyHeader(source.getHeader(), target.getHeader());
                int lineNumber = target.getLines().getMaxLineNumber();
                for (DocumentLine sourceLine : source.getLines()) {
                    if (!mustReopen(sourceLine, lineNumbers, enabledLines))
                        continue;
                    DocumentLine line = new DocumentLine(sourceLine);
                    line.setNew(true);
                    line.setNewLineId();
                    line.setDocumentId(target.getHeader().getDocumentId());
                    line.lineNumber = ++lineNumber;
                    lineCalculator.calculateLine(target, line);
                    target.getLines().add(line);
                }
                totalsCalculator.calculateDocument(target);
                if (listener != null)
                    listener.onDocumentReopened(target);
            } catch (Exception e) {
                if (listener != null)
                    listener.onException(e);
            }
        }).start();
    }

    private static boolean mustReopen(DocumentLine line, List<Integer> lineNumbers, List<String> enabledLines) {
        if (lineNumbers != null && !lineNumbers.isEmpty() && !lineNumbers.contains(line.lineNumber))
            return false;
        if (enabledLines == null || enabledLines.isEmpty())
            return true;
        return enabledLines.contains(String.valueOf(line.lineNumber)) || (line.lineId != null && enabledLines.contains(line.lineId.toString()));
    }

    /**
     * The new sale is for the same table, customer and covers.
     */
    private static void copyHeader(DocumentHeader source, DocumentHeader target) {
        target.roomId = source.roomId;
        target.tableId = source.tableId;
        target.alias = source.alias;
        target.coverCount = source.coverCount;
        target.serviceTypeId = source.serviceTypeId;
        if (source.getCustomer() != null)
            target.assignCustomer(source.getCustomer());
        target.setModified(true);
    }
}
