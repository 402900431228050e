package icg.android.database.models.document;

import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the return lines of a sale pointing at the lines of the same sale they return after the
 * lines have been numbered again. Each return line is bound to the last line before it, in the
 * same list, that sold the same product size and is not a return itself, each sold line taking
 * one return line at most. Return lines of other sales keep their number, which belongs to that
 * other sale.
 */
public class ReturnLineNumberRecalculator {

    private final List<DocumentLine> returnLines = new ArrayList<>();

    /** Registers a return line of the list, once its own new number is set. */
    public void initialize(DocumentLines lines, DocumentLine returnLine) {
        if (returnLine.returnLineNumber <= 0 || !returnsSameSale(returnLine))
            return;
        if (!returnLines.contains(returnLine))
            returnLines.add(returnLine);
    }

    /** Binds each return line registered to the new number of the line it returns. */
    public void execute(DocumentLines lines) {
        List<DocumentLine> list = new ArrayList<>();
        for (DocumentLine line : lines)
            list.add(line);

        Map<DocumentLine, Boolean> used = new IdentityHashMap<>();

        for (DocumentLine returnLine : returnLines) {
            int returnIndex = indexOf(list, returnLine);
            if (returnIndex < 0)
                continue;

            for (int i = returnIndex - 1; i >= 0; i--) {
                DocumentLine soldLine = list.get(i);
                if (!used.containsKey(soldLine) && soldLine.returnLineNumber <= 0 && soldLine.getUnits() > 0
                        && soldLine.productSizeId == returnLine.productSizeId) {
                    returnLine.returnLineNumber = soldLine.lineNumber;
                    used.put(soldLine, Boolean.TRUE);
                    break;
                }
            }
        }

        returnLines.clear();
    }

    private static boolean returnsSameSale(DocumentLine returnLine) {
        return returnLine.returnSaleId == null || returnLine.returnSaleId.equals(returnLine.getDocumentId());
    }

    private static int indexOf(List<DocumentLine> list, DocumentLine line) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == line)
                return i;
        }
        return -1;
    }
}
