/*
 * Draws the line being typed from the DocumentLine given to setDataContext: a touched background,
 * the units followed by x, the price unless it is zero, and a delete icon at the right. Nothing is
 * drawn until a line is set. A press that starts and ends on the icon sends DELETE_EDITING_LINE to
 * the parent receipt.
 */
package icg.android.document.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * The line being typed at the foot of the receipt, before its product is chosen: the units and
 * the price typed so far. Its delete button drops it (ReceiptViewer.DELETE_EDITING_LINE).
 */
public class ReceiptEditingLine extends ReceiptPart {

	private DocumentLine dataContext;
	private final Bitmap deleteBitmap;
	private final Rect deleteBounds = new Rect();
	private boolean isDeletePressed = false;

	public ReceiptEditingLine(Context context, ReceiptResources resources) {
		super(context, resources);
		deleteBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_delete);
	}

	public void setDataContext(DocumentLine line) {
		this.dataContext = line;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (dataContext == null)
			return;
		int padding = ScreenHelper.getScaled(10);
		resources.getTouchedBackground().setBounds(leftMargin + padding / 5, padding / 5, getWidth() - padding / 5, getHeight() - padding / 5);
		resources.getTouchedBackground().draw(canvas);

		// The delete button is a square as tall as the row less two paddings, at the right edge.
		// For example, height 60 and padding 10 give a 40 px square from x = width - 50 to width -
		// 10. It is laid out only here, so before the first draw its touch area is empty.
		int size = getHeight() - 2 * padding;
		deleteBounds.set(getWidth() - padding - size, padding, getWidth() - padding, padding + size);
		if (deleteBitmap != null)
			canvas.drawBitmap(deleteBitmap, deleteBounds.centerX() - deleteBitmap.getWidth() / 2f, deleteBounds.centerY() - deleteBitmap.getHeight() / 2f, null);

		float middle = getHeight() / 2f;
		// Zero units count as positive for the fonts. Zero units show no text; any other value
		// shows three decimals followed by x.
		boolean positive = dataContext.getUnits() >= 0;
		TextPaint units = resources.getUnitsFont(isDeletePressed, positive);
		String unitsText = dataContext.getUnits() == 0 ? "" : DecimalUtils.getAmountAsString(BigDecimal.valueOf(dataContext.getUnits()), 3, false) + " x";
		canvas.drawText(unitsText, leftMargin + padding, middle - (units.descent() + units.ascent()) / 2, units);

		BigDecimal price = dataContext.getPrice();
		// A null or zero price is left out. Otherwise it is cut to half the row width and drawn at
		// one padding left of the delete button, aligned as the amount font sets.
		if (price != null && price.compareTo(BigDecimal.ZERO) != 0) {
			TextPaint amount = resources.getAmountFont(false, positive);
			CharSequence priceText = TextUtils.ellipsize(DecimalUtils.getAmountAsString(price, 2), amount, getWidth() / 2f, TextUtils.TruncateAt.END);
			canvas.drawText(priceText, 0, priceText.length(), deleteBounds.left - padding, middle - (amount.descent() + amount.ascent()) / 2, amount);
		}
		canvas.drawLine(padding, getHeight() - 1, getWidth() - padding, getHeight() - 1, resources.getLineSeparatorPaint());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down must land on the delete button and up must land on it too, so sliding off before
		// lifting cancels the delete.
		boolean onDelete = deleteBounds.contains((int) event.getX(), (int) event.getY());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isDeletePressed = onDelete;
				break;
			case MotionEvent.ACTION_UP:
				if (isDeletePressed && onDelete && parent != null)
					parent.sendReceiptButtonClick(ReceiptViewer.DELETE_EDITING_LINE);
				isDeletePressed = false;
				performClick();
				break;
			case MotionEvent.ACTION_CANCEL:
				isDeletePressed = false;
				break;
		}
		invalidate();
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
