/*
 * Draws each family tile for the PageViewer base. The base asks getItemWidth, getItemHeight and
 * getMargin for the grid and calls drawItem for each slot. drawItem reads the Family from the
 * item's data context and paints its background, optional image and name. selectionColor is shared
 * by all tiles and is changed through setSelectionColor, which redraws the whole view.
 */
package icg.android.document.productSelector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.product.Family;

/**
 * The column of families of the product selector: a tile for each family, with its image when it
 * has one, and the selected family in the screen's selection colour.
 */
@AndroidEntryPoint
public class FamilyViewer extends Hilt_FamilyViewer {

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect textBounds = new Rect();
	private final Rect imageBounds = new Rect();
	private int selectionColor = 0xFF70A965;

	public FamilyViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		// These fixed sizes win over the scaled defaults in getItemWidth and getItemHeight, which
		// apply only when the field is zero.
		itemWidth = 130;
		itemHeight = 70;
		itemGap = 3;
	}

	/** The colour style of the screen: 1 green (sales), 2 blue (purchases), 3 orange (stock). */
	public void setSelectionColor(int colorStyle) {
		// Any style other than 2 or 3, including 1, falls back to the sales green.
		switch (colorStyle) {
			case 2:
				selectionColor = 0xFF4A90C2;
				break;
			case 3:
				selectionColor = 0xFFE38B2F;
				break;
			default:
				selectionColor = 0xFF70A965;
				break;
		}
		invalidate();
	}

	@Override
	protected int getItemWidth() {
		return itemWidth == 0 ? ScreenHelper.getScaled(130) : itemWidth;
	}

	@Override
	protected int getItemHeight() {
		return itemHeight == 0 ? ScreenHelper.getScaled(70) : itemHeight;
	}

	@Override
	protected int getMargin() {
		return ScreenHelper.getScaled(3);
	}

	@Override
	protected void drawItem(Canvas canvas, PVPItem item) {
		if (item == null)
			return;
		Rect bounds = item.getBounds();
		int gap = ScreenHelper.getScaled(2);
		// Empty slots of the page get only a thin grey outline and no text.
		if (!item.hasDataContex()) {
			backPaint.setStyle(Paint.Style.STROKE);
			backPaint.setStrokeWidth(0.5f);
			backPaint.setColor(0xFFCCCCCC);
			canvas.drawRect(bounds.left + gap, bounds.top + gap, bounds.right - gap, bounds.bottom - gap, backPaint);
			return;
		}
		Family family = (Family) item.getDataContext();
		boolean highlighted = item.isSelected || item.isPressed;
		backPaint.setStyle(Paint.Style.FILL);
		// Pressed or selected takes priority over availability; otherwise unavailable families get
		// a lighter grey than available ones.
		backPaint.setColor(highlighted ? selectionColor : (family.isUnavailable ? 0xFFBBBBBB : 0xFF6C6C6C));
		canvas.drawRect(bounds.left + gap, bounds.top + gap, bounds.right - gap, bounds.bottom - gap, backPaint);

		int textLeft = bounds.left + ScreenHelper.getScaled(8);
		if (family.image != null && family.image.length > 0) {
			// The image is decoded on every draw; if decoding fails, the text keeps its default
			// left edge.
			Bitmap image = BitmapFactory.decodeByteArray(family.image, 0, family.image.length);
			if (image != null) {
				// The image is a square as tall as the tile less the gaps; with a gap of 2, a tile
				// 70 high gives a 62-dot image set 4 dots in.
				int side = bounds.height() - 4 * gap;
				imageBounds.set(bounds.left + 2 * gap, bounds.top + 2 * gap, bounds.left + 2 * gap + side, bounds.top + 2 * gap + side);
				drawScaledBitmap(image, canvas, imageBounds);
				textLeft = imageBounds.right + ScreenHelper.getScaled(6);
			}
		}
		textPaint.setColor(Color.WHITE);
		// A positive fontSize from the base class takes priority over the scaled default.
		textPaint.setTextSize(fontSize > 0 ? fontSize : ScreenHelper.getScaled(20));
		textBounds.set(textLeft, bounds.top + gap, bounds.right - ScreenHelper.getScaled(6), bounds.bottom - gap);
		drawText(canvas, family.getName(), textPaint, textBounds, Layout.Alignment.ALIGN_NORMAL);
	}
}
