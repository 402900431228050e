package icg.tpv.entities.document;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks of the receipt lines stored with a document.
 */
public class DocumentReceipt {

	/**
	 * Numbers the lines 1, 2, 3 ... in their order.
	 */
	public static void fixLineNumbers(List<DocumentReceiptLine> lines) {
		int lineNumber = 1;
		for (DocumentReceiptLine line : lines)
			line.lineNumber = lineNumber++;
	}

	/**
	 * True when two lines have the same number.
	 */
	public static boolean hasDuplicatedLineNumbers(List<DocumentReceiptLine> lines) {
		Set<Integer> lineNumbers = new HashSet<>();
		for (DocumentReceiptLine line : lines)
			if (!lineNumbers.add(line.lineNumber))
				return true;
		return false;
	}
}
