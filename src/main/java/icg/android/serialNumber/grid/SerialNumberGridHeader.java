/*
 * Draws the column titles of the serial number grid and a three-state check box, and reports taps
 * on that box to the listener as select all or unselect all. Column positions come from
 * SerialNumberGridColumns using the header's own width and isEditingBatchNumbers, which must match
 * the grid's for the titles to sit over their columns. The box state is set from outside through
 * the setRowSelection methods and changed locally by a tap. The header holds no rows of its own.
 */
package icg.android.serialNumber.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * Titles of the serial number grid, with a check box that selects or unselects every row. The
 * box also shows when only some rows are selected.
 */
public class SerialNumberGridHeader extends View {

	/**
	 * UNKNOWN is the partly selected state, drawn with a grey fill.
	 */
	private enum CheckState { CHECKED, UNCHECKED, UNKNOWN }

	public boolean isEditingBatchNumbers = false;

	private final TextPaint textPaint;
	private final Paint boxPaint;
	private OnSerialNumberGridListener listener;
	private CheckState checkState = CheckState.UNCHECKED;
	/**
	 * onMeasure reports these values as the exact size. They default to the screen width and 35
	 * scaled pixels.
	 */
	private int width;
	private int height;

	public SerialNumberGridHeader(Context context, AttributeSet attrs) {
		super(context, attrs);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setColor(0xFF888888);

		boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boxPaint.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(2)));

		width = ScreenHelper.screenWidth;
		height = ScreenHelper.getScaled(35);
	}

	public void setOnSerialNumberGridListener(OnSerialNumberGridListener listener) {
		this.listener = listener;
	}

	public void setOrientationMode() {
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 30));
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
		requestLayout();
	}

	public void clear() {
		checkState = CheckState.UNCHECKED;
		invalidate();
	}

	public void setRowSelectionChecked() {
		checkState = CheckState.CHECKED;
		invalidate();
	}

	public void setRowSelectionUnchecked() {
		checkState = CheckState.UNCHECKED;
		invalidate();
	}

	public void setRowSelectionUnknown() {
		checkState = CheckState.UNKNOWN;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The stored size is reported whatever the parent's measure specs say, so setSize is the
		// way to size the header.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		SerialNumberGridColumns columns = new SerialNumberGridColumns(width, isEditingBatchNumbers);
		float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		int padding = ScreenHelper.getScaled(10);

		// The box keeps 5 scaled pixels free above and below and is at most 26. In a 35 px header
		// at scale 1 it is min(25, 26) = 25.
		int boxSize = Math.min(height - 2 * ScreenHelper.getScaled(5), ScreenHelper.getScaled(26));
		int boxLeft = columns.checkLeft + (columns.numberLeft - boxSize) / 2;
		int boxTop = (height - boxSize) / 2;
		boxPaint.setStyle(Paint.Style.STROKE);
		boxPaint.setColor(0xFF999999);
		canvas.drawRect(boxLeft, boxTop, boxLeft + boxSize, boxTop + boxSize, boxPaint);
		// The box is filled green when checked and grey when only some rows are selected.
		if (checkState != CheckState.UNCHECKED) {
			boxPaint.setStyle(Paint.Style.FILL);
			boxPaint.setColor(checkState == CheckState.CHECKED ? 0xFF70A965 : 0xFFBBBBBB);
			int inset = boxSize / 5;
			canvas.drawRect(boxLeft + inset, boxTop + inset, boxLeft + boxSize - inset, boxTop + boxSize - inset, boxPaint);
		}

		if (isEditingBatchNumbers) {
			canvas.drawText(MsgCloud.getMessage("Batch"), columns.numberLeft + padding, baseline, textPaint);
			canvas.drawText(MsgCloud.getMessage("Units"), columns.unitsLeft + padding, baseline, textPaint);
			canvas.drawText(MsgCloud.getMessage("ExpirationDate"), columns.expirationLeft + padding, baseline, textPaint);
		} else {
			canvas.drawText(MsgCloud.getMessage("SerialNumber"), columns.numberLeft + padding, baseline, textPaint);
		}
	}

	/**
	 * Touching the check box selects every row, or unselects them when all were selected.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		SerialNumberGridColumns columns = new SerialNumberGridColumns(width, isEditingBatchNumbers);
		if (event.getAction() == MotionEvent.ACTION_UP && event.getX() < columns.numberLeft) {
			// A tap checks the box from either UNCHECKED or UNKNOWN; only CHECKED goes back to
			// UNCHECKED. So from a partial selection the listener receives true.
			checkState = checkState == CheckState.CHECKED ? CheckState.UNCHECKED : CheckState.CHECKED;
			invalidate();
			if (listener != null)
				listener.onAllRowSelect(checkState == CheckState.CHECKED);
		}
		// Returns true for every action so the view keeps the gesture through ACTION_UP. Taps
		// outside the box are consumed and do nothing.
		return true;
	}
}
