/*
 * Custom View that paints the modifier-selection header and reports taps on its delete area. The
 * header is split into a light left panel with the product name and an optional units bubble, a
 * dark middle box with the selection count, and a light right box holding the delete icon. Each
 * setter stores its value and calls invalidate, so draw repaints from the stored fields. Layout
 * size comes only from setSize, because onMeasure reports the stored width and height. A tap that
 * ends in the right box calls the listener's onToolbarDeleteClick.
 */
package icg.android.modifierSelection.controls;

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
import icg.tpv.entities.utilities.DecimalUtils;

public class ModifiersTopToolbar extends View{

	private int width, height;
	private double unitsMultiplier;
	private String productName;
	private TextPaint titlePaint, textPaint, numberPaint;
	private ShapeDrawable shape;
	private Bitmap bmpDelete;
	private int selectedUnits, totalUnits;
	/**
	 * Read only when isDivisible is false; setData sets it.
	 */
	private boolean isMaxVisible = false;
	private OnModifiersToolBarListener listener;
	/**
	 * Chooses how draw formats the count text. setData clears it and setDivisibleData sets it, so
	 * the last of the two calls decides the mode.
	 */
	private boolean isDivisible = false;
	private double divisibleSelected;

	public ModifiersTopToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		RoundRectShape rect = new RoundRectShape(new float[] { 2, 2, 2, 2, 2, 2, 2, 2}, null, null);
		shape = new ShapeDrawable(rect);
		shape.getPaint().setAntiAlias(true);
		shape.getPaint().setStrokeWidth((float) (0.8f * ScreenHelper.getScale()));
		shape.getPaint().setColor(0xEECCCCCC);

		// Portrait layouts add 10 before scaling, so the title size is 40 instead of 30.
		int yOffset = 0;
		if (!ScreenHelper.isHorizontal)
			yOffset = 10;
		
		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTypeface(CustomTypeFace.getBebasTypeface());
		titlePaint.setFlags(titlePaint.getFlags() | Paint.LINEAR_TEXT_FLAG);
		titlePaint.setTextAlign(Align.LEFT);
		titlePaint.setTextSize(ScreenHelper.getScaled(30 + yOffset));
		titlePaint.setColor(0xff70a965);
		
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setFlags(textPaint.getFlags() | Paint.LINEAR_TEXT_FLAG);
		textPaint.setTextAlign(Align.LEFT);		
		
		numberPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		numberPaint.setTypeface(CustomTypeFace.getHelveticaTypeface());
		numberPaint.setFlags(numberPaint.getFlags() | Paint.LINEAR_TEXT_FLAG);
		numberPaint.setTextAlign(Align.LEFT);		
		
