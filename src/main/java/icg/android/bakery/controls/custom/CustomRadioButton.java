/*
 * Draws a round mark, with a dot inside while isChecked is true, and its caption to its right,
 * both centred on the control's height. On the release of a touch it passes its command id and
 * itself to the listener; it never changes isChecked on its own.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;

/**
 * One option of a group: a round mark and its caption. A tap sends its command id to the
 * listener, which checks it and unchecks the others of the group.
 */
public class CustomRadioButton extends CustomView {

	private final Paint circlePaint;
	private final Paint dotPaint;
	private final TextPaint textPaint;
	private CommandListener listener;
	private String text = "";
	private int commandId;

	/**
	 * Writing this field directly skips the invalidate that setChecked does, so the mark changes
	 * only at the next redraw.
	 */
	public boolean isChecked;

	public CustomRadioButton(Context context) {
		super(context);
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(1.5f);
		circlePaint.setColor(0xFF777777);

		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(0xFF70A965);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		textPaint.setTextSize(ScreenHelper.scale(17));
		textPaint.setColor(0xFF000000);
	}

	public CustomRadioButton setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
		return this;
	}

	public CustomRadioButton setCommandId(int commandId) {
		this.commandId = commandId;
		return this;
	}

	public CustomRadioButton setListener(CommandListener listener) {
		this.listener = listener;
		return this;
	}

	public CustomRadioButton setChecked(boolean checked) {
		isChecked = checked;
		invalidate();
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = ScreenHelper.scale(11);
		float centerY = getSize().getHeight() / 2f;
		// The centre sits 2 px in from the left, so the 1.5 px stroke, half of which lies outside
		// the radius, stays inside the control.
		canvas.drawCircle(radius + 2, centerY, radius, circlePaint);
		if (isChecked)
			canvas.drawCircle(radius + 2, centerY, radius * 0.55f, dotPaint);
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// The caption starts scale(10) minus 2 px past the circle's right edge; subtracting half
		// of ascent plus descent (ascent is negative) from centerY centres the glyphs on the
		// height.
		canvas.drawText(text, radius * 2 + ScreenHelper.scale(10), centerY - (metrics.ascent + metrics.descent) / 2, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		// Returning true for every action, ACTION_DOWN included, keeps the gesture coming here so
		// its ACTION_UP arrives; the command fires on any release, wherever the finger ended.
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null)
			listener.onCommand(commandId, this);
		return true;
	}
}
