package icg.android.split.splitViewer;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The split viewer of the screens where the lines moved to the target are the ones taken
 * (received or returned): a document's lines at the left, the taken ones at the right; whole
 * lines move across, dropped or touched.
 */
public final class SplitLines implements OnSplitViewerListener {

	private final SplitViewer viewer;
	private Document source;
	private Document taken;

	public SplitLines(SplitViewer viewer, IConfiguration configuration) {
		this.viewer = viewer;
		viewer.setOnSplitViewerListener(this);
		viewer.setConfiguration(configuration);
		viewer.setTotalButtonVisible(false);
		viewer.setLinePopupEnabled(false);
		viewer.setOrientationMode();
	}

	/** Shows the viewer with the document at the left, its lines to take, and none taken. */
	public void show(Document document) {
		source = document;
		taken = new Document();
		taken.setHeader(document.getHeader());
		taken.setLines(new DocumentLines());
		viewer.show();
		viewer.setSourceDocument(source);
		viewer.setTargetDocument(taken);
	}

	/** The lines moved to the right; none before a document is shown. */
	public DocumentLines getTakenLines() {
		return taken == null ? new DocumentLines() : taken.getLines();
	}

	@Override
	public void onLinesMoved(Document sourceDocument, Document targetDocument, HashMap<Integer, List<Integer>> linesToMove) {
		List<Integer> numbers = new ArrayList<>();
		for (List<Integer> list : linesToMove.values())
			numbers.addAll(list);
		move(sourceDocument, targetDocument, numbers);
	}

	@Override
	public void onUnitsClick(Document sourceDocument, Document targetDocument, DocumentLine line) {
		move(sourceDocument, targetDocument, Collections.singletonList(line.lineNumber));
	}

	/** Moves the lines with these numbers from one document to the end of the other. */
	private void move(Document from, Document to, Collection<Integer> lineNumbers) {
		Iterator<DocumentLine> lines = from.getLines().iterator();
		while (lines.hasNext()) {
			DocumentLine line = lines.next();
			if (lineNumbers.contains(line.lineNumber)) {
				lines.remove();
				to.getLines().add(line);
			}
		}
		viewer.reloadVisibleDocuments(source, taken);
	}
}
