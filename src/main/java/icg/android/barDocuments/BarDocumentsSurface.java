/*
 * Draws a title, a close button and a grid of SECTION_COUNT seat cells, filled from a seat-to-sale
 * map that setDocuments rebuilds. Drawing and touch handling share getSeatRect, so hits follow the
 * drawn cells; the close button's rectangle is only known after onDraw has run once. Touch
 * tracking keeps the pressed seat and a delayed long-press runnable. A down on a seat starts the
 * timer; an up then either fires a tap on the same seat or, after a long press, does nothing more.
 */
package icg.android.barDocuments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The seats (sections) of a bar, numbered 1 to SECTION_COUNT, each with the amount of its sale
 * when it has one. A sale belongs to the seat its alias starts with ("3" or "3·2" is seat 3). A
 * tap on a seat opens it, a long press on a seat with a sale asks what to do with it, and the
 * close button at the top right leaves the bar.
 */
public class BarDocumentsSurface extends View {

	public interface OnBarDocumentsSurfaceListener {
		/** document is null for a seat without a sale. */
		void onSectionSelected(int section, Document document);

		void onSectionLongPressed(int section, Document document);

		void onCloseClicked();
	}

	/**
	 * Fixed seat count; a sale whose alias gives a number outside 1 to 12 never appears.
	 */
	public static final int SECTION_COUNT = 12;
	/**
	 * Milliseconds before a held seat counts as long-pressed.
	 */
	private static final int LONG_PRESS_TIME = 600;

	private final Map<Integer, Document> documentsBySection = new HashMap<>();
	private String title = "";
	private OnBarDocumentsSurfaceListener listener;

	private final Paint seatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final TextPaint numberPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final TextPaint amountPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final RectF rect = new RectF();
	private final RectF closeBounds = new RectF();

	/**
	 * -1 when no seat is held. It is also read while drawing, so the held seat turns green.
	 */
	private int pressedSection = -1;
	/**
	 * Set when the long press fired, so that the following up event does not also count as a tap.
	 */
	private boolean isLongPressDone = false;
	/**
	 * One instance is kept so that removeCallbacks cancels exactly the runnable that postDelayed
	 * queued.
	 */
	private final Runnable longPress = this::onLongPress;

