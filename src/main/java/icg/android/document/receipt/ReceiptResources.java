/*
 * Holds one shared paint per text role, plus separators, background drawables and lazily loaded
 * images for the receipt parts. Most font getters reset size, colour and alignment on the same
 * TextPaint before returning it, so a caller must finish drawing with one result before asking
 * again for that role. Sizes depend on screen orientation and, in portrait only, on the expanded
 * flag. The selection colour feeds both getLineSelectionColor and the selected background.
 */
package icg.android.document.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

/**
 * The paints and images every part of a receipt viewer draws with. Fonts come in a normal and a
 * selected colour; amounts and units also in a negative (red) one. The selection colour follows
 * the screen's colour style, and the expanded portrait receipt uses larger text.
 */
public class ReceiptResources {

	private static final int TEXT_COLOR = 0xFF444444;
	private static final int NEGATIVE_COLOR = 0xFFD25046;
	/**
	 * Every font prepared as selected switches to this colour, whatever its normal colour.
	 */
	private static final int SELECTED_TEXT_COLOR = 0xFFFFFFFF;

	private final Context context;
	private int selectionColor = 0xFF70A965;
	private boolean isExpanded = false;

	/**
	 * Field initialisers run before the constructor body, which later adjusts some of these
	 * paints; createFont is static, so it needs no instance state.
	 */
	private final TextPaint descriptionFont = createFont(false);
	private final TextPaint amountFont = createFont(false);
	private final TextPaint unitsFont = createFont(true);
	private final TextPaint modifiersFont = createFont(false);
	private final TextPaint sellerNameFont = createFont(false);
	private final TextPaint tipFont = createFont(true);
	private final TextPaint kitchenOrderFont = createFont(true);
	private final TextPaint headerFont = createFont(false);
	private final TextPaint totalFont = createFont(true);
	private final Paint lineSeparatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final ShapeDrawable selectedBackground = new ShapeDrawable(new RectShape());
	private final ShapeDrawable touchedBackground = new ShapeDrawable(new RectShape());
	private final ShapeDrawable missingDataBackground = new ShapeDrawable(new RectShape());

	/**
	 * Each image is loaded on its first request and then reused for the life of these resources.
	 */
	private Bitmap tipBitmap, takeAwayBitmap, omniChannelBitmap, returnBitmap, deliveryPendingBitmap, kitchenOrderBitmap;

