/*
 * Draws one list-box row for an Address and reports which part of the row was touched. draw and
 * getButtonAt use the same geometry: the scaled 375 by 75 size, the scaled margin of 10 and the
 * delete bitmap's width. So the icon drawn on the right is exactly where button 1 is hit, and rows
 * with position 0 get neither.
 */
package icg.android.customer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Address;

/**
 * An address of the customer in the list of addresses: the road on the first line, postal code
 * and city on the second. The main address (position 0) is titled as such; the others carry the
 * delete icon, button 1 of the row.
 */
public class ContactAddressListBoxTemplate extends ListBoxItemTemplate {

	/**
	 * The paints are created once, and draw changes only their colours for each row.
	 */
	private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint backgroundPaint = new Paint();
	private final Paint linePaint = new Paint();
	/**
	 * Null when the resource cannot be decoded; then no row shows the icon and getButtonAt always
	 * returns 0.
	 */
	private final Bitmap deleteBitmap;

	public ContactAddressListBoxTemplate(Context context) {
		titlePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		titlePaint.setTextSize(ScreenHelper.getScaled(22));
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(19));
		linePaint.setColor(0xFFDDDDDD);
		deleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_delete);
	}

	@Override
	public int getWidth() {
		return ScreenHelper.getScaled(375);
	}

	@Override
	public int getHeight() {
		return ScreenHelper.getScaled(75);
	}

	@Override
	public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
		if (!(item instanceof Address))
			return;
		Address address = (Address) item;
		int width = getWidth();
		int height = getHeight();
		backgroundPaint.setColor(selected || pressed ? 0xFF70A965 : Color.WHITE);
		// The background stops one pixel short so the separator line below owns the last pixel
		// row.
		canvas.drawRect(0, 0, width, height - 1, backgroundPaint);
		canvas.drawLine(0, height - 1, width, height - 1, linePaint);

		int left = ScreenHelper.getScaled(10);
		// Room left for text: with a scale of 1 and a 32 pixel icon, an address other than the
		// main one gets 375 - 20 - 42 = 313, the main one 355.
		int textWidth = width - left * 2 - (address.position != 0 && deleteBitmap != null ? deleteBitmap.getWidth() + left : 0);

		String title = address.getAddress();
		// A blank road still gives a title: the localized "Address" text for the main address,
		// "..." for the others.
		if (title == null || title.trim().isEmpty())
			title = address.position == 0 ? MsgCloud.getMessage("Address") : "...";
		if (address.getNumber() != null && !address.getNumber().isEmpty())
			title += ", " + address.getNumber();
		titlePaint.setColor(selected || pressed ? Color.WHITE : 0xFF333333);
		// Ellipsized to textWidth so a long title never runs under the delete icon.
		CharSequence titleText = TextUtils.ellipsize(title, titlePaint, textWidth, TextUtils.TruncateAt.END);
		canvas.drawText(titleText, 0, titleText.length(), left, ScreenHelper.getScaled(30), titlePaint);

		textPaint.setColor(selected || pressed ? Color.WHITE : 0xFF777777);
		CharSequence detail = TextUtils.ellipsize(address.getPostalCodeAndCity(), textPaint, textWidth, TextUtils.TruncateAt.END);
		canvas.drawText(detail, 0, detail.length(), left, ScreenHelper.getScaled(60), textPaint);

		if (address.position != 0 && deleteBitmap != null)
			canvas.drawBitmap(deleteBitmap, width - left - deleteBitmap.getWidth(), (height - deleteBitmap.getHeight()) / 2f, null);
	}

	/** The delete icon of an address other than the main one is button 1; the rest of the row is 0. */
	@Override
	public int getButtonAt(Object item, int x, int y) {
		if (!(item instanceof Address) || ((Address) item).position == 0 || deleteBitmap == null)
			return 0;
		int left = ScreenHelper.getScaled(10);
		int iconLeft = getWidth() - left - deleteBitmap.getWidth();
		// The hit area starts one margin left of the icon and runs to the row's right edge; with
		// the numbers above, x from 323 to 375 returns 1.
		return x >= iconLeft - left && x <= getWidth() ? 1 : 0;
	}
}
