/*
 * Draws the common part of a portrait device card: the device image fitted into the header, the
 * name beside it, a thin bottom line, and the delete and test buttons every card shares.
 * Subclasses set the image and name, add rows and move the buttons. The button ids match the
 * landscape card, so both kinds of card report the same codes.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.cloud.messages.MsgCloud;

/**
 * A portrait device card: a header with the device image and name, the rows the subclass stacks
 * from ConstantsView_Vertical.py, and the delete (10001) and test (10000) buttons the subclass
 * places after its last row. A thin line closes the card.
 */
public class ViewDeviceBase_Vertical extends CustomViewerPart {

	/** Id of the printers' button that loads sounds into the printer. */
	private static final int SOUND_BUTTON = 100;

	/** A card whose device has no test clears it; the button then stays hidden. */
	protected boolean isTestButtonVisible = true;

	private final CustomViewerButton deleteButton;
	private final CustomViewerButton testButton;
	private final TextPaint namePaint;
	private final Paint imagePaint;
	private final Paint linePaint;
	private final Rect imageBounds = new Rect();
	private int imageId = 0;
	private String deviceName = "";

	public ViewDeviceBase_Vertical(Context context) {
		super(context);

		namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		namePaint.setTypeface(AppFont.PMedium34.typeface);
		namePaint.setTextSize(AppFont.PMedium34.size);
		namePaint.setColor(0xFF585858);

		imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		linePaint = new Paint();
		linePaint.setColor(0xFFDDDDDD);

		// The delete button is a square as high as the test button, so the two line up in whatever
		// row the subclass places them.
		int size = ConstantsView_Vertical.buttonTestHeight;
		deleteButton = addButton(DELETE_BUTTON_ID, ConstantsView_Vertical.px, ConstantsView_Vertical.py, size, size, DevicesViewer.DELETE_IMAGE);
		testButton = addGreenTestButton(TEST_BUTTON_ID, MsgCloud.getMessage("Test"), ConstantsView_Vertical.pxButtonTest, ConstantsView_Vertical.py,
				ConstantsView_Vertical.buttonTestWidth, ConstantsView_Vertical.buttonTestHeight, ConstantsView_Vertical.buttonFontSize, CustomViewerButton.ButtonFont.poppinsRegular);
	}

	private static final int TEST_BUTTON_ID = ViewDeviceBase.TEST_BUTTON;
	private static final int DELETE_BUTTON_ID = ViewDeviceBase.DELETE_BUTTON;

	public void setImageId(int imageId) {
		this.imageId = imageId;
		invalidate();
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName == null ? "" : deviceName;
		invalidate();
	}

	public CustomViewerButton getDeleteButton() {
		return deleteButton;
	}

	public CustomViewerButton getTestButton() {
		return testButton;
	}

	/**
	 * This base adds no button with id 100, so the button comes from a subclass.
	 */
	public CustomViewerButton getSoundButton() {
		return getButton(SOUND_BUTTON);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		testButton.setVisible(isTestButtonVisible);

		int left = ConstantsView_Vertical.px;
		int top = ConstantsView_Vertical.marginY;
		// The header square ends half a row above the first row: at scale 1, 130 - 20 - 35 = 75.
		int size = ConstantsView_Vertical.py - ConstantsView_Vertical.marginY - ConstantsView_Vertical.dyText / 2;
		Bitmap image = resources == null ? null : resources.getBitmap(imageId);
		int textLeft = left;
		if (image != null) {
			float ratio = Math.min(size / (float) image.getWidth(), size / (float) image.getHeight());
			int width = (int) (image.getWidth() * ratio);
			int height = (int) (image.getHeight() * ratio);
			imageBounds.set(left, top, left + width, top + height);
			canvas.drawBitmap(image, null, imageBounds, imagePaint);
			// Without an image the name starts at px; with one it starts 20 after the image's
			// right edge.
			textLeft = left + width + ScreenHelper.getScaled(20);
		}
		// Adding a third of the text size to the middle of the square puts the baseline so the
		// text looks centred on the image.
		canvas.drawText(deviceName, textLeft, top + size / 2f + namePaint.getTextSize() / 3f, namePaint);

		// The bottom line is at least one pixel high and spans the card, less px on each side.
		canvas.drawRect(left, getHeight() - Math.max(1, ScreenHelper.getScaled(2)), getWidth() - left, getHeight(), linePaint);

		super.onDraw(canvas);
	}
}
