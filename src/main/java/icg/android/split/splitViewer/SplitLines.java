package icg.android.split.splitViewer;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Moves whole lines between the two documents of a split viewer, for the screens where the lines
 * moved to the target are the ones taken (received or returned).
 */
public final class SplitLines {

	private SplitLines() {
	}

	/** Moves the lines of every list of the map, as the split viewer hands them over. */
	public static void move(Document from, Document to, HashMap<Integer, List<Integer>> lineNumbers) {
		List<Integer> numbers = new ArrayList<>();
		for (List<Integer> list : lineNumbers.values())
			numbers.addAll(list);
		move(from, to, numbers);
	}

	/** Moves the lines with these numbers from one document to the end of the other. */
	public static void move(Document from, Document to, Collection<Integer> lineNumbers) {
		Iterator<DocumentLine> lines = from.getLines().iterator();
		while (lines.hasNext()) {
			DocumentLine line = lines.next();
			if (lineNumbers.contains(line.lineNumber)) {
				lines.remove();
				to.getLines().add(line);
			}
		}
	}
}
