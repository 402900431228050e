/*
 * A page control whose state is pageCount (at least 1) and currentPage (kept within 0 to pageCount
 * - 1), redrawn on each change. draw paints the two arrows as squares as thick as the control at
 * its ends, greyed out at the first or last page, with centred dots for each page and an optional
 * "n/m" label. touchDown records which arrow went down, and touchUp acts only if the release lands
 * on that same arrow and the neighbouring page exists. It then moves currentPage first and tells
 * the listener after.
 */
package icg.android.surfaceControls.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;

/**
 * Arrows to go to the previous and next page, at both ends of the control (top and bottom when
 * vertical, left and right when horizontal), with a dot for each page between them unless in
 * simple mode, and the page number when asked for. A tap on an arrow tells the
 * OnPageSelectedListener the page wanted.
 */
public class ScenePager extends SceneControl {

	public enum Orientation { VERTICAL, HORIZONTAL }

	public interface OnPageSelectedListener {
		void onPageSelected(ScenePager sender, int page);
	}

	private final Orientation orientation;
	private final boolean showPageNumber;
	private boolean isSimpleMode = false;
	/**
	 * Setters keep pageCount >= 1 and currentPage within range, so draw and touchUp can rely on
	 * both.
	 */
	private int pageCount = 1;
	private int currentPage = 0;
	private OnPageSelectedListener listener;
	/**
	 * -1 for the previous arrow, 1 for the next, 0 for none; the same values as direction and as
	 * the page step in touchUp.
	 */
	private int touchedArrow = 0;

