/*
 * Draws the receipt's button for taking up a sale on hold: an optional icon, the localized
 * SalesOnHold text and a bottom separator, with the selected background while pressed. Lifting a
 * finger after a press sends GET_DOCUMENT_ONHOLD to the parent receipt.
 */
package icg.android.document.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The button an empty receipt shows to take up a sale on hold
 * (ReceiptViewer.GET_DOCUMENT_ONHOLD).
 */
public class ReceiptButtonOnHold extends ReceiptPart {

	private final Bitmap image;
	/**
	 * True between a down and its up or cancel; it switches both the background and the text font
	 * to their pressed look.
	 */
	private boolean isPressed = false;

	public ReceiptButtonOnHold(Context context, ReceiptResources resources) {
		super(context, resources);
		image = ImageLibrary.INSTANCE.getImage(context, R.drawable.onhold);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int padding = ScreenHelper.getScaled(10);
		if (isPressed) {
			resources.getSelectedBackground().setBounds(padding, padding / 2, getWidth() - padding, getHeight() - padding / 2);
			resources.getSelectedBackground().draw(canvas);
		}
		int textLeft = padding * 2;
		// Without the image the text starts at two paddings; with it, the text moves right by the
		// image width plus one padding.
		if (image != null) {
			canvas.drawBitmap(image, textLeft, (getHeight() - image.getHeight()) / 2f, null);
			textLeft += image.getWidth() + padding;
		}
		TextPaint text = resources.getDescriptionFont(isPressed);
		text.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(MsgCloud.getMessage("SalesOnHold"), textLeft, getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
		canvas.drawLine(padding, getHeight() - 1, getWidth() - padding, getHeight() - 1, resources.getLineSeparatorPaint());
	}

	/**
	 * The click is sent on up wherever the finger is lifted, as long as the gesture began with a
	 * down here; a cancel drops it. Returning true keeps every event of the gesture coming to this
	 * view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				break;
			case MotionEvent.ACTION_UP:
				if (isPressed && parent != null)
					parent.sendReceiptButtonClick(ReceiptViewer.GET_DOCUMENT_ONHOLD);
				isPressed = false;
				performClick();
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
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
