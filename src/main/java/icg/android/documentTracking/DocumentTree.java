/*
 * Turns a tree of DocumentHeader objects into rows and paints them as an indented list of boxes.
 * setDataSource walks the tree into two parallel lists, nodes and levels, with one index per row.
 * onMeasure, onDraw and onTouchEvent all read those lists by index, and row i starts at i *
 * NODE_HEIGHT. selectNode, called directly or by a tap, stores the selected id, repaints, and may
 * pass the id to the listener.
 */
package icg.android.documentTracking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.document.DocumentHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The tracking tree of a document: the root and, indented under each document, the documents it
 * gave rise to (returns, invoices, deliveries...). Each node shows the serie and number, date and
 * amount; the selected one is highlighted and a tap reports its id.
 */
public class DocumentTree extends View {

	/**
	 * Row i shows nodes.get(i) at depth levels.get(i); both lists are filled and cleared together.
	 */
	private final List<DocumentHeader> nodes = new ArrayList<>();
	private final List<Integer> levels = new ArrayList<>();
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final int NODE_HEIGHT = ScreenHelper.getScaled(70);
	private final int INDENT = ScreenHelper.getScaled(40);
	private OnDocumentTreeListener listener;
	private UUID selectedId;
	private float downY;

	public DocumentTree(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(21));
		linePaint.setColor(0xFFAAAAAA);
		linePaint.setStrokeWidth(ScreenHelper.getScaled(2));
	}

	public void setOnDocumentTreeListener(OnDocumentTreeListener listener) {
		this.listener = listener;
	}

	public void setDataSource(DocumentHeader root) {
		nodes.clear();
		levels.clear();
		if (root != null)
			addNode(root, 0);
		// The row count sets the measured height, so layout has to run again, not just a redraw.
		requestLayout();
		invalidate();
	}

	/**
	 * Pre-order walk: a header comes before its children, so each child row sits under its parent.
	 * A root with children A (which has A1) and B gives rows root 0, A 1, A1 2, B 1.
	 */
	private void addNode(DocumentHeader header, int level) {
		nodes.add(header);
		levels.add(level);
		for (DocumentHeader child : header.getChildren())
			addNode(child, level + 1);
	}

	/** Marks a node; with notify the listener hears of it as of a tap. */
	public void selectNode(UUID documentId, boolean notify) {
		selectedId = documentId;
		invalidate();
		// The listener hears of it only when notify is set and the id is not null; a null id still
		// clears the highlight.
		if (notify && listener != null && documentId != null)
			listener.onDocumentHeaderClick(documentId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At least one row per node, e.g. 5 nodes need 5 * NODE_HEIGHT however small the offered
		// height is; the spec mode is not read.
		int height = Math.max(MeasureSpec.getSize(heightMeasureSpec), nodes.size() * NODE_HEIGHT);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int margin = ScreenHelper.getScaled(10);
		for (int i = 0; i < nodes.size(); i++) {
			DocumentHeader header = nodes.get(i);
			int level = levels.get(i);
			float left = margin + level * INDENT;
			float top = i * NODE_HEIGHT + margin / 2f;
			if (level > 0) {
				float x = left - INDENT / 2f;
				// top - margin is the bottom edge of the box above, so the elbow runs from there
				// down to this row's middle, then right to the box, half an indent to its left.
				canvas.drawLine(x, top - margin, x, top + NODE_HEIGHT / 2f, linePaint);
				canvas.drawLine(x, top + NODE_HEIGHT / 2f, left, top + NODE_HEIGHT / 2f, linePaint);
			}
			boolean selected = header.getDocumentId() != null && header.getDocumentId().equals(selectedId);
			nodePaint.setColor(selected ? 0xFF70A965 : 0xFFEEEEEE);
			rect.set(left, top, getWidth() - margin, top + NODE_HEIGHT - margin);
			canvas.drawRoundRect(rect, margin / 2f, margin / 2f, nodePaint);

			textPaint.setColor(selected ? Color.WHITE : 0xFF333333);
			textPaint.setTextAlign(Paint.Align.LEFT);
			float baseline = rect.centerY() + ScreenHelper.getScaled(7);
			canvas.drawText(header.getSerieAndNumber() + "   " + header.getDateAsString(), left + margin, baseline, textPaint);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(header.getNetAmount() == null ? "" : header.getNetAmount().toPlainString(), rect.right - margin, baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				// For example, y = 150 with NODE_HEIGHT 70 gives row 2; the cast truncates toward
				// zero, so a release up to one row above the view also gives row 0.
				int index = (int) (event.getY() / NODE_HEIGHT);
				// A move of half a row or more between down and up is taken as a drag and selects
				// nothing.
				if (Math.abs(event.getY() - downY) < NODE_HEIGHT / 2f && index >= 0 && index < nodes.size())
					selectNode(nodes.get(index).getDocumentId(), true);
				return true;
		}
		return false;
	}
}
