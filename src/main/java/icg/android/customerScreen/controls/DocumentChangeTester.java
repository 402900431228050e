/*
 * Compares each sale passed to testChanges with the previous one and reports one kind of change to
 * the listener. For the lines seen last it keeps their ids in order, plus a text mark of units,
 * price, name, modifier count and discount; a line whose mark differs counts as modified. Hidden
 * lines and lines without an id take no part in the comparison. After each test, the new sale and
 * its marks replace the stored ones, so each call compares against the call before; initialize
 * forgets them.
 */
package icg.android.customerScreen.controls;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tells what changed in the sale the customer screen shows since the last time: another sale (1),
 * one line changed (2), added (3) or removed (4), or several changes at once (5). The listener
 * hears each change with the line it concerns (null for 1 and 5).
 */
public class DocumentChangeTester {

    public static final int NEW_DOCUMENT = 1;
    public static final int LINE_MODIFIED = 2;
    public static final int LINE_ADDED = 3;
    public static final int LINE_DELETED = 4;
    public static final int SEVERAL_CHANGES = 5;

    /**
     * Called after every test of a non-null sale, even when nothing changed, with 0 as the kind in
     * that case.
     */
    public interface OnDocumentChangeListener {
        void onDocumentChanged(Document document, DocumentLine documentLine, int whatChanged);
    }

    private OnDocumentChangeListener listener;
    private IConfiguration configuration;
    private Document document;
    /** The lines last seen: their id and a mark of their content. */
    private final Map<UUID, String> lineMarks = new HashMap<>();
    /**
     * Ids of the lines last seen, in sale order; used to find lines that have gone.
     */
    private final List<UUID> lineOrder = new ArrayList<>();

    public void setListenerOnDocumentChangeListener(OnDocumentChangeListener listener) {
        this.listener = listener;
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Forgets the sale seen, so the next one counts as new. */
    public void initialize() {
        document = null;
        lineMarks.clear();
        lineOrder.clear();
    }

    public Document getDocument() {
        return document;
    }

    /**
     * A null sale is ignored and the stored state is kept.
     */
    public void testChanges(Document newDocument) {
        if (newDocument == null)
            return;
        // With no sale seen yet, or a different document id, the sale counts as new and the line
        // comparison is skipped.
        boolean isNewDocument = document == null || !document.getHeader().getDocumentId().equals(newDocument.getHeader().getDocumentId());

        Map<UUID, String> marks = new HashMap<>();
        List<UUID> order = new ArrayList<>();
        Map<UUID, DocumentLine> lines = new HashMap<>();
        for (DocumentLine line : newDocument.getLines()) {
            if (line.isHidden || line.lineId == null)
                continue;
            marks.put(line.lineId, mark(line));
            order.add(line.lineId);
            lines.put(line.lineId, line);
        }

        int whatChanged;
        DocumentLine changedLine = null;
        if (isNewDocument)
            whatChanged = NEW_DOCUMENT;
        else {
            // Each id in the new sale that was not seen before counts as added, and each one whose
            // mark changed as modified; each id seen before that is now absent counts as deleted.
            List<UUID> added = new ArrayList<>(), deleted = new ArrayList<>(), modified = new ArrayList<>();
            for (UUID id : order) {
                if (!lineMarks.containsKey(id))
                    added.add(id);
                else if (!lineMarks.get(id).equals(marks.get(id)))
                    modified.add(id);
            }
            for (UUID id : lineOrder)
                if (!marks.containsKey(id))
                    deleted.add(id);

            // A single change names its line. Two or more, such as one added and one removed, give
            // SEVERAL_CHANGES with no line. None gives 0.
            int changes = added.size() + deleted.size() + modified.size();
            if (changes == 0)
                whatChanged = 0;
            else if (changes > 1)
                whatChanged = SEVERAL_CHANGES;
            else if (!added.isEmpty()) {
                whatChanged = LINE_ADDED;
                changedLine = lines.get(added.get(0));
            } else if (!modified.isEmpty()) {
                whatChanged = LINE_MODIFIED;
                changedLine = lines.get(modified.get(0));
            } else {
                whatChanged = LINE_DELETED;
                // The removed line is looked up in the previous sale, because the new sale no
                // longer holds it.
                changedLine = findLine(document, deleted.get(0));
            }
        }

        // Stored only after the comparison, which needs the previous marks.
        document = newDocument;
        lineMarks.clear();
        lineMarks.putAll(marks);
        lineOrder.clear();
        lineOrder.addAll(order);

        if (listener != null)
            listener.onDocumentChanged(newDocument, changedLine, whatChanged);
    }

    /**
     * Returns the line with this id from the sale, or a new empty line carrying only the id when
     * the id is not found or the sale is null.
     */
    private static DocumentLine findLine(Document document, UUID lineId) {
        if (document != null) {
            for (DocumentLine line : document.getLines())
                if (lineId.equals(line.lineId))
                    return line;
        }
        DocumentLine line = new DocumentLine();
        line.lineId = lineId;
        return line;
    }

    private static String mark(DocumentLine line) {
        // Lines that match in units, price, name, modifier count and discount get equal marks, so
        // a change in any other field is not reported as a modification.
        return line.getUnits() + "|" + line.getPrice() + "|" + line.getProductName() + "|" + line.getModifiersCount() + "|" + line.discount;
    }
}
