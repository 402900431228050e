package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountDocumentNumbers;

import java.util.ArrayList;
import java.util.List;

/**
 * The number range of each serie, under one heading per document type. The list comes ordered by
 * document type; empty lines are skipped, and with nothing to show the section takes no space.
 */
public class CCViewerDocumentNumbers extends CCViewerBasePart {

	private final IConfiguration configuration;
	private List<CashCountDocumentNumbers> data;
	private int lines;

	public CCViewerDocumentNumbers(Context context, IConfiguration configuration) {
		super(context);
		this.configuration = configuration;
	}

	public void setData(List<CashCountDocumentNumbers> data) {
		this.data = data;
		lines = countLines();
		setHeight(lines > 0 ? getRowsHeight(lines) : 0);
	}

	/** One line per non-empty range plus one per document type heading. */
	private int countLines() {
		int count = 0;
		List<Integer> docTypes = new ArrayList<>();
		if (data != null) {
			for (CashCountDocumentNumbers line : data) {
				if (line.isEmptyLine())
					continue;
				count++;
				if (!docTypes.contains(line.getDocTypeId())) {
					docTypes.add(line.getDocTypeId());
					count++;
				}
			}
		}
		return count;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (lines <= 0)
			return;

		int y = drawTitle(canvas, MsgCloud.getMessage("DocumentsBySerie"));
		int prevDocTypeId = 0;
		for (CashCountDocumentNumbers line : data) {
			if (line.isEmptyLine())
				continue;
			if (line.getDocTypeId() > prevDocTypeId) {
				y += ScreenHelper.getScaled(ROW_HEIGHT);
				drawName(canvas, configuration.getPosTypeConfiguration().getDocumentNameForDoctype(line.getDocTypeId()) + ":", y, getWidth());
				prevDocTypeId = line.getDocTypeId();
			}
			y += ScreenHelper.getScaled(ROW_HEIGHT);
			drawName(canvas, "     " + line.getSerie() + "  " + line.getDocMinNumber() + " - " + line.getDocMaxNumber(), y, getWidth());
		}
	}
}