	public BarDocumentsSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEEEEEE);
		titlePaint.setTypeface(CustomTypeFace.getPoppinsLightTypeFace());
		titlePaint.setTextSize(ScreenHelper.getScaled(32));
		titlePaint.setColor(0xFF777777);
		numberPaint.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
		numberPaint.setTextSize(ScreenHelper.getScaled(34));
		numberPaint.setTextAlign(Paint.Align.CENTER);
		amountPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		amountPaint.setTextSize(ScreenHelper.getScaled(20));
		amountPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnBarDocumentsSurfaceListener(OnBarDocumentsSurfaceListener listener) {
		this.listener = listener;
	}

	/** Places the surface at (left, top) with the given size, in pixels. */
	public void setBounds(int left, int top, int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Existing RelativeLayout parameters are kept, with only size and margins overwritten; any
		// other parameter type is replaced by fresh ones.
		RelativeLayout.LayoutParams layoutParams = params instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) params
				: new RelativeLayout.LayoutParams(width, height);
		layoutParams.width = width;
		layoutParams.height = height;
		layoutParams.setMargins(left, top, 0, 0);
		setLayoutParams(layoutParams);
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
		invalidate();
	}

	/** The sales of the bar; those whose alias names no seat are left out. */
	public void setDocuments(List<Document> documents) {
		documentsBySection.clear();
		for (Document document : documents) {
			int section = getSection(document.getHeader().alias);
			// When two sales name the same seat, the first in the list wins and later ones are
			// dropped.
			if (section >= 1 && section <= SECTION_COUNT && !documentsBySection.containsKey(section))
				documentsBySection.put(section, document);
		}
		invalidate();
	}

	private static int getSection(String alias) {
		if (alias == null)
			return -1;
		// Only the part before the first middle dot counts: "3·2" parses as 3, while "x" or ""
		// gives -1.
		if (alias.contains("·"))
			alias = alias.substring(0, alias.indexOf("·"));
		try {
			return Integer.parseInt(alias.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private int getColumns() {
		return ScreenHelper.isHorizontal ? 6 : 3;
	}

	private int getGridTop() {
		return ScreenHelper.getScaled(90);
	}

	private void getSeatRect(int section, RectF seat) {
		int columns = getColumns();
		// Ceiling division: 12 seats in 6 columns give 2 rows, and in 3 columns give 4 rows.
		int rows = (SECTION_COUNT + columns - 1) / columns;
		int margin = ScreenHelper.getScaled(20);
		float cellWidth = (getWidth() - margin * (columns + 1)) / (float) columns;
		// Cells are square unless the height left below the grid top cannot fit the rows, in which
		// case they are shorter. With width 1280, margin 20 and 6 columns, each cell is (1280 -
		// 140) / 6 = 190 wide.
		float cellHeight = Math.min(cellWidth, (getHeight() - getGridTop() - margin * (rows + 1)) / (float) rows);
		int index = section - 1;
		float left = margin + (index % columns) * (cellWidth + margin);
		float top = getGridTop() + margin + (index / columns) * (cellHeight + margin);
		seat.set(left, top, left + cellWidth, top + cellHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int margin = ScreenHelper.getScaled(20);
		canvas.drawText(title, margin, ScreenHelper.getScaled(55), titlePaint);

		float closeSize = ScreenHelper.getScaled(60);
		// Recomputed on each draw so onTouchEvent uses the current width. Before the first draw
		// the rectangle is empty and no tap hits it.
		closeBounds.set(getWidth() - margin - closeSize, ScreenHelper.getScaled(15), getWidth() - margin, ScreenHelper.getScaled(15) + closeSize);
		seatPaint.setColor(0xFF555555);
		canvas.drawRoundRect(closeBounds, closeSize / 6, closeSize / 6, seatPaint);
		numberPaint.setColor(Color.WHITE);
		// Adding a third of the text size lowers the centred glyph's baseline so it sits near the
		// middle of the box.
		canvas.drawText("\u2715", closeBounds.centerX(), closeBounds.centerY() + numberPaint.getTextSize() / 3, numberPaint);

		float radius = ScreenHelper.getScaled(10);
		for (int section = 1; section <= SECTION_COUNT; section++) {
			getSeatRect(section, rect);
			Document document = documentsBySection.get(section);
			boolean isOccupied = document != null;
			// The pressed colour overrides the occupied colour while the seat is held.
			if (section == pressedSection)
				seatPaint.setColor(0xFF70A965);
			else
				seatPaint.setColor(isOccupied ? 0xFFE5826F : Color.WHITE);
			canvas.drawRoundRect(rect, radius, radius, seatPaint);

			numberPaint.setColor(isOccupied || section == pressedSection ? Color.WHITE : 0xFF6E6E6E);
			canvas.drawText(MsgCloud.getMessage("Seat") + " " + section, rect.centerX(), rect.centerY(), numberPaint);
			if (isOccupied) {
				amountPaint.setColor(Color.WHITE);
				// The net amount is drawn 1.6 text heights below the seat label, which sits on the
				// cell's centre line.
				canvas.drawText(document.getHeader().getNetAsString(true), rect.centerX(), rect.centerY() + amountPaint.getTextSize() * 1.6f, amountPaint);
			}
		}
	}

	private int getSectionAt(float x, float y) {
		for (int section = 1; section <= SECTION_COUNT; section++) {
			getSeatRect(section, rect);
			if (rect.contains(x, y))
				return section;
		}
		return -1;
	}

	private void onLongPress() {
		// A long press on a seat without a sale does nothing and leaves isLongPressDone false, so
		// lifting on the same seat still counts as a tap.
		if (pressedSection != -1 && documentsBySection.containsKey(pressedSection)) {
			isLongPressDone = true;
			int section = pressedSection;
			// Cleared before the listener runs, so the seat is no longer drawn pressed while the
			// popup shows.
			pressedSection = -1;
			invalidate();
			if (listener != null)
				listener.onSectionLongPressed(section, documentsBySection.get(section));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isLongPressDone = false;
				// Touches outside every seat still return true so that the up event arrives, which
				// the close button relies on.
				pressedSection = getSectionAt(event.getX(), event.getY());
				if (pressedSection != -1)
					postDelayed(longPress, LONG_PRESS_TIME);
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				removeCallbacks(longPress);
				// The close button is checked before the seats. A seat tap needs the up on the
				// same seat as the down.
				if (!isLongPressDone) {
					if (closeBounds.contains(event.getX(), event.getY())) {
						if (listener != null)
							listener.onCloseClicked();
					} else {
						int section = getSectionAt(event.getX(), event.getY());
						if (section != -1 && section == pressedSection && listener != null)
							listener.onSectionSelected(section, documentsBySection.get(section));
					}
				}
				pressedSection = -1;
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture selects nothing and drops the pending long press.
				removeCallbacks(longPress);
				pressedSection = -1;
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