	private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final SceneTemplate drawHelper = new SceneTemplate();
	private final SceneTextFont numberFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(16), 0xFF777777, Layout.Alignment.ALIGN_CENTER, false);

	public ScenePager(Context context, Orientation orientation, boolean showPageNumber) {
		super();
		this.orientation = orientation == null ? Orientation.VERTICAL : orientation;
		this.showPageNumber = showPageNumber;
		arrowPaint.setStyle(Paint.Style.FILL);
		dotPaint.setStyle(Paint.Style.FILL);
		int thickness = ScreenHelper.getScaled(50);
		if (this.orientation == Orientation.VERTICAL)
			setSize(thickness, ScreenHelper.getScaled(400));
		else
			setSize(ScreenHelper.getScaled(400), thickness);
	}

	/** Only the arrows, without the page dots. */
	public void setSimpleMode() {
		isSimpleMode = true;
		invalidate();
	}

	public void setOnPageSelectedListener(OnPageSelectedListener listener) {
		this.listener = listener;
	}

	public void setPageCount(int pageCount) {
		// setPageCount(0) yields 1 page and pulls currentPage back to 0, so a shrinking list never
		// leaves the pager past its end.
		this.pageCount = Math.max(1, pageCount);
		this.currentPage = Math.min(currentPage, this.pageCount - 1);
		invalidate();
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setCurrentPage(int page) {
		// Clamped on both sides; with 3 pages, setCurrentPage(7) gives 2 and setCurrentPage(-1)
		// gives 0.
		this.currentPage = Math.max(0, Math.min(page, pageCount - 1));
		invalidate();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * The arrow square's side is the control's thickness: its width when vertical, its height when
	 * horizontal.
	 */
	private int getArrowSize() {
		return orientation == Orientation.VERTICAL ? getWidth() : getHeight();
	}

	@Override
	protected void draw(Canvas canvas) {
		int size = getArrowSize();
		// The previous arrow is drawn disabled on the first page and the next arrow on the last.
		drawArrow(canvas, -1, currentPage > 0);
		drawArrow(canvas, 1, currentPage < pageCount - 1);

		if (!isSimpleMode && pageCount > 1) {
			float radius = ScreenHelper.getScaled(5);
			float gap = radius * 4;
			// length spans first to last dot centre so the row is centred; radius 5 gives gap 20,
			// and 4 pages give length 60 with dots at centre -30, -10, +10, +30.
			float length = gap * (pageCount - 1);
			for (int i = 0; i < pageCount; i++) {
				dotPaint.setColor(i == currentPage ? 0xFF555555 : 0xFFCCCCCC);
				if (orientation == Orientation.VERTICAL)
					canvas.drawCircle(getLeft() + size / 2f, getTop() + getHeight() / 2f - length / 2 + i * gap, radius, dotPaint);
				else
					canvas.drawCircle(getLeft() + getWidth() / 2f - length / 2 + i * gap, getTop() + size / 2f, radius, dotPaint);
			}
		}
		if (showPageNumber) {
			// Shown 1-based, so the first of 3 pages reads "1/3".
			String text = (currentPage + 1) + "/" + pageCount;
			int textHeight = (int) (numberFont.getTextSize() * 1.3f);
			// Vertically the number spans the full width; horizontally it sits between the two
			// arrow squares.
			if (orientation == Orientation.VERTICAL)
				drawHelper.drawText(canvas, text, getLeft(), getTop() + (getHeight() - textHeight) / 2, getWidth(), textHeight, numberFont);
			else
				drawHelper.drawText(canvas, text, getLeft() + size, getTop() + (getHeight() - textHeight) / 2, getWidth() - size * 2, textHeight, numberFont);
		}
	}

	/** direction -1: the arrow to the previous page; 1: to the next. */
	private void drawArrow(Canvas canvas, int direction, boolean enabled) {
		int size = getArrowSize();
		float half = size / 2f;
		float arm = size * 0.3f;
		float cx, cy;
		if (orientation == Orientation.VERTICAL) {
			cx = getLeft() + half;
			// Vertical puts the previous arrow at the top and the next at the bottom; horizontal
			// puts them at left and right.
			cy = direction < 0 ? getTop() + half : getBottom() - half;
		} else {
			cx = direction < 0 ? getLeft() + half : getRight() - half;
			cy = getTop() + half;
		}
		arrowPaint.setColor(!enabled ? 0xFFDDDDDD : (touchedArrow == direction ? 0xFF333333 : 0xFF777777));
		path.reset();
		if (orientation == Orientation.VERTICAL) {
			// The sign of direction flips the triangle: for -1 the base is at cy + arm/2 and the
			// apex at cy - arm/2, pointing up; for 1 it points down.
			path.moveTo(cx - arm, cy - direction * arm / 2);
			path.lineTo(cx + arm, cy - direction * arm / 2);
			path.lineTo(cx, cy + direction * arm / 2);
		} else {
			// Same flip on the other axis: -1 points left and 1 points right.
			path.moveTo(cx - direction * arm / 2, cy - arm);
			path.lineTo(cx - direction * arm / 2, cy + arm);
			path.lineTo(cx + direction * arm / 2, cy);
		}
		path.close();
		canvas.drawPath(path, arrowPaint);
	}

	private int getArrowAt(int x, int y) {
		int size = getArrowSize();
		if (orientation == Orientation.VERTICAL) {
			// Only the end squares count as arrows; a tap between them on the dots or number
			// returns 0 and does nothing.
			if (y < getTop() + size)
				return -1;
			if (y > getBottom() - size)
				return 1;
		} else {
			if (x < getLeft() + size)
				return -1;
			if (x > getRight() - size)
				return 1;
		}
		return 0;
	}

	@Override
	protected void touchDown(int x, int y) {
		super.touchDown(x, y);
		// An arrow is recorded only when the base control reports itself touched after its own
		// handling.
		touchedArrow = isTouched() ? getArrowAt(x, y) : 0;
		invalidate();
	}

	@Override
	protected void touchUp(int x, int y) {
		// Read and cleared before the base handling and the redraw, so the arrow shows its
		// released colour whatever happens next.
		int arrow = touchedArrow;
		touchedArrow = 0;
		super.touchUp(x, y);
		invalidate();
		// The release must land on the arrow that went down; sliding off it or onto the other
		// arrow selects nothing.
		if (arrow != 0 && getArrowAt(x, y) == arrow) {
			int page = currentPage + arrow;
			// At the first or last page the step falls out of range and no event fires.
			if (page >= 0 && page < pageCount) {
				setCurrentPage(page);
				if (listener != null)
					listener.onPageSelected(this, page);
			}
		}
	}

	@Override
	protected void touchCancel(int x, int y) {
		// A cancelled touch clears the highlight without selecting a page.
		touchedArrow = 0;
		super.touchCancel(x, y);
		invalidate();
	}
}
