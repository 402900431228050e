package icg.android.delivery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.fonts.CustomTypeFace;

/**
 * The tiles of the delivery screen's viewers (pickup shop and delivery addresses): a white frame,
 * green while selected, with a title line and a detail line, and an edit mark at the top right
 * whose touch is reported with the area EDIT_AREA.
 */
public abstract class DeliveryTilePageViewer extends CachedPageViewer {

	public static final int EDIT_AREA = 100;

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public DeliveryTilePageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		setSelectionMode(PageViewer.SelectionMode.SINGLE);
	}

	/** The first line of the tile. */
	protected abstract String getTitle(Object item);

	/** The second line of the tile. */
	protected abstract String getDetail(Object item);

	/** Whether the tile shows the edit mark. */
	protected abstract boolean hasEditMark(Object item);

	/** A mark drawn at the bottom right of the tile, or null. */
	protected String getWarningMark(Object item) {
		return null;
	}

	/** Tiles span the viewer unless the screen gave them a width of their own. */
	@Override
	public void setSize(int width, int heightPx) {
		if (itemWidth == 0)
			setItemWidth(width - getMargin());
		super.setSize(width, heightPx);
	}

	@Override
	public void setItemWidth(int width) {
		super.setItemWidth(width);
		getHotAreas().clear();
		addHotArea(EDIT_AREA, new Rect(width - ScreenHelper.getScaled(70), 0, width, ScreenHelper.getScaled(50)));
	}

	@Override
	protected void drawItem(Canvas canvas, PVPItem item) {
		if (item == null || !item.hasDataContex())
			return;

		Object data = item.getDataContext();
		int left = item.getPosition().x;
		int top = item.getPosition().y;
		boolean isSelected = item.isSelected && item.areaClickId == 0;
		float radius = ScreenHelper.getScaled(6);

		rect.set(left + 2, top + 2, left + getItemWidth() - 2, top + getItemHeight() - 2);
		framePaint.setStyle(Paint.Style.FILL);
		framePaint.setColor(isSelected ? 0xFF70A965 : Color.WHITE);
		canvas.drawRoundRect(rect, radius, radius, framePaint);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(0xFFBBBBBB);
		canvas.drawRoundRect(rect, radius, radius, framePaint);

		int margin = ScreenHelper.getScaled(15);
		int textWidth = getItemWidth() - margin * 2 - ScreenHelper.getScaled(60);

		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 24 : 32));
		textPaint.setColor(isSelected ? Color.WHITE : 0xFF555555);
		canvas.drawText(ellipsize(getTitle(data), textWidth), left + margin, top + ScreenHelper.getScaled(36), textPaint);

		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 19 : 26));
		textPaint.setColor(isSelected ? 0xFFEEEEEE : 0xFF999999);
		canvas.drawText(ellipsize(getDetail(data), textWidth), left + margin, top + ScreenHelper.getScaled(68), textPaint);

		if (hasEditMark(data)) {
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(ScreenHelper.getScaled(28));
			textPaint.setColor(item.isSelected && item.areaClickId == EDIT_AREA ? 0xFF70A965 : 0xFF999999);
			canvas.drawText("\u270E", left + getItemWidth() - ScreenHelper.getScaled(35), top + ScreenHelper.getScaled(36), textPaint);
		}

		String warning = getWarningMark(data);
		if (warning != null) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			textPaint.setTextSize(ScreenHelper.getScaled(19));
			textPaint.setColor(0xFFB54B4B);
			canvas.drawText(warning, left + getItemWidth() - margin, top + getItemHeight() - ScreenHelper.getScaled(12), textPaint);
		}
	}

	private String ellipsize(String text, int width) {
		return TextUtils.ellipsize(text == null ? "" : text, textPaint, Math.max(0, width), TextUtils.TruncateAt.END).toString();
	}

	@Override
	protected int getMargin() {
		return ScreenHelper.getScaled(3);
	}

	@Override
	protected int getItemWidth() {
		return itemWidth;
	}

	@Override
	protected int getItemHeight() {
		return itemHeight == 0 ? ScreenHelper.getScaled(100) : itemHeight;
	}
}