	public ReceiptResources(Context context) {
		this.context = context;
		lineSeparatorPaint.setColor(0xFFE2E2E2);
		// The stroke width stays at least 1 even if scaling rounds 1 down to 0.
		lineSeparatorPaint.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(1)));
		touchedBackground.getPaint().setColor(0xFFEEEEEE);
		missingDataBackground.getPaint().setColor(0xFFFCE9C6);
		// The tip and kitchen order fonts get their colour and alignment only here, because their
		// getters change only the size.
		tipFont.setColor(0xFF444444);
		kitchenOrderFont.setColor(0xFFFFFFFF);
		kitchenOrderFont.setTextAlign(Paint.Align.CENTER);
		// Sets the starting selection colour and gives the selected background its paint colour.
		setSelectionColor(1);
	}

	private static TextPaint createFont(boolean bold) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		// Bold fonts use the condensed typeface.
		paint.setTypeface(bold ? CustomTypeFace.getSegoeCondensedTypeface() : CustomTypeFace.getSegoeTypeface());
		paint.setColor(TEXT_COLOR);
		return paint;
	}

	/** The colour style of the screen: 1 green (sales), 2 blue (purchases), 3 orange (stock). */
	public void setSelectionColor(int colorStyle) {
		// Any style other than 2 or 3 falls back to the style 1 colour.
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
		// The background is updated together with the colour, so selected rows and
		// getLineSelectionColor stay in step.
		selectedBackground.getPaint().setColor(selectionColor);
	}

	public int getLineSelectionColor() {
		return selectionColor;
	}

	/**
	 * This affects only portrait sizes; fonts must be fetched again after changing it, because
	 * sizes are applied inside the getters.
	 */
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	/**
	 * For example, size(22, 30, 34) gives scaled 22 in landscape, 30 in portrait and 34 in
	 * expanded portrait.
	 */
	private int size(int horizontal, int portrait, int portraitExpanded) {
		if (ScreenHelper.isHorizontal)
			return ScreenHelper.getScaled(horizontal);
		return ScreenHelper.getScaled(isExpanded ? portraitExpanded : portrait);
	}

	/**
	 * Left alignment is restored on each call because these paints are shared, and callers or
	 * other getters may have changed their alignment.
	 */
	private TextPaint prepare(TextPaint paint, int size, boolean selected, int color) {
		paint.setTextSize(size);
		paint.setColor(selected ? SELECTED_TEXT_COLOR : color);
		paint.setTextAlign(Paint.Align.LEFT);
		return paint;
	}

	public TextPaint getDescriptionFont(boolean selected) {
		return prepare(descriptionFont, size(22, 30, 34), selected, TEXT_COLOR);
	}

	/** Lines excluded from the table's minimum amount are drawn grey. */
	public TextPaint getDescriptionFont(boolean selected, boolean excludedFromTableMinimum) {
		return prepare(descriptionFont, size(22, 30, 34), selected, excludedFromTableMinimum ? 0xFF999999 : TEXT_COLOR);
	}

	public TextPaint getDescriptionFontForMobile(boolean selected) {
		return prepare(descriptionFont, size(22, 34, 40), selected, TEXT_COLOR);
	}

	public TextPaint getInventoryDescriptionFont(boolean selected) {
		return prepare(descriptionFont, size(24, 32, 36), selected, TEXT_COLOR);
	}

	public TextPaint getAmountFont(boolean selected, boolean positiveAmount) {
		// A negative amount uses the negative colour unless the line is selected.
		TextPaint paint = prepare(amountFont, size(22, 30, 34), selected, positiveAmount ? TEXT_COLOR : NEGATIVE_COLOR);
		// Right alignment means callers pass the right edge as x.
		paint.setTextAlign(Paint.Align.RIGHT);
		return paint;
	}

	public TextPaint getAmountFontForMobile(boolean selected, boolean positiveAmount) {
		TextPaint paint = prepare(amountFont, size(22, 34, 40), selected, positiveAmount ? TEXT_COLOR : NEGATIVE_COLOR);
		paint.setTextAlign(Paint.Align.RIGHT);
		return paint;
	}

	public TextPaint getUnitsFont(boolean selected, boolean positiveAmount) {
		return prepare(unitsFont, size(24, 32, 36), selected, positiveAmount ? TEXT_COLOR : NEGATIVE_COLOR);
	}

	public TextPaint getUnitsFontForMobile(boolean selected, boolean positiveAmount) {
		return prepare(unitsFont, size(24, 36, 42), selected, positiveAmount ? TEXT_COLOR : NEGATIVE_COLOR);
	}

	public TextPaint getInventoryUnitsFont(boolean selected) {
		return prepare(unitsFont, size(28, 36, 40), selected, TEXT_COLOR);
	}

	public TextPaint getInventoryUnitsFontForMobile(boolean selected) {
		return prepare(unitsFont, size(28, 40, 46), selected, TEXT_COLOR);
	}

	public TextPaint getModifiersFont(boolean selected) {
		return prepare(modifiersFont, size(18, 26, 30), selected, 0xFF777777);
	}

	public TextPaint getSellerNameFont(boolean selected) {
		return prepare(sellerNameFont, size(16, 24, 28), selected, 0xFF999999);
	}

	public TextPaint getTipFont() {
		tipFont.setTextSize(size(20, 28, 30));
		return tipFont;
	}

	public TextPaint getKitchenOrderFont() {
		kitchenOrderFont.setTextSize(size(14, 20, 22));
		return kitchenOrderFont;
	}

	/** Font of the header texts (seller, customer, document). */
	public TextPaint getHeaderFont(boolean isTitle) {
		// A title is 24 scaled in landscape, 32 in portrait and 34 expanded; detail text is 18, 26
		// and 28.
		headerFont.setTextSize(size(isTitle ? 24 : 18, isTitle ? 32 : 26, isTitle ? 34 : 28));
		headerFont.setColor(isTitle ? TEXT_COLOR : 0xFF999999);
		headerFont.setTextAlign(Paint.Align.LEFT);
		return headerFont;
	}

	/** Font of the totals of the footer. */
	public TextPaint getTotalFont(boolean isLarge) {
		// Large totals are 40 in landscape, 52 in portrait and 56 expanded; small ones are 20, 28
		// and 30, always right-aligned.
		totalFont.setTextSize(size(isLarge ? 40 : 20, isLarge ? 52 : 28, isLarge ? 56 : 30));
		totalFont.setColor(TEXT_COLOR);
		totalFont.setTextAlign(Paint.Align.RIGHT);
		return totalFont;
	}

	/** The top of the kitchen order badge inside a line. */
	public int getKitchenOrderTop() {
		// Depends only on orientation, not on the expanded flag.
		return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 12 : 20);
	}

	public Paint getLineSeparatorPaint() {
		return lineSeparatorPaint;
	}

	public ShapeDrawable getSelectedBackground() {
		return selectedBackground;
	}

	public ShapeDrawable getTouchedBackground() {
		return touchedBackground;
	}

	public ShapeDrawable getMissingDataBackground() {
		return missingDataBackground;
	}

	public Bitmap getTipBitmap() {
		// The image is loaded through ImageLibrary with the stored context on the first call, and
		// the other image getters follow the same pattern.
		if (tipBitmap == null)
			tipBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.chart_tip_black);
		return tipBitmap;
	}

	public Bitmap getTakeAwayBitmap() {
		if (takeAwayBitmap == null)
			takeAwayBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.img_take_away_gray);
		return takeAwayBitmap;
	}

	public Bitmap getOmniChannelBitmap() {
		if (omniChannelBitmap == null)
			omniChannelBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_service_type_takeaway);
		return omniChannelBitmap;
	}

	public Bitmap getReturnBitmap() {
		if (returnBitmap == null)
			returnBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.img_return_gray);
		return returnBitmap;
	}

	public Bitmap getDeliveryPendingBitmap() {
		if (deliveryPendingBitmap == null)
			deliveryPendingBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_service_type_delivery);
		return deliveryPendingBitmap;
	}

	/** The badge the kitchen order number is written on; the same for every order. */
	public Bitmap getKitchenOrderBitmap(int kitchenOrder) {
		if (kitchenOrderBitmap == null)
			kitchenOrderBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.circle_units);
		return kitchenOrderBitmap;
	}
}
