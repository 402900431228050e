package icg.android.sale.controls.receiptControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

/**
 * The fonts and icons the receipt lines are drawn with. A selected line is drawn in white over
 * its green background, a returned (negative) one in red; lines excluded from the table minimum
 * are drawn in gray.
 */
public class ReceiptLinesResources {

	/** Height of a line with one row of text. */
	public static final int ITEM_BASE_HEIGHT = ScreenHelper.scale(70, 80);
	/** Margin of the texts from the sides of the receipt. */
	public static final int LATERAL_TEXT_MARGIN = ScreenHelper.scale(20, 25);

	private static final int TEXT_COLOR = 0xFF333333;
	private static final int SECONDARY_COLOR = 0xFF777777;
	private static final int NEGATIVE_COLOR = 0xFFC03030;
	private static final int EXCLUDED_COLOR = 0xFFAAAAAA;
	private static final int SELECTED_COLOR = Color.WHITE;

	public final Bitmap returnBitmap;
	public final Bitmap deliveryPendingBitmap;
	public final Bitmap takeAwayBitmap;
	public final Bitmap localBitmap;
	public final Bitmap kitchenOrderBitmap;

	private final TextPaint regularFont = newFont(AppFont.PRegular25, Paint.Align.LEFT);
	private final TextPaint secondRegularFont = newFont(AppFont.PRegular27, Paint.Align.LEFT);
	private final TextPaint smallRegularFont = newFont(AppFont.PRegular20, Paint.Align.LEFT);
	private final TextPaint mediumProductNameFont = newFont(AppFont.PMedium29, Paint.Align.LEFT);
	private final TextPaint amountFont = newFont(AppFont.PMedium26, Paint.Align.RIGHT);
	private final TextPaint mediumAmountFont = newFont(AppFont.PMedium29, Paint.Align.RIGHT);
	private final TextPaint smallAmountFont = newFont(AppFont.PRegular20, Paint.Align.RIGHT);
	private final TextPaint unitsFont = newFont(AppFont.PLight22, Paint.Align.LEFT);
	private final TextPaint smallUnitsFont = newFont(AppFont.PLight17, Paint.Align.LEFT);
	private final TextPaint sellerNameFont = newFont(AppFont.PLight17, Paint.Align.LEFT);
	private final TextPaint kitchenOrderFont = newFont(AppFont.PBold13, Paint.Align.CENTER);
	private final TextPaint modifierKitchenOrderFont = newFont(AppFont.PMedium13, Paint.Align.CENTER);

	public ReceiptLinesResources(Context context) {
		returnBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return);
		deliveryPendingBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.img_pending_gray);
		takeAwayBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_service_type_takeaway);
		localBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.kiosk_tables);
		kitchenOrderBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_order);
		kitchenOrderFont.setColor(Color.WHITE);
		modifierKitchenOrderFont.setColor(Color.WHITE);
	}

	private static TextPaint newFont(AppFont font, Paint.Align align) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		paint.setTypeface(font.typeface);
		paint.setTextSize(font.size);
		paint.setTextAlign(align);
		paint.setColor(TEXT_COLOR);
		return paint;
	}

	private static TextPaint colored(TextPaint paint, boolean isSelected, boolean isPositive, int normalColor) {
		paint.setColor(isSelected ? SELECTED_COLOR : isPositive ? normalColor : NEGATIVE_COLOR);
		return paint;
	}

	public TextPaint getRegularFont(boolean isSelected, boolean isPositive) {
		return colored(regularFont, isSelected, isPositive, TEXT_COLOR);
	}

	/** The product name; gray when the line does not count for the table minimum. */
	public TextPaint getSecondRegularFont(boolean isSelected, boolean isPositive, boolean excludedFromTableMinimum) {
		return colored(secondRegularFont, isSelected, isPositive, excludedFromTableMinimum ? EXCLUDED_COLOR : TEXT_COLOR);
	}

	/** The product name in contrast mode. */
	public TextPaint getMediumFontForProductName(boolean isSelected, boolean isPositive, boolean excludedFromTableMinimum) {
		return colored(mediumProductNameFont, isSelected, isPositive, excludedFromTableMinimum ? EXCLUDED_COLOR : TEXT_COLOR);
	}

	public TextPaint getSmallRegularFont(boolean isSelected, boolean isPositive) {
		return colored(smallRegularFont, isSelected, isPositive, SECONDARY_COLOR);
	}

	public TextPaint getAmountFont(boolean isSelected, boolean isPositive) {
		return colored(amountFont, isSelected, isPositive, TEXT_COLOR);
	}

	/** The line amount in contrast mode. */
	public TextPaint getMediumFontForAmount(boolean isSelected, boolean isPositive) {
		return colored(mediumAmountFont, isSelected, isPositive, TEXT_COLOR);
	}

	public TextPaint getSmallAmountFont(boolean isSelected, boolean isPositive) {
		return colored(smallAmountFont, isSelected, isPositive, SECONDARY_COLOR);
	}

	public TextPaint getUnitsFont(boolean isSelected, boolean isPositive) {
		return colored(unitsFont, isSelected, isPositive, SECONDARY_COLOR);
	}

	public TextPaint getSmallUnitsFont(boolean isSelected, boolean isPositive) {
		return colored(smallUnitsFont, isSelected, isPositive, SECONDARY_COLOR);
	}

	public TextPaint getSellerNameFont(boolean isSelected) {
		sellerNameFont.setColor(isSelected ? SELECTED_COLOR : SECONDARY_COLOR);
		return sellerNameFont;
	}

	/** The number drawn over the kitchen order icon of a line. */
	public TextPaint getKitchenOrderFont() {
		return kitchenOrderFont;
	}

	/** The number drawn over the kitchen order icon of a modifier. */
	public TextPaint getModifierKitchenOrderFont() {
		return modifierKitchenOrderFont;
	}
}
