/*
 * Draws one row of the seller groups list on a canvas. Every row is 420 by 50 scaled pixels: a
 * check or an empty box on the left, the group name ellipsized to fit, and a grey line along the
 * bottom. Items that are not SellerGroup are skipped without drawing anything.
 */
package icg.android.seller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.seller.SellerGroup;

/** A seller group in the groups list: its check (isSelected) and its name. */
public class SellerGroupCheckTemplate extends ListBoxItemTemplate {

	/**
	 * Both bitmaps are loaded once in the constructor and reused for every row drawn.
	 */
	private final Bitmap checkedBitmap;
	private final Bitmap uncheckedBitmap;
	private final TextPaint textPaint;
	private final Paint linePaint;

	public SellerGroupCheckTemplate(Context context) {
		checkedBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.check_selected);
		uncheckedBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.checkbox);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(24));
		textPaint.setColor(0xFF444444);

		linePaint = new Paint();
		linePaint.setColor(0xFFDDDDDD);
	}

	@Override
	public int getWidth() {
		return ScreenHelper.getScaled(420);
	}

	@Override
	public int getHeight() {
		return ScreenHelper.getScaled(50);
	}

	@Override
	public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
		if (!(item instanceof SellerGroup))
			return;
		SellerGroup group = (SellerGroup) item;
		int height = getHeight();

		Bitmap check = group.isSelected ? checkedBitmap : uncheckedBitmap;
		// A missing bitmap is skipped. Otherwise it is centred vertically; for example, a 30-pixel
		// check in a 50-pixel row starts 10 pixels down.
		if (check != null)
			DrawBitmapHelper.drawBitmap(canvas, check, ScreenHelper.getScaled(10), (height - check.getHeight()) / 2, null);

		int textLeft = ScreenHelper.getScaled(60);
		// The name may use the row width minus 60 for the check and 10 on the right, which is 350
		// scaled pixels; longer names end in an ellipsis.
		CharSequence name = TextUtils.ellipsize(group.getName(), textPaint, getWidth() - textLeft - ScreenHelper.getScaled(10), TextUtils.TruncateAt.END);
		// ascent is negative, so taking half of descent plus ascent away from the middle puts the
		// baseline where the text appears vertically centred.
		canvas.drawText(name, 0, name.length(), textLeft, height / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		// The separator is drawn on the last pixel row, height - 1, so it stays inside the row's
		// bounds.
		canvas.drawLine(0, height - 1, getWidth(), height - 1, linePaint);
	}
}
