package icg.android.posList.posViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageutil.ImageUtil;
import icg.android.posList.customViewer.ViewerField;
import icg.android.posList.customViewer.ViewerPart;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.ImageBaseConfiguration;

import java.io.File;
import java.util.List;

/**
 * What the kiosk configuration parts share: the sizes of their rows and image fields, the image
 * tiles with their trash and edit buttons, and the cover (an image, an image sequence or a video,
 * as its mode says).
 */
public class PosImageBaseConfiguration extends ViewerPart {

	protected static final int COVER_MODE_IMAGE = 100000;
	protected static final int COVER_MODE_IMAGE_SEQUENCE = 100001;
	protected static final int COVER_MODE_VIDEO = 100002;

	protected final int TITLE_LABEL_HEIGHT = ScreenHelper.getScaled(50);
	protected final int STANDARD_EDITION_HEIGHT = ScreenHelper.getScaled(38);
	protected final int IMAGE_FIELD_SIZE = ScreenHelper.getScaled(220);

	private final Bitmap editBitmap;
	private final Bitmap trashBitmap;

	public PosImageBaseConfiguration(Context context) {
		super(context);
		editBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_edit);
		trashBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_delete2);
	}

	/**
	 * An image field: its caption, the expected size under it, the image tile, and the trash and
	 * edit buttons where their bounds are given.
	 */
	protected void drawImageButton(Canvas canvas, ViewerField field, String format, Rect trashBounds, Rect editBounds) {
		drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
		drawEditLabel(canvas, field.pxLabel, field.py + STANDARD_EDITION_HEIGHT, format, field.isEnabled);
		drawImageTile(canvas, field, trashBounds, editBounds);
	}

	/**
	 * As above, with a second caption line (what the screen shows) before the size.
	 */
	protected void drawImageButton(Canvas canvas, ViewerField field, String subCaption, String format, Rect trashBounds, Rect editBounds) {
		drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
		drawEditLabel(canvas, field.pxLabel, field.py + STANDARD_EDITION_HEIGHT, subCaption, field.isEnabled);
		drawEditLabel(canvas, field.pxLabel, field.py + 2 * STANDARD_EDITION_HEIGHT, format, field.isEnabled);
		drawImageTile(canvas, field, trashBounds, editBounds);
	}

	/** The edit button of a tile, at the given place and size. */
	protected void drawImageButton(Canvas canvas, int x, int y, int width, int height) {
		drawImageButton(canvas, x, y, width, height, editBitmap, false);
	}

	private void drawImageTile(Canvas canvas, ViewerField field, Rect trashBounds, Rect editBounds) {
		drawImageButton(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, field.bitmapValue, true);
		int buttonSize = ScreenHelper.getScaled(60);
		if (trashBounds != null && field.bitmapValue != null)
			drawImageButton(canvas, trashBounds.left, trashBounds.top, buttonSize, buttonSize, trashBitmap, false);
		if (editBounds != null)
			drawImageButton(canvas, editBounds.left, editBounds.top, buttonSize, buttonSize, editBitmap, false);
	}

	/** The image scaled to the image field; null without one. */
	protected Bitmap getBitmapValue(byte[] image) {
		if (image == null || image.length == 0)
			return null;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
		int sampleSize = 1;
		while (bounds.outWidth / (sampleSize * 2) >= IMAGE_FIELD_SIZE && bounds.outHeight / (sampleSize * 2) >= IMAGE_FIELD_SIZE)
			sampleSize *= 2;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(image, 0, image.length, options);
	}

	/**
	 * The cover's picture: the first image of a sequence, a frame of the video, or the image.
	 */
	protected Bitmap getCoverBitmapValue(ImageBaseConfiguration configuration) {
		if (configuration.coverMode == COVER_MODE_IMAGE_SEQUENCE) {
			List<String> sequence = configuration.getCoverImageSequence();
			if (sequence != null && !sequence.isEmpty()) {
				File first = new File(sequence.get(0));
				if (first.exists())
					return ImageUtil.getScaledBitmap(first, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);
			}
			return null;
		}
		if (configuration.coverMode == COVER_MODE_VIDEO) {
			if (configuration.coverVideo == null || configuration.coverVideo.isEmpty() || !new File(configuration.coverVideo).exists())
				return null;
			return ThumbnailUtils.createVideoThumbnail(configuration.coverVideo, MediaStore.Video.Thumbnails.MINI_KIND);
		}
		return getBitmapValue(configuration.coverImage);
	}

	protected String getCoverModeLiteral(int coverMode) {
		switch (coverMode) {
			case COVER_MODE_IMAGE_SEQUENCE:
				return MsgCloud.getMessage("ImageSequence");
			case COVER_MODE_VIDEO:
				return MsgCloud.getMessage("Video");
			default:
				return MsgCloud.getMessage("Image");
		}
	}
}
