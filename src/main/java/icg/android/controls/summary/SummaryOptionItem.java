/*
 * Draws an option row: a translucent highlight when selected, then a triangular arrow or an icon
 * in a square half the row's height, then the text. The group number is only stored and returned
 * through getGroup, and the selected state is set from outside through setIsSelected.
 */
package icg.android.controls.summary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;

/**
 * An option of a group: selecting one clears the others of its group. It shows an arrow or an
 * icon before its text.
 */
public class SummaryOptionItem extends SummaryControl {

	public enum OptionStyle { ARROW, ICON }

	private final String text;
	private final int group;
	private OptionStyle style = OptionStyle.ARROW;
	private Bitmap icon;
	private boolean isSelected = false;
	private final Path arrow = new Path();
	private final Rect iconBounds = new Rect();

	public SummaryOptionItem(Context context, int id, String text, int group) {
		super(id, rowHeight(50, 70));
		this.text = text == null ? "" : text;
		this.group = group;
	}

	public void setStyle(OptionStyle style) {
		this.style = style;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public int getGroup() {
		return group;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean selected) {
		this.isSelected = selected;
	}

	@Override
	public void draw(Canvas canvas) {
		// The highlight colour has a low alpha, so the background shows through the filled
		// rectangle.
		if (isSelected) {
			paint.setColor(0x3070A965);
			canvas.drawRect(left, top, left + width, top + height, paint);
		}
		// The mark square is half the row height and is centred vertically.
		int markSize = height / 2;
		int markLeft = left + ScreenHelper.getScaled(6);
		int markTop = top + (height - markSize) / 2;
		// ICON style falls back to the arrow when no icon has been set.
		if (style == OptionStyle.ICON && icon != null) {
			iconBounds.set(markLeft, markTop, markLeft + markSize, markTop + markSize);
			canvas.drawBitmap(icon, null, iconBounds, null);
		} else {
			// The path is reused across draws, so it is reset before new points are added.
			arrow.reset();
			// The triangle points right, through (1/4, 1/4), (3/4, 1/2) and (1/4, 3/4) of the
			// square. With markSize 30 these are (7.5, 7.5), (22.5, 15) and (7.5, 22.5) from the
			// square's corner.
			arrow.moveTo(markLeft + markSize / 4f, markTop + markSize / 4f);
			arrow.lineTo(markLeft + markSize * 3 / 4f, markTop + markSize / 2f);
			arrow.lineTo(markLeft + markSize / 4f, markTop + markSize * 3 / 4f);
			arrow.close();
			paint.setColor(isSelected ? 0xFF70A965 : 0xFF999999);
			canvas.drawPath(arrow, paint);
		}
		// The selected colour takes priority over the dimmed colour used when disabled.
		textPaint.setColor(isSelected ? 0xFF70A965 : (isEnabled ? 0xFF555555 : 0xFFAAAAAA));
		textPaint.setTextAlign(Paint.Align.LEFT);
		int textLeft = markLeft + markSize + ScreenHelper.getScaled(10);
		CharSequence shown = TextUtils.ellipsize(text, textPaint, Math.max(0, left + width - textLeft), TextUtils.TruncateAt.END);
		canvas.drawText(shown, 0, shown.length(), textLeft, centerBaseline(top, height), textPaint);
	}
}
