/*
 * Draws the common part of a landscape device card: the scaled device image at the top left, the
 * name below it cut to fit, and the delete and test buttons every card shares. Subclasses set the
 * image and name and add their own fields. Each draw sets the test button's visibility from
 * isTestButtonVisible before anything is painted.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * A landscape device card: the device image and name in the left column, with the test button
 * (10000) under them and the delete button (10001) beside the image; the subclass lays its fields
 * from x 160 on.
 */
public class ViewDeviceBase extends CustomViewerPart {

	public static final int TEST_BUTTON = 10000;
	public static final int DELETE_BUTTON = 10001;

	/** A card whose device has no test clears it; the button then stays hidden. */
	protected boolean isTestButtonVisible = true;

	private final CustomViewerButton deleteButton;
	private final CustomViewerButton testButton;
	private final TextPaint namePaint;
	private final Paint imagePaint;
	private final Rect imageBounds = new Rect();
	private int imageId = 0;
	private String deviceName = "";

	public ViewDeviceBase(Context context) {
		super(context);

		namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		namePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		namePaint.setColor(0xFF555555);
		namePaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 28));

		imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		int size = ScreenHelper.getScaled(40);
		// A 40 square delete button at x 100, y 20 sits beside the image; the test button sits
		// under the name at y 110.
		deleteButton = addButton(DELETE_BUTTON, ScreenHelper.getScaled(100), ScreenHelper.getScaled(20), size, size, DevicesViewer.DELETE_IMAGE);
		testButton = addGreenTestButton(TEST_BUTTON, MsgCloud.getMessage("Test"), ScreenHelper.getScaled(15), ScreenHelper.getScaled(110),
				ScreenHelper.getScaled(125), ScreenHelper.getScaled(36), ScreenHelper.getScaled(18), CustomViewerButton.ButtonFont.segoeCondensed);
	}

	/** The id the viewer registered the device image with (DevicesViewer PRINTER_IMAGE ...). */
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

	@Override
	protected void onDraw(Canvas canvas) {
		testButton.setVisible(isTestButtonVisible);

		// When resources is null or gives no bitmap, only the name is drawn.
		Bitmap image = resources == null ? null : resources.getBitmap(imageId);
		int left = ScreenHelper.getScaled(15);
		int top = ScreenHelper.getScaled(15);
		int size = ScreenHelper.getScaled(70);
		if (image != null) {
			// The image is scaled to fit a 70 square and keeps its shape: at scale 1 a 140 by 70
			// bitmap gives a ratio of 0.5 and is drawn 70 by 35.
			float ratio = Math.min(size / (float) image.getWidth(), size / (float) image.getHeight());
			int width = (int) (image.getWidth() * ratio);
			int height = (int) (image.getHeight() * ratio);
			imageBounds.set(left, top, left + width, top + height);
			canvas.drawBitmap(image, null, imageBounds, imagePaint);
		}
		// Names wider than 140 are cut with an ellipsis at the end.
		String name = TextUtils.ellipsize(deviceName, namePaint, ScreenHelper.getScaled(140), TextUtils.TruncateAt.END).toString();
		// The baseline lies one text size below the 70 square, whatever the image's real height.
		canvas.drawText(name, left, top + size + namePaint.getTextSize(), namePaint);

		// The superclass draws last, so whatever it paints lies over the image and name.
		super.onDraw(canvas);
	}
}
