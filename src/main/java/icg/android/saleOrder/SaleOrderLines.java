package icg.android.saleOrder;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Moves lines from one document to another: a moved line leaves the source and becomes a new line
 * of the target, numbered after its last line.
 */
class SaleOrderLines {

	/** Moves the lines with these numbers; returns the lines as they are in the target. */
	static List<DocumentLine> moveLines(Document source, Document target, Collection<Integer> lineNumbers) {
		List<DocumentLine> moved = new ArrayList<>();
		for (DocumentLine line : new ArrayList<>(source.getLines())) {
			if (!lineNumbers.contains(line.lineNumber))
				continue;
			source.getLines().remove(line);
			line.lineNumber = getLastLineNumber(target) + 1;
			line.lineId = UUID.randomUUID();
			line.setDocumentId(target.getHeader().getDocumentId());
			line.setNew(true);
			target.getLines().add(line);
			moved.add(line);
		}
		source.setModified(true);
		target.setModified(true);
		return moved;
	}

	/** The numbers of every line of the document. */
	static List<Integer> getLineNumbers(Document document) {
		List<Integer> lineNumbers = new ArrayList<>();
		for (DocumentLine line : document.getLines())
			lineNumbers.add(line.lineNumber);
		return lineNumbers;
	}

	private static int getLastLineNumber(Document document) {
		int last = 0;
		for (DocumentLine line : document.getLines())
			last = Math.max(last, line.lineNumber);
		return last;
	}
}
