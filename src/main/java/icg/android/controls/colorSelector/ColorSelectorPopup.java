/*
 * A popup view showing a grid of colour swatches under a title bar with a close box; its size is
 * computed once from the palette grid, and it starts hidden until show makes it visible and brings
 * it to the front. onTouchEvent and onDraw share touchedIndex, closePressed and selectedColor: a
 * touch on a swatch marks it and reports pending colours as the finger moves, and lifting the
 * finger commits selectedColor. While nothing is touched, the swatch equal to selectedColor gets
 * the thick border. A press in the close box is handled apart from the swatches until the finger
 * lifts.
 */
package icg.android.controls.colorSelector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * A popup with a palette of colours under a title bar with a close box. Touching a swatch and
 * moving over the palette reports each colour as pending; lifting the finger reports the final
 * colour and, with hideOnSelection (the default), closes the popup. The close box reports the
 * colour of the last final choice as pending and closes.
 */
public class ColorSelectorPopup extends View {

	/**
	 * PALETTE has 56 entries, so 7 rows; rows is computed as PALETTE.length / COLUMNS, so a
	 * palette whose length is not a multiple of COLUMNS would put its partial last row outside the
	 * computed height.
	 */
	private static final int COLUMNS = 8;
	/** Eight hues in rows of shades, from light to dark, then a row of greys. */
	private static final int[] PALETTE = {
			0xFFFFCDD2, 0xFFFFE0B2, 0xFFFFF9C4, 0xFFC8E6C9, 0xFFB2EBF2, 0xFFBBDEFB, 0xFFD1C4E9, 0xFFF8BBD0,
			0xFFEF9A9A, 0xFFFFCC80, 0xFFFFF59D, 0xFFA5D6A7, 0xFF80DEEA, 0xFF90CAF9, 0xFFB39DDB, 0xFFF48FB1,
			0xFFE57373, 0xFFFFB74D, 0xFFFFF176, 0xFF81C784, 0xFF4DD0E1, 0xFF64B5F6, 0xFF9575CD, 0xFFF06292,
			0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3, 0xFF673AB7, 0xFFE91E63,
			0xFFD32F2F, 0xFFF57C00, 0xFFFBC02D, 0xFF388E3C, 0xFF0097A7, 0xFF1976D2, 0xFF512DA8, 0xFFC2185B,
			0xFFB71C1C, 0xFFE65100, 0xFFF57F17, 0xFF1B5E20, 0xFF006064, 0xFF0D47A1, 0xFF311B92, 0xFF880E4F,
			0xFFFFFFFF, 0xFFE0E0E0, 0xFFBDBDBD, 0xFF9E9E9E, 0xFF757575, 0xFF616161, 0xFF424242, 0xFF000000
	};

