/*
 * A card view of fixed size: onMeasure reports the size computed in the constructor, the photo is
 * fitted in the square photoArea at the top and the name is drawn below it. setImage computes
 * imageRect, and each setter that changes the minimum size, the active flag or the photo calls
 * resetSelection, which recentres the selection and repaints. While active, onTouchEvent chooses
 * on down between moving and resizing, moveSelection and resizeSelection keep the selection in
 * imageRect, and cutActualSelectedArea maps it back from view coordinates to photo pixels.
 */
package icg.android.imageselection.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * A photo on a white card with its name under it. With the selection area active, a frame over
 * the photo marks the part to keep: dragging inside it moves it, dragging its bottom right corner
 * resizes it, never under the minimum size and keeping the proportion of that minimum.
 */
public class ImageEditor extends View {

	private final Paint cardPaint;
	private final Paint imagePaint;
	private final Paint shadePaint;
	private final Paint selectionPaint;
	private final Paint handlePaint;
	private final TextPaint namePaint;

	/**
	 * Card size, padding and handle size in pixels, fixed at construction from the screen
	 * orientation.
	 */
	private final int width;
	private final int height;
	private final int padding;
	private final int handleSize;
	/**
	 * Square at the top of the card where the photo is fitted; the name goes in the strip that
	 * height adds below it.
	 */
	private final RectF photoArea = new RectF();
	/**
	 * Where the photo is drawn, in view coordinates; empty without a usable photo, which also
	 * empties the selection.
	 */
	private final RectF imageRect = new RectF();
	/**
	 * Selection in view coordinates, kept inside imageRect by resetSelection, moveSelection and
	 * resizeSelection.
	 */
	private final RectF selection = new RectF();

	private Bitmap image;
	private String imageName = "";
	private boolean isSelectionAreaActive = false;
	private int minWidth;
	private int minHeight;
	/**
	 * Gesture state chosen on ACTION_DOWN and used by the moves that follow; lastX and lastY give
	 * each move's delta.
	 */
	private boolean isMoving = false;
	private boolean isResizing = false;
	private float lastX, lastY;

	public ImageEditor(Context context) {
		super(context);

		width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 380 : 560);
		height = width + ScreenHelper.getScaled(60);
		padding = ScreenHelper.getScaled(15);
		handleSize = ScreenHelper.getScaled(30);
		minWidth = ScreenHelper.getScaled(100);
		minHeight = ScreenHelper.getScaled(100);
		photoArea.set(padding, padding, width - padding, width - padding);

		cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cardPaint.setColor(Color.WHITE);
		cardPaint.setShadowLayer(ScreenHelper.getScaled(6), 0, ScreenHelper.getScaled(2), 0x50000000);
		// Software layer so the card paint's shadow layer is drawn, which hardware rendering does
		// not do for shapes on older Android versions.
		setLayerType(LAYER_TYPE_SOFTWARE, cardPaint);

		imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

		shadePaint = new Paint();
		shadePaint.setColor(0x80000000);

		selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectionPaint.setStyle(Paint.Style.STROKE);
		selectionPaint.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(2)));
		selectionPaint.setColor(0xFF70A965);

		handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		handlePaint.setColor(0xFF70A965);

		namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		namePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		namePaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 28));
		namePaint.setColor(0xFF555555);
		namePaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Minimum selection height in pixels. */
	public void setMinHeight(int minHeight) {
		// Kept at least 1 so the ratio minWidth / minHeight never divides by zero.
		this.minHeight = Math.max(1, minHeight);
		resetSelection();
	}

	/** Minimum selection width in pixels. */
	public void setMinWidth(int minWidth) {
		this.minWidth = Math.max(1, minWidth);
		resetSelection();
	}

	public void setSelectionAreaActive(boolean active) {
		this.isSelectionAreaActive = active;
		resetSelection();
	}

	public void setImageName(String imageName) {
		this.imageName = imageName == null ? "" : imageName;
		invalidate();
	}

	/**
	 * The photo is fitted in the card keeping its proportion; the selection starts as the largest
	 * area of the minimum's proportion, centred on it.
	 */
	public void setImage(Bitmap image) {
		this.image = image;
		if (image != null && image.getWidth() > 0 && image.getHeight() > 0) {
			// Scale to fit: a 1000x500 photo in a 350 px square gets 0.35, so it is drawn 350x175,
			// 87.5 px below the top of the square.
			float scale = Math.min(photoArea.width() / image.getWidth(), photoArea.height() / image.getHeight());
			float imageWidth = image.getWidth() * scale;
			float imageHeight = image.getHeight() * scale;
			float left = photoArea.centerX() - imageWidth / 2;
			float top = photoArea.centerY() - imageHeight / 2;
			imageRect.set(left, top, left + imageWidth, top + imageHeight);
		} else {
			imageRect.setEmpty();
		}
		resetSelection();
	}

	private void resetSelection() {
		if (imageRect.isEmpty()) {
			selection.setEmpty();
		} else {
			// Largest rectangle of the minimum's proportion in imageRect: with ratio 1 in a
			// 350x175 photo the width is min(350, 175), giving a centred 175x175 square.
			float ratio = (float) minWidth / minHeight;
			float selectionWidth = Math.min(imageRect.width(), imageRect.height() * ratio);
			float selectionHeight = selectionWidth / ratio;
			selection.set(imageRect.centerX() - selectionWidth / 2, imageRect.centerY() - selectionHeight / 2,
					imageRect.centerX() + selectionWidth / 2, imageRect.centerY() + selectionHeight / 2);
		}
		invalidate();
	}

	/**
	 * The selected part of the photo at the photo's own resolution; the whole photo when no
	 * selection is active; null without a photo.
	 */
	public Bitmap cutActualSelectedArea() {
		if (image == null || imageRect.isEmpty())
			return null;
		if (!isSelectionAreaActive)
			return image;

		// One scale serves both axes because imageRect keeps the photo's proportion: a 1000 px
		// wide photo shown 350 wide gives about 2.857 photo pixels per view pixel.
		float scale = image.getWidth() / imageRect.width();
		int x = Math.max(0, Math.round((selection.left - imageRect.left) * scale));
		int y = Math.max(0, Math.round((selection.top - imageRect.top) * scale));
		// Rounding can reach a pixel past the photo's edge, so the sizes are clamped to what
		// remains after x and y, as Bitmap.createBitmap needs.
		int cutWidth = Math.min(image.getWidth() - x, Math.round(selection.width() * scale));
		int cutHeight = Math.min(image.getHeight() - y, Math.round(selection.height() * scale));
		if (cutWidth <= 0 || cutHeight <= 0)
			return null;
		return Bitmap.createBitmap(image, x, y, cutWidth, cutHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; the card always takes its own fixed size.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = ScreenHelper.getScaled(4);
		canvas.drawRect(inset, inset, width - inset, height - inset, cardPaint);

		if (image != null && !imageRect.isEmpty()) {
			canvas.drawBitmap(image, null, imageRect, imagePaint);

			if (isSelectionAreaActive && !selection.isEmpty()) {
				// Four bands shade the photo around the selection: above, below, then left and
				// right of it.
				canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, selection.top, shadePaint);
				canvas.drawRect(imageRect.left, selection.bottom, imageRect.right, imageRect.bottom, shadePaint);
				canvas.drawRect(imageRect.left, selection.top, selection.left, selection.bottom, shadePaint);
				canvas.drawRect(selection.right, selection.top, imageRect.right, selection.bottom, shadePaint);
				canvas.drawRect(selection, selectionPaint);
				// The handle is a square centred on the bottom right corner, half as wide as the
				// zone where a touch starts a resize.
				canvas.drawRect(selection.right - handleSize / 2f, selection.bottom - handleSize / 2f,
						selection.right + handleSize / 2f, selection.bottom + handleSize / 2f, handlePaint);
			}
		}

		String name = TextUtils.ellipsize(imageName, namePaint, width - 2 * padding, TextUtils.TruncateAt.MIDDLE).toString();
		// The name's baseline sits 30 scaled pixels under the photo square, inside the strip below
		// it.
		canvas.drawText(name, width / 2f, width + ScreenHelper.getScaled(30), namePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Not consuming the down lets touches pass on while no selection is shown.
		if (!isSelectionAreaActive || selection.isEmpty())
			return false;

		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Rect handle = new Rect((int) (selection.right - handleSize), (int) (selection.bottom - handleSize),
						(int) (selection.right + handleSize), (int) (selection.bottom + handleSize));
				// The resize zone, twice the handle's size around the corner, is checked first, so
				// a touch at the corner resizes rather than moves.
				isResizing = handle.contains((int) x, (int) y);
				isMoving = !isResizing && selection.contains(x, y);
				lastX = x;
				lastY = y;
				// A down outside both zones is not consumed, so the rest of that gesture is not
				// delivered to this view.
				return isResizing || isMoving;
			case MotionEvent.ACTION_MOVE:
				if (isMoving)
					moveSelection(x - lastX, y - lastY);
				else if (isResizing)
					resizeSelection(x);
				lastX = x;
				lastY = y;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isMoving = false;
				isResizing = false;
				return true;
			default:
				return true;
		}
	}

	private void moveSelection(float dx, float dy) {
		// Clamps the delta so no edge crosses imageRect: with 10 px left of the selection, a drag
		// of -25 moves it by -10.
		dx = Math.max(imageRect.left - selection.left, Math.min(imageRect.right - selection.right, dx));
		dy = Math.max(imageRect.top - selection.top, Math.min(imageRect.bottom - selection.bottom, dy));
		selection.offset(dx, dy);
	}

	/**
	 * The corner follows the finger's x; the height keeps the minimum's proportion, and both stay
	 * inside the photo.
	 */
	private void resizeSelection(float x) {
		float ratio = (float) minWidth / minHeight;
		// Largest width that keeps the right edge and, through the ratio, the bottom edge inside
		// the photo, with the top left corner fixed.
		float maxWidth = Math.min(imageRect.right - selection.left, (imageRect.bottom - selection.top) * ratio);
		// When less room than minWidth is left, the minimum gives way to it: ratio 1 with the
		// selection's left 50 px from the photo's right edge and minWidth 100 allows a width of
		// only 50.
		float minimum = Math.min(minWidth, maxWidth);
		float newWidth = Math.max(minimum, Math.min(maxWidth, x - selection.left));
		selection.right = selection.left + newWidth;
		selection.bottom = selection.top + newWidth / ratio;
	}
}
