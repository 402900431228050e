/*
 * Draws the three column captions straight onto the canvas. The captions are looked up from
 * MsgCloud by key on every draw. Each one is placed from DefaultProductGrid's column widths so it
 * lines up with the cells of the rows below.
 */
package icg.android.roomEditor.defaultProductGrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * The captions of the columns of the default products grid: product, units and by cover.
 */
public class DefaultProductGridHeader extends View {

	/**
	 * The same paint serves all three captions, so onDraw sets its alignment before each drawText.
	 */
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

	public DefaultProductGridHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setColor(Color.GRAY);
	}

	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		textPaint.setTextSize(ScreenHelper.getScaled(20));
		// drawText takes the baseline as y, so going 7 units below the middle puts the text
		// roughly centred in the height.
		float y = getHeight() / 2f + ScreenHelper.getScaled(7);
		int margin = ScreenHelper.getScaled(10);

		textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(MsgCloud.getMessage("Product"), margin, y, textPaint);

		textPaint.setTextAlign(Paint.Align.RIGHT);
		// Right-aligned at the units column's right edge less 10 units, matching the right-aligned
		// cells and their 10-unit padding.
		canvas.drawText(MsgCloud.getMessage("Units"), DefaultProductGrid.NAME_WIDTH + DefaultProductGrid.UNITS_WIDTH - margin, y, textPaint);

		textPaint.setTextAlign(Paint.Align.CENTER);
		// Centred on the middle of the by-cover column, like the grid's centred mark.
		canvas.drawText(MsgCloud.getMessage("ByCover"), DefaultProductGrid.NAME_WIDTH + DefaultProductGrid.UNITS_WIDTH + DefaultProductGrid.BY_COVER_WIDTH / 2f, y, textPaint);
	}
}
