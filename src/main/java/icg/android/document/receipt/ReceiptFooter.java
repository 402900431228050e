/*
 * Draws the receipt's footer and turns touches on it into events for the parent receipt. Bounds
 * are recomputed on every draw and every touch from the current size, orientation and button
 * visibility, so the touch areas match what is drawn. The left side shows the document's unit
 * count. The right side shows its net total only when showTotal allows it. A tap counts only when
 * down and up land on the same area.
 */
package icg.android.document.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.user.User;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * The bottom of the receipt: how many units the document has and its total, which can be touched.
 * The expand button grows or shrinks the receipt (its arrow turned when inverted); in portrait
 * there are also the keyboard and products buttons. The total is hidden where the receipt's lines
 * hide their prices.
 */
@AndroidEntryPoint
public class ReceiptFooter extends Hilt_ReceiptFooter {

	/**
	 * Read only for transfers (kind 19): without a valued price list, their total stays hidden.
	 */
	public boolean isPriceListValorated = false;

	private Document document;
	private User user;
	private Configuration configuration;
	private String countryIsoCode = "";
	private boolean isExpanded = false;
	private boolean isArrowInverted = false;
	private boolean areExpandButtonsVisible = true;

	private final Bitmap expandBitmap, collapseBitmap, keyboardBitmap, productBitmap;
	private final Rect expandBounds = new Rect(), keyboardBounds = new Rect(), productBounds = new Rect(), totalBounds = new Rect();
	private Rect touchedBounds;

	public ReceiptFooter(Context context, ReceiptResources resources) {
		super(context, resources);
		expandBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.img_arrow_up_grey);
		collapseBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.img_arrow_down_grey);
		keyboardBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.img_keyboard_gray);
		productBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.total_product);
	}

	public void setCountryIsoCode(String countryIsoCode) {
		this.countryIsoCode = countryIsoCode == null ? "" : countryIsoCode;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public void setArrowInverted(boolean inverted) {
		isArrowInverted = inverted;
		invalidate();
	}

	public void setExpandButtonVisibles(boolean visible) {
		areExpandButtonsVisible = visible;
		invalidate();
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public void setDocument(Document document) {
		this.document = document;
		invalidate();
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * As the receipt's lines: prices are hidden only on transfers (kind 19) without a valued price
	 * list, and purchase amounts (kinds 17, 3 and 11) to users without permission 121.
	 */
	private boolean showTotal() {
		// A missing user counts as having permission 121. For example, a transfer with a valued
		// price list and priceListId 0 shows its total only to users with the permission; with
		// priceListId 5 it shows to everyone. This needs a document, so it is called only after
		// onDraw's null check.
		boolean canSeeCosts = user == null || user.hasPermission(121);
		switch (document.getHeader().documentKind) {
			case 19:
				return isPriceListValorated && (canSeeCosts || document.getHeader().priceListId != 0);
			case 17:
			case 3:
			case 11:
				return canSeeCosts;
			default:
				return true;
		}
	}

	/**
	 * Buttons are squares as tall as the footer, laid out left to right from one padding in. For
	 * example, height 60 in portrait puts expand at 10 to 70, keyboard at 70 to 130, products at
	 * 130 to 190, and the total from 190 to the right edge. Hidden or landscape buttons keep empty
	 * rects, which never contain a point.
	 */
	private void calculateBounds() {
		int size = getHeight();
		int padding = ScreenHelper.getScaled(10);
		expandBounds.setEmpty();
		keyboardBounds.setEmpty();
		productBounds.setEmpty();
		int left = padding;
		if (areExpandButtonsVisible) {
			expandBounds.set(left, 0, left + size, size);
			left += size;
			if (!ScreenHelper.isHorizontal) {
				keyboardBounds.set(left, 0, left + size, size);
				left += size;
				productBounds.set(left, 0, left + size, size);
				left += size;
			}
		}
		totalBounds.set(left, 0, getWidth(), size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		calculateBounds();
		int padding = ScreenHelper.getScaled(15);
		canvas.drawLine(padding, 0, getWidth() - padding, 0, resources.getLineSeparatorPaint());
		if (areExpandButtonsVisible) {
			// The up arrow shows when isExpanded equals isArrowInverted: collapsed and not
			// inverted points up, expanded and not inverted points down, and inversion swaps both.
			boolean pointsUp = isExpanded == isArrowInverted;
			drawCentered(canvas, pointsUp ? expandBitmap : collapseBitmap, expandBounds);
			drawCentered(canvas, keyboardBitmap, keyboardBounds);
			drawCentered(canvas, productBitmap, productBounds);
		}
		// The buttons are drawn even without a document; the units and total need one.
		if (document == null)
			return;

		TextPaint units = resources.getHeaderFont(false);
		units.setTextAlign(Paint.Align.LEFT);
		// The unit count with no decimals, followed by the localized Units word in lower case.
		String unitsText = DecimalUtils.getAmountAsString(BigDecimal.valueOf(document.getUnitsCount()), 0) + " " + MsgCloud.getMessage("Units").toLowerCase();
		canvas.drawText(unitsText, totalBounds.left + padding, getHeight() / 2f - (units.descent() + units.ascent()) / 2, units);

		if (showTotal()) {
			TextPaint total = resources.getTotalFont(true);
			String totalText = document.getHeader().getNetAsString(true);
			canvas.drawText(totalText, getWidth() - padding, getHeight() / 2f - (total.descent() + total.ascent()) / 2, total);
		}
	}

	private void drawCentered(Canvas canvas, Bitmap bitmap, Rect bounds) {
		if (bitmap == null || bounds.isEmpty())
			return;
		// A bitmap larger than its button is shrunk to fit, so the buttons don't draw over each other.
		float scale = Math.min(1f, Math.min(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight()));
		// For example, an 80 by 80 bitmap in a 60 by 60 button gets scale 0.75 and is drawn 60 by
		// 60; a smaller bitmap keeps its size, since the scale is capped at 1.
		float width = bitmap.getWidth() * scale, height = bitmap.getHeight() * scale;
		canvas.drawBitmap(bitmap, null, new RectF(bounds.centerX() - width / 2, bounds.centerY() - height / 2, bounds.centerX() + width / 2, bounds.centerY() + height / 2), null);
	}

	/**
	 * The areas don't overlap, since each right edge is excluded, so a point matches at most one.
	 */
	private Rect getTouchedBounds(int x, int y) {
		calculateBounds();
		if (expandBounds.contains(x, y))
			return expandBounds;
		if (keyboardBounds.contains(x, y))
			return keyboardBounds;
		if (productBounds.contains(x, y))
			return productBounds;
		if (totalBounds.contains(x, y))
			return totalBounds;
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX(), y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchedBounds = getTouchedBounds(x, y);
				return true;
			case MotionEvent.ACTION_UP:
				Rect bounds = getTouchedBounds(x, y);
				// The rects are reused fields, so comparing by reference tells whether up landed
				// on the same area as down. The total only fires when a document is set.
				if (bounds != null && bounds == touchedBounds && parent != null) {
					if (bounds == expandBounds)
						parent.sendExpandButtonSelected();
					else if (bounds == keyboardBounds)
						parent.sendKeyboardButtonSelected();
					else if (bounds == productBounds)
						parent.sentProductButtonSelected();
					else if (document != null)
						parent.sendTotalAmountSelected();
				}
				touchedBounds = null;
				performClick();
				return true;
			case MotionEvent.ACTION_CANCEL:
				touchedBounds = null;
				return true;
		}
		// Moves and other actions are consumed too, so the footer keeps receiving the gesture.
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
