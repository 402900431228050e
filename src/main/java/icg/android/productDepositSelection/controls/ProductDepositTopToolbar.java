/*
 * Draws three rounded boxes side by side: a light one with the pending units multiplier and the
 * translated "Selected" label, a dark one with the count of units chosen, and a light one holding
 * the delete icon. The owner sizes it with setSize and updates it through setUnits and
 * setSelectedUnits, each of which redraws. Lifting a finger over the delete box calls the
 * listener's onToolbarDeleteClick.
 */
package icg.android.productDepositSelection.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Bar over the deposits: the units each touch adds (when more than one) and the deposits chosen,
 * with the icon that clears them.
 */
public class ProductDepositTopToolbar extends View {

	private int width, height;
	private int units;
	private int selectedUnits;
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final ShapeDrawable shape;
	private final Bitmap bmpDelete;
	private OnProductDepositToolBarListener listener;

	public ProductDepositTopToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		RoundRectShape rect = new RoundRectShape(new float[] { 2, 2, 2, 2, 2, 2, 2, 2}, null, null);
		shape = new ShapeDrawable(rect);
		shape.getPaint().setAntiAlias(true);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		// The icon is decoded once here and scaled into a square on each draw.
		bmpDelete = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_delete2);
	}

	public void setOnProductDepositToolBarListener(OnProductDepositToolBarListener listener) {
		this.listener = listener;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(width, height);
	}

	/** The units each touch adds; 0 or 1 shows none. */
	public void setUnits(int units) {
		this.units = units;
		invalidate();
	}

	public void setSelectedUnits(int selectedUnits) {
		this.selectedUnits = selectedUnits;
		invalidate();
	}

	public void clearSelectedUnits() {
		selectedUnits = 0;
		// Clearing also drops the multiplier, so the "x n" text disappears together with the
		// count.
		units = 0;
		invalidate();
	}

	private int getDeleteWidth() {
		return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 70);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int deleteWidth = getDeleteWidth();
		// Widths are taken from the right edge: deleteWidth for the icon, countWidth minus
		// deleteWidth for the count, and the rest for the label. Horizontal at scale 1 with width
		// 600, the boxes span 0 to 470, 475 to 550 and 555 to 600.
		int countWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 130 : 170);
		shape.getPaint().setColor(0xEEDDDDDD);
		shape.setBounds(0, 0, width - countWidth, height);
		shape.draw(canvas);
		shape.getPaint().setColor(0xEE777777);
		shape.setBounds(width - countWidth + ScreenHelper.getScaled(5), 0, width - deleteWidth, height);
		shape.draw(canvas);
		shape.getPaint().setColor(0xEEDDDDDD);
		shape.setBounds(width - deleteWidth + ScreenHelper.getScaled(5), 0, width, height);
		shape.draw(canvas);

		int baseline = (height + (int) textPaint.getTextSize()) / 2;
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 29));
		if (units > 1) {
			textPaint.setTextAlign(Align.LEFT);
			textPaint.setColor(0xff555555);
			canvas.drawText("x " + units, ScreenHelper.getScaled(10), baseline, textPaint);
		}
		textPaint.setTextAlign(Align.RIGHT);
		textPaint.setColor(0xff999999);
		// The label is right-aligned 8 scaled pixels left of the count box.
		canvas.drawText(MsgCloud.getMessage("Selected"), width - countWidth - ScreenHelper.getScaled(8), baseline, textPaint);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setColor(0xffffffff);
		// The count is centred in the count box: width - (countWidth + deleteWidth) / 2, so with
		// the example above 600 - 180 / 2 = 510.
		canvas.drawText(String.valueOf(selectedUnits), width - (countWidth + deleteWidth) / 2, baseline, textPaint);

		// The icon is a square whose side is the smaller of the box width and height less 8,
		// centred in the delete box and moved 2 right past the 5 pixel gap. For example,
		// deleteWidth 50 and height 60 give a side of 42, with left at width - 50 + 4 + 2.
		int size = Math.min(deleteWidth, height) - ScreenHelper.getScaled(8);
		int left = width - deleteWidth + (deleteWidth - size) / 2 + ScreenHelper.getScaled(2);
		int top = (height - size) / 2;
		canvas.drawBitmap(bmpDelete, new Rect(0, 0, bmpDelete.getWidth(), bmpDelete.getHeight()), new Rect(left, top, left + size, top + size), null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP to the right of width - deleteWidth fires the listener. Returning true
		// for every event, the down included, keeps the gesture coming to this view so the up
		// arrives.
		if (event.getAction() == MotionEvent.ACTION_UP && event.getX() > width - getDeleteWidth() && listener != null)
			listener.onToolbarDeleteClick();
		return true;
	}
}
