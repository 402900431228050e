package icg.android.modifierSelection.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * Bar under the modifiers of the current group with the units the group asks for: the minimum
 * and maximum, and the units selected; in a divisible group, the units still missing in each of
 * the four quarters.
 */
public class ModifiersBottomToolbar extends View {

	private int width, height;
	private final TextPaint textPaint;
	private final ShapeDrawable shape;
	private int minUnits, maxUnits, selectedUnits;
	private int[] partsPerUnit;

	public ModifiersBottomToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		RoundRectShape rect = new RoundRectShape(new float[] { 2, 2, 2, 2, 2, 2, 2, 2}, null, null);
		shape = new ShapeDrawable(rect);
		shape.getPaint().setAntiAlias(true);
		shape.getPaint().setColor(0xEEDDDDDD);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setFlags(textPaint.getFlags() | Paint.LINEAR_TEXT_FLAG);
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 19 : 29));
		textPaint.setColor(0xff777777);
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

	/**
	 * Minimum and maximum units of the group and the units selected in it.
	 */
	public void setData(int minUnits, int maxUnits, int selectedUnits) {
		this.minUnits = minUnits;
		this.maxUnits = maxUnits;
		this.selectedUnits = selectedUnits;
		this.partsPerUnit = null;
		invalidate();
	}

	/**
	 * Minimum and maximum units of a divisible group and the units still missing in each quarter.
	 */
	public void setData(int minUnits, int maxUnits, int[] partsPerUnit) {
		this.minUnits = minUnits;
		this.maxUnits = maxUnits;
		this.partsPerUnit = partsPerUnit;
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		shape.setBounds(0, 0, width, height);
		shape.draw(canvas);

		int textTop = (height + (int) textPaint.getTextSize()) / 2 - ScreenHelper.getScaled(3);
		int margin = ScreenHelper.getScaled(10);

		textPaint.setTextAlign(Align.LEFT);
		String limits = MsgCloud.getMessage("Min") + ": " + minUnits;
		if (maxUnits > 0)
			limits += "   " + MsgCloud.getMessage("Max") + ": " + maxUnits;
		canvas.drawText(limits, margin, textTop, textPaint);

		textPaint.setTextAlign(Align.RIGHT);
		if (partsPerUnit != null) {
			StringBuilder parts = new StringBuilder();
			for (int i = 0; i < partsPerUnit.length; i++) {
				if (i > 0)
					parts.append("  ");
				parts.append(i + 1).append("/4: ").append(partsPerUnit[i]);
			}
			canvas.drawText(parts.toString(), width - margin, textTop, textPaint);
		} else
			canvas.drawText(MsgCloud.getMessage("Selected") + ": " + selectedUnits, width - margin, textTop, textPaint);
	}
}