	/**
	 * Sizes are in scaled pixels; swatches are larger when the screen is not horizontal.
	 */
	private final int titleHeight = ScreenHelper.getScaled(50);
	private final int margin = ScreenHelper.getScaled(14);
	private final int swatchSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 48 : 70);
	private final int gap = ScreenHelper.getScaled(6);
	/**
	 * Fixed in the constructor from the grid; onMeasure always reports them.
	 */
	private final int width, height;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final RectF rect = new RectF();
	private final RectF closeBounds = new RectF();

	private OnColorSelectedListener listener;
	private boolean hideOnSelection = true;
	/**
	 * The last committed colour; it is marked while nothing is touched and reported as pending
	 * when the close box is used.
	 */
	private int selectedColor = Color.WHITE;
	/**
	 * Index of the swatch under the finger, or -1 when none.
	 */
	private int touchedIndex = -1;
	private boolean closePressed = false;

	public ColorSelectorPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		titlePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		titlePaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 24 : 34));
		titlePaint.setColor(Color.WHITE);
		int rows = PALETTE.length / COLUMNS;
		// At a scale of 1 with 48-pixel swatches: width 28 + 8*48 + 7*6 = 454 and height 50 + 28 +
		// 7*48 + 6*6 = 450.
		width = 2 * margin + COLUMNS * swatchSize + (COLUMNS - 1) * gap;
		height = titleHeight + 2 * margin + rows * swatchSize + (rows - 1) * gap;
		// The close box is a square as tall as the title bar, at its right end.
		closeBounds.set(width - titleHeight, 0, width, titleHeight);
		setVisibility(INVISIBLE);
	}

	public void setOnColorSelectedListener(OnColorSelectedListener listener) {
		this.listener = listener;
	}

	/** false keeps the popup open after a choice; the listener then hides it. */
	public void setHideOnSelection(boolean hideOnSelection) {
		this.hideOnSelection = hideOnSelection;
	}

	public void setMargins(int left, int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	public void centerInScreen() {
		// Each margin is half of the free space, floored at 0 when the popup is larger than the
		// screen.
		setMargins(Math.max(0, (ScreenHelper.screenWidth - width) / 2), Math.max(0, (ScreenHelper.screenHeight - height) / 2));
	}

	public void show() {
		// Clears touch state left by a gesture that never finished, so no stale swatch or close
		// box shows as pressed.
		touchedIndex = -1;
		closePressed = false;
		setVisibility(VISIBLE);
		bringToFront();
		invalidate();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	private float swatchLeft(int index) {
		return margin + (index % COLUMNS) * (swatchSize + gap);
	}

	/**
	 * Index 10 falls in column 10 % 8 = 2 and row 10 / 8 = 1.
	 */
	private float swatchTop(int index) {
		return titleHeight + margin + (index / COLUMNS) * (swatchSize + gap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = ScreenHelper.getScaled(4);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFF5F5F5);
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(0xFF444444);
		rect.set(0, 0, width, titleHeight);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// A plain rect over the lower half of the bar squares off its bottom corners, so only the
		// top corners stay rounded.
		canvas.drawRect(0, titleHeight / 2f, width, titleHeight, paint);

		// Centres the text vertically: from the middle of the bar, the baseline moves down by half
		// of ascent plus descent.
		float baseline = titleHeight / 2f - (titlePaint.descent() + titlePaint.ascent()) / 2;
		canvas.drawText(MsgCloud.getMessage("Color"), margin, baseline, titlePaint);

		// close box: an X on the right of the title bar
		if (closePressed) {
			paint.setColor(0xFF666666);
			canvas.drawRect(closeBounds, paint);
		}
		paint.setColor(Color.WHITE);
		// This stroke width is what drawLine uses for the X.
		paint.setStrokeWidth(Math.max(2, ScreenHelper.getScaled(3)));
		float inset = titleHeight * 0.32f;
		canvas.drawLine(closeBounds.left + inset, closeBounds.top + inset, closeBounds.right - inset, closeBounds.bottom - inset, paint);
		canvas.drawLine(closeBounds.right - inset, closeBounds.top + inset, closeBounds.left + inset, closeBounds.bottom - inset, paint);

		for (int i = 0; i < PALETTE.length; i++) {
			float left = swatchLeft(i), top = swatchTop(i);
			rect.set(left, top, left + swatchSize, top + swatchSize);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(PALETTE[i]);
			canvas.drawRoundRect(rect, radius, radius, paint);
			paint.setStyle(Paint.Style.STROKE);
			// The touched swatch wins; only while nothing is touched does the swatch equal to
			// selectedColor get marked.
			boolean marked = i == touchedIndex || (touchedIndex == -1 && PALETTE[i] == selectedColor);
			paint.setStrokeWidth(marked ? Math.max(3, ScreenHelper.getScaled(4)) : Math.max(1, ScreenHelper.getScaled(1)));
			paint.setColor(marked ? 0xFF222222 : 0xFFCCCCCC);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Linear hit test with inclusive edges; points in the gaps or the title bar give -1.
	 */
	private int getSwatchAt(float x, float y) {
		for (int i = 0; i < PALETTE.length; i++) {
			float left = swatchLeft(i), top = swatchTop(i);
			if (x >= left && x <= left + swatchSize && y >= top && y <= top + swatchSize)
				return i;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press on the close box only marks it; nothing is reported until the finger
				// lifts.
				if (closeBounds.contains(x, y)) {
					closePressed = true;
					invalidate();
					return true;
				}
				touchedIndex = getSwatchAt(x, y);
				if (touchedIndex != -1 && listener != null)
					listener.onColorSelected(this, PALETTE[touchedIndex], true);
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!closePressed) {
					int index = getSwatchAt(x, y);
					// Reports only when the finger enters a different swatch, so moves inside one
					// swatch or through the gaps keep the last touched colour without new calls.
					if (index != -1 && index != touchedIndex) {
						touchedIndex = index;
						if (listener != null)
							listener.onColorSelected(this, PALETTE[index], true);
						invalidate();
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (closePressed) {
					closePressed = false;
					// The close box acts only if the finger lifts inside it; lifting elsewhere
					// just clears the pressed look.
					if (closeBounds.contains(x, y)) {
						hide();
						if (listener != null)
							listener.onColorSelected(this, selectedColor, true);
					}
					invalidate();
					return true;
				}
				if (touchedIndex != -1) {
					// Commits the touched colour and resets touchedIndex so the next draw marks
					// selectedColor; hiding happens before the listener runs, so the listener sees
					// the popup already hidden.
					selectedColor = PALETTE[touchedIndex];
					touchedIndex = -1;
					invalidate();
					if (hideOnSelection)
						hide();
					if (listener != null)
						listener.onColorSelected(this, selectedColor, false);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture commits nothing, although pending colours may already have
				// been reported.
				touchedIndex = -1;
				closePressed = false;
				invalidate();
				return true;
		}
		return true;
	}
}
