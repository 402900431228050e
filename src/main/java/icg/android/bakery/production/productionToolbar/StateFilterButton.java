/*
 * Draws a state filter as a rounded card with a pill-shaped badge holding the count and the
 * caption to its right, and turns a press followed by a release into one command to its listener.
 * checked and count are set from outside through setState, which triggers a redraw. isPressed is
 * changed only by touch events and changes the card's fill while held.
 */
package icg.android.bakery.production.productionToolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;

import icg.android.bakery.controls.custom.CustomView;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;

/**
 * A switch of the production list: a coloured badge with the number of productions in a state
 * and the state name. Switched off it is drawn faded. A tap sends its command.
 */
public class StateFilterButton extends CustomView {

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final int color;
	private final String caption;
	private final int commandId;
	private CommandListener listener;
	/**
	 * Starts switched on, so until setState is called the button is drawn in its colour with a
	 * count of 0.
	 */
	private boolean checked = true;
	private int count;
	private boolean isPressed;

	public StateFilterButton(Context context, int commandId, String caption, int color) {
		super(context);
		this.commandId = commandId;
		this.caption = caption;
		this.color = color;
		textPaint.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
	}

	public void setListener(CommandListener listener) {
		this.listener = listener;
	}

	public void setState(boolean checked, int count) {
		this.checked = checked;
		this.count = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getSize().getWidth();
		int height = getSize().getHeight();
		int radius = ScreenHelper.scale(7);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isPressed ? 0xFFDDDDDD : (checked ? 0xFFFFFFFF : 0xFFF0F0F0));
		// Inset by one pixel so the stroked border stays inside the view.
		rect.set(1, 1, width - 1, height - 1);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ScreenHelper.scale(1));
		paint.setColor(checked ? color : 0xFFCCCCCC);
		canvas.drawRoundRect(rect, radius, radius, paint);

		// The badge is 14 scaled units shorter than the view and centred vertically; it is 8 units
		// wider than it is tall, and a corner radius of half its height rounds its ends.
		int badgeSize = height - ScreenHelper.scale(14);
		int badgeLeft = ScreenHelper.scale(8);
		int badgeTop = (height - badgeSize) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(checked ? color : 0xFFBBBBBB);
		rect.set(badgeLeft, badgeTop, badgeLeft + badgeSize + ScreenHelper.scale(8), badgeTop + badgeSize);
		canvas.drawRoundRect(rect, badgeSize / 2f, badgeSize / 2f, paint);

		textPaint.setTextSize(ScreenHelper.scale(15));
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// Centres the text vertically: ascent is negative, so with an ascent of -14 and a descent
		// of 4 the baseline is height / 2 + 5.
		float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2;
		canvas.drawText(String.valueOf(count), rect.centerX(), baseline, textPaint);

		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(checked ? 0xFF333333 : 0xFF999999);
		// The caption starts 8 scaled units right of the badge and shares the count's baseline.
		canvas.drawText(caption, rect.right + ScreenHelper.scale(8), baseline, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				// The command fires on release only if a down on this view came first; cancel,
				// below, clears the press without firing.
				if (isPressed && listener != null)
					listener.onCommand(commandId, null);
				isPressed = false;
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				return true;
		}
		// Other actions, such as moves, go to the default handling.
		return super.onTouchEvent(event);
	}
}
