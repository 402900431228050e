/*
 * Draws a rounded light grey bar with the translated sell and return hint near its left edge. The
 * owner must call setSize, because onMeasure reports only the size stored there.
 */
package icg.android.productDepositSelection.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * Bar under the deposits, telling how to choose them: each touch adds the deposit to the sale
 * or takes it back, as the buttons below say.
 */
public class ProductDepositBottomToolbar extends View {

	private int width, height;
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final ShapeDrawable shape;

	public ProductDepositBottomToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Eight radii give an x and y radius of 2 unscaled pixels to each of the four corners.
		shape = new ShapeDrawable(new RoundRectShape(new float[] { 2, 2, 2, 2, 2, 2, 2, 2}, null, null));
		shape.getPaint().setColor(0xEEDDDDDD);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setColor(0xff777777);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// The parent's measure specs are ignored, so before setSize is called the view measures 0
		// by 0.
		setMeasuredDimension(width, height);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		shape.setBounds(0, 0, width, height);
		shape.draw(canvas);
		// The text size is chosen on every draw, so a change of ScreenHelper.isHorizontal shows on
		// the next draw.
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 19 : 28));
		// The baseline roughly centres the text vertically: at scale 1, a height of 60 and text
		// size 19 give (60 + 19) / 2 - 3 = 36.
		canvas.drawText(MsgCloud.getMessage("ToSell") + " / " + MsgCloud.getMessage("ToReturn"), ScreenHelper.getScaled(10), (height + (int) textPaint.getTextSize()) / 2 - ScreenHelper.getScaled(3), textPaint);
	}
}