		bmpDelete = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_delete2);
		// The bitmap is doubled here for portrait, and draw scales it again through
		// ScreenHelper.getScaled.
		if (!ScreenHelper.isHorizontal)
			bmpDelete = Bitmap.createScaledBitmap(bmpDelete, bmpDelete.getWidth() * 2, bmpDelete.getHeight() * 2, true);
	}
	
	public void setOnModifiersToolBarListener(OnModifiersToolBarListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Call this before layout. Until then width and height are 0 and onMeasure reports a 0x0 view.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		setMeasuredDimension(width, height);
	}
	
	@Override
    protected void onMeasure(int widthSpec, int heightSpec) {
		// The incoming specs are ignored, so the parent cannot resize this view.
		setMeasuredDimension(width, height);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// width1 covers the middle and right boxes together, and width2 covers only the right box.
		// In landscape, before scaling, the left panel spans 0 to width-130, the middle box
		// width-125 to width-50, and the right box width-45 to width, leaving 5-unit gaps.
		int width1 = ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 130 : 170);

		shape.getPaint().setColor(0xEEDDDDDD);
		shape.setBounds(0, 0, width - width1, height);
		shape.draw(canvas);
		
		int width2 = ScreenHelper.getScaled(((ScreenHelper.isHorizontal) ? 50 : 70));
		
		shape.getPaint().setColor(0xEE777777);
		shape.setBounds(width - width1 + ScreenHelper.getScaled(5),0, width - width2, height);
		shape.draw(canvas);
		
		shape.getPaint().setColor(0xEEDDDDDD);
		shape.setBounds(width - width2 + ScreenHelper.getScaled(5),0, width, height);
		shape.draw(canvas);
		
		int yOffset = 0;
		if (!ScreenHelper.isHorizontal)
			yOffset = 10;	
		
		int textPos = ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 0 : 14);
		
		// The bubble only appears for multipliers above 1, so 1.0 and the default 0 hide it.
		if (unitsMultiplier > 1.0) {
			int bubbleWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 450 : 350);
			
			int xBubble = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 64 : 94);
	
			shape.getPaint().setColor(0xEE777777);
			shape.setBounds(bubbleWidth , ScreenHelper.getScaled(1), bubbleWidth + xBubble, height - ScreenHelper.getScaled(1));
			shape.draw(canvas);
	
			numberPaint.setTextSize(ScreenHelper.getScaled(17 + yOffset));
			numberPaint.setColor(0xffffffff);
	
			canvas.drawText("x", bubbleWidth + ScreenHelper.getScaled(15), textPos + ScreenHelper.getScaled(27), numberPaint);
	
			numberPaint.setTextSize(ScreenHelper.getScaled(28 + yOffset));
	
			int xText = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 25 : 35);
			// String.valueOf on a double always shows a decimal part, so a multiplier of 2 is
			// drawn as 2.0.
			canvas.drawText(String.valueOf(unitsMultiplier), bubbleWidth + xText, textPos + ScreenHelper.getScaled(30), numberPaint);
		}
		
		if (productName != null)
			canvas.drawText(productName, ScreenHelper.getScaled(10), textPos + ScreenHelper.getScaled(30), titlePaint);
		
		textPaint.setTextAlign(Align.RIGHT);
		textPaint.setColor(0xff999999);
		textPaint.setTextSize(ScreenHelper.getScaled(19 + yOffset));
		// Right-aligned, so the label ends 8 scaled units left of the middle box.
		canvas.drawText(MsgCloud.getMessage("Selected"), width - width1 - ScreenHelper.getScaled(8), textPos + ScreenHelper.getScaled(26), textPaint);
		
		// In the non-divisible case, setData(3, 3, 2) gives "2/3" and setData(2, 3, 1) gives "1".
		// In divisible mode, a total of 0 or less drops the "/total" part.
		String totalTextUnits = "";
		if(isDivisible) {
			if (totalUnits > 0)
				totalTextUnits = DecimalUtils.getDoubleAsString(divisibleSelected, 2, false) + "/" + String.valueOf(totalUnits);
			else
				totalTextUnits = DecimalUtils.getDoubleAsString(divisibleSelected, 2, false);
			
		} else {
			if (isMaxVisible)
				totalTextUnits = String.valueOf(selectedUnits) + "/" + String.valueOf(totalUnits);
			else
				totalTextUnits = String.valueOf(selectedUnits);			
		}
		
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setColor(0xffffffff);
		textPaint.setTextSize(ScreenHelper.getScaled(22 + yOffset));
		// With centred text, this x lies half a right-box width left of the middle box's right
		// edge, shifted 12 scaled units further left.
		canvas.drawText(totalTextUnits, width - width2 - width2 / 2 - ScreenHelper.getScaled(12), textPos + ScreenHelper.getScaled(26), textPaint);
		
		int xPos = width - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 42 : 70);
		int yPos = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 2 : -10);
		Rect src = new Rect(0, 0, bmpDelete.getWidth(), bmpDelete.getHeight());
		// The destination size is the scaled bitmap size, so in portrait the icon is drawn larger
		// than its source.
		Rect dest = new Rect(xPos, yPos, xPos + ScreenHelper.getScaled(bmpDelete.getWidth()), yPos + ScreenHelper.getScaled(bmpDelete.getHeight()));
		canvas.drawBitmap(bmpDelete, src, dest, null);
	}
	
	public void setData(int type, int total, int selected) {
		isDivisible = false;
		divisibleSelected = 0;
		
		// The total is only shown when type is positive and equals total. A type of 0 or less
		// always hides it.
		if (type > 0)
			isMaxVisible = (type == total);
		else
			isMaxVisible = false;
		selectedUnits = selected;
		totalUnits = total;
		
		invalidate();
	}
	
	/**
	 * isMaxVisible is left untouched here because draw ignores it in divisible mode.
	 */
	public void setDivisibleData(double divisible, int total) {
		isDivisible = true;
		divisibleSelected = divisible;
		totalUnits = total;
		
		invalidate();
	}

	public void setUnits(double units) {
		unitsMultiplier = units;
		
		invalidate();
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
		
		invalidate();
	}
	
	public void clearProduct() {
		productName = null;
		
		invalidate();
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// The delete icon sits at the right end of the toolbar
				if (x > width - ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 50 : 70)) {
					if (listener != null) {
						listener.onToolbarDeleteClick();
					}
				}
				break;
			default:
				break;
		}

		// Returning true for every event, including ACTION_DOWN, is what makes this view receive
		// the later ACTION_UP.
		return true;
	}

}
