/*
 * Keeps one selected portion id, set by touching a quarter or a button and read through
 * getSelectedPortionId, plus four lists of modifier names refilled by refreshProducts. onDraw
 * shades each quarter the selected portion covers, lists names inside the quarters and draws the
 * button row, marking the selected button. Both the shading and the name lists turn ids into
 * quarter indexes 0 to 3 through getQuarters.
 */
package icg.android.modifierSelection.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.modifier.ModifierProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the portion of a divisible product (a pizza) the next modifier covers. The product is
 * drawn as four quarters numbered clockwise from the top left one, each listing the modifiers
 * already on it; the buttons below choose the whole product, a half, or two opposite quarters
 * at once. Portion ids are those of ModifierPortionType (1 to 9); 10 and 11 are the pairs of
 * opposite quarters (1 and 3, 2 and 4), which getCombinedPortions splits into their quarters.
 */
public class PortionsControl extends View {

	public static final int WHOLE = 5;
	public static final int DIAGONAL_1_3 = 10;
	public static final int DIAGONAL_2_4 = 11;

	/** Portion ids of the buttons, left to right. */
	private static final int[] BUTTONS = { WHOLE, 6, 7, 8, 9, DIAGONAL_1_3, DIAGONAL_2_4 };
	/**
	 * Captions line up with BUTTONS by index; the two pairs of opposite quarters share one
	 * caption.
	 */
	private static final String[] BUTTON_CAPTIONS = { "1", "\u00BD L", "\u00BD R", "\u00BD \u2191", "\u00BD \u2193", "\u00BC+\u00BC", "\u00BC+\u00BC" };

	private int selectedPortionId = WHOLE;
	/**
	 * Index 0 to 3 is quarter 1 to 4, clockwise from the top left.
	 */
	private final List<List<String>> quarterNames = new ArrayList<>();
	private final Paint quarterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint buttonPaint = new Paint();
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleRect = new RectF();
	private final Rect buttonRect = new Rect();

	public PortionsControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < 4; i++)
			quarterNames.add(new ArrayList<>());
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(ScreenHelper.getScaled(2));
		linePaint.setColor(0xFF888888);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	public int getSelectedPortionId() {
		return selectedPortionId;
	}

	/** The quarters a combined portion (above 9) stands for. */
	public int[] getCombinedPortions(int portionId) {
		switch (portionId) {
			case DIAGONAL_1_3:
				return new int[] { 1, 3 };
			case DIAGONAL_2_4:
				return new int[] { 2, 4 };
			default:
				return new int[] { portionId };
		}
	}

	/** Lists in each quarter the modifiers selected on it. */
	public void refreshProducts(List<ModifierProduct> selectedModifiers) {
		// Cleared first so that a modifier removed since the last call no longer appears.
		for (List<String> names : quarterNames)
			names.clear();
		if (selectedModifiers != null)
			for (ModifierProduct modifier : selectedModifiers)
				for (int quarter : getQuarters(modifier.portionId))
					quarterNames.get(quarter).add(modifier.getName());
		invalidate();
	}

	/**
	 * Maps a portion id to 0-based quarter indexes: 6 and 7 are the left and right halves, 8 and 9
	 * the top and bottom ones, and any id not listed, WHOLE included, covers all four.
	 */
	private static int[] getQuarters(int portionId) {
		switch (portionId) {
			case 1: return new int[] { 0 };
			case 2: return new int[] { 1 };
			case 3: return new int[] { 2 };
			case 4: return new int[] { 3 };
			case 6: return new int[] { 0, 3 };
			case 7: return new int[] { 1, 2 };
			case 8: return new int[] { 0, 1 };
			case 9: return new int[] { 2, 3 };
			default: return new int[] { 0, 1, 2, 3 };
		}
	}

	private boolean isQuarterSelected(int quarter) {
		// Combined ids are split first: with DIAGONAL_1_3 selected, portions 1 and 3 give quarters
		// 0 and 2.
		for (int portionId : getCombinedPortions(selectedPortionId))
			for (int q : getQuarters(portionId))
				if (q == quarter)
					return true;
		return false;
	}

	private int getCircleSize() {
		// The circle is bounded by the width and by the height left above the buttons, less a
		// 10-scaled gap.
		return Math.min(getWidth(), getHeight() - getButtonHeight() - ScreenHelper.getScaled(10));
	}

	private int getButtonHeight() {
		return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 70);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 400 : 600);
		// At scale 1 in landscape the control is 400 wide and 300 + 45 = 345 high, which leaves a
		// circle of min(400, 345 - 45 - 10) = 290.
		setMeasuredDimension(width, width * 3 / 4 + getButtonHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = getCircleSize();
		float left = (getWidth() - size) / 2f;
		circleRect.set(left, 0, left + size, size);
		// quarters clockwise from the top left: start angles 180, 270, 0 and 90 degrees
		float[] startAngles = { 180, 270, 0, 90 };
		for (int quarter = 0; quarter < 4; quarter++) {
			quarterPaint.setColor(isQuarterSelected(quarter) ? 0xFFF2C46D : 0xFFF5E6C8);
			// Angles run clockwise from three o'clock, so each 90-degree sweep from those starts
			// covers one quarter; useCenter set to true fills it as a wedge.
			canvas.drawArc(circleRect, startAngles[quarter], 90, true, quarterPaint);
		}
		canvas.drawOval(circleRect, linePaint);
		canvas.drawLine(circleRect.centerX(), circleRect.top, circleRect.centerX(), circleRect.bottom, linePaint);
		canvas.drawLine(circleRect.left, circleRect.centerY(), circleRect.right, circleRect.centerY(), linePaint);

		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 15 : 24));
		textPaint.setColor(0xFF444444);
		textPaint.setTextAlign(Paint.Align.CENTER);
		float lineHeight = textPaint.getTextSize() * 1.2f;
		float[][] centers = {
				{ circleRect.left + size / 4f, circleRect.top + size / 4f },
				{ circleRect.right - size / 4f, circleRect.top + size / 4f },
				{ circleRect.right - size / 4f, circleRect.bottom - size / 4f },
				{ circleRect.left + size / 4f, circleRect.bottom - size / 4f } };
		for (int quarter = 0; quarter < 4; quarter++) {
			List<String> names = quarterNames.get(quarter);
			int count = Math.min(names.size(), 3);
			// Centres the block of names on the quarter centre. With three names, the first
			// baseline sits one line height above the centre, and a third of the text size drops
			// the text from its baseline to about its visual middle. Only the first three names
			// are drawn.
			float y = centers[quarter][1] - (count - 1) * lineHeight / 2 + textPaint.getTextSize() / 3;
			for (int i = 0; i < count; i++) {
				// Each name is cut with an ellipsis to size / 2.5 so it stays inside its quarter.
				CharSequence name = TextUtils.ellipsize(names.get(i), textPaint, size / 2.5f, TextUtils.TruncateAt.END);
				canvas.drawText(name, 0, name.length(), centers[quarter][0], y + i * lineHeight, textPaint);
			}
		}

		// Integer division: at 400 wide each of the seven buttons is 57, leaving 1 pixel unused at
		// the right.
		int buttonWidth = getWidth() / BUTTONS.length;
		int buttonTop = getHeight() - getButtonHeight();
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 18 : 28));
		for (int i = 0; i < BUTTONS.length; i++) {
			buttonRect.set(i * buttonWidth + ScreenHelper.getScaled(2), buttonTop, (i + 1) * buttonWidth - ScreenHelper.getScaled(2), getHeight());
			buttonPaint.setColor(BUTTONS[i] == selectedPortionId ? 0xFF70A965 : 0xFF8A8A8A);
			canvas.drawRect(buttonRect, buttonPaint);
			textPaint.setColor(0xFFFFFFFF);
			canvas.drawText(BUTTON_CAPTIONS[i], buttonRect.centerX(), buttonRect.centerY() + textPaint.getTextSize() / 3, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed so the gesture goes on to ACTION_UP, where the choice is made.
		if (event.getAction() != MotionEvent.ACTION_UP)
			return true;
		float x = event.getX();
		float y = event.getY();
		if (y >= getHeight() - getButtonHeight()) {
			// Same division as in onDraw; an x in the leftover strip gives index 7, which the
			// bounds check ignores.
			int index = (int) (x / (getWidth() / BUTTONS.length));
			if (index >= 0 && index < BUTTONS.length)
				selectedPortionId = BUTTONS[index];
		} else if (circleRect.contains(x, y)) {
			boolean top = y < circleRect.centerY();
			boolean leftSide = x < circleRect.centerX();
			// Quarters are numbered clockwise: top left 1, top right 2, bottom right 3, bottom
			// left 4.
			selectedPortionId = top ? (leftSide ? 1 : 2) : (leftSide ? 4 : 3);
		}
		invalidate();
		return true;
	}
}
