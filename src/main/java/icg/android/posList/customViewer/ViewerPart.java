package icg.android.posList.customViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * One section of a viewer (a terminal's or a shop's details): a white strip the subclass draws
 * with the helpers here, in the viewer's look. Captions sit on a baseline; their values go in a
 * box 23 scaled points above it, so a field's box and caption share a row. Touches arrive at
 * touchDown, touchUp and touchCancel, in the part's coordinates, and are redrawn after each.
 */
@AndroidEntryPoint
public class ViewerPart extends Hilt_ViewerPart {

	@Inject
	public IConfiguration configuration;

	protected ViewerResources resources;

	private final Paint linePaint;
	private final Paint boxPaint;
	private final Paint imagePaint;
	private final TextPaint textPaint;
	private final RectF rect = new RectF();
	private final Rect bitmapRect = new Rect();

	public ViewerPart(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

		resources = new ViewerResources(context);
	}

	/** The resources the viewer shares among its parts. */
	public void setResources(ViewerResources resources) {
		if (resources != null)
			this.resources = resources;
	}

	//region Touches

	protected void touchDown(int x, int y) {
		// a part without pressable areas ignores touches
	}

	protected void touchUp(int x, int y) {
		// a part without pressable areas ignores touches
	}

	protected void touchCancel() {
		// a part without pressable areas ignores touches
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDown(x, y);
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				touchUp(x, y);
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				touchCancel();
				invalidate();
				return true;
			default:
				return true;
		}
	}
	//endregion

	//region Titles and lines

	/** A title of the section, dark and large. */
	protected void drawSubTitle(Canvas canvas, int x, int y, String text) {
		TextPaint paint = resources.getSegoeLight(ScreenHelper.getScaled(26), 0xFF444444);
		canvas.drawText(text == null ? "" : text, x, y, paint);
	}

	/** The title of a group of fields, in green. */
	protected void drawSubTitle2(Canvas canvas, int x, int y, String text) {
		TextPaint paint = resources.getSegoeCondensed(ScreenHelper.getScaled(22), 0xFF70A965);
		paint.setFakeBoldText(true);
		canvas.drawText(text == null ? "" : text, x, y, paint);
		paint.setFakeBoldText(false);
	}

	protected void drawSubTitleLine(Canvas canvas, int x1, int y1, int x2, int y2) {
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(1)));
		canvas.drawLine(x1, y1, x2, y2, linePaint);
	}

	protected void drawThickLine(Canvas canvas, int x1, int y1, int x2, int y2) {
		linePaint.setColor(0xFFBBBBBB);
		linePaint.setStrokeWidth(Math.max(2, ScreenHelper.getScaled(3)));
		canvas.drawLine(x1, y1, x2, y2, linePaint);
	}

	/** The highlight of a pressed button drawn by the part itself. */
	protected void drawSelectionRect(Canvas canvas, int x, int y, int width, int height) {
		boxPaint.setStyle(Paint.Style.FILL);
		boxPaint.setColor(0x4070A965);
		rect.set(x, y, x + width, y + height);
		float radius = ScreenHelper.getScaled(4);
		canvas.drawRoundRect(rect, radius, radius, boxPaint);
	}
	//endregion

	//region Fields

	/** The caption of a field, on its baseline; lighter while the field is disabled. */
	protected void drawEditLabel(Canvas canvas, int x, int y, String caption, boolean isEnabled) {
		TextPaint paint = resources.getSegoeCondensed(ScreenHelper.getScaled(20), isEnabled ? 0xFF666666 : 0xFFBBBBBB);
		canvas.drawText(caption == null ? "" : caption, x, y, paint);
	}

	/**
	 * A field's value box with its edit button and check, as the field says.
	 */
	protected void drawEdit(Canvas canvas, ViewerField field) {
		int top = field.py - ScreenHelper.getScaled(23);
		drawEdit(canvas, field.px, top, field.width, field.height, field.value, field.alignment, field.isPressed, field.isEnabled);

		if (field.buttonImage != null) {
			int buttonLeft = field.px + field.width;
			int buttonWidth = ScreenHelper.getScaled(60);
			if (field.isButtonPressed)
				drawSelectionRect(canvas, buttonLeft, top, buttonWidth, field.height);
			imagePaint.setAlpha(field.isEnabled ? 255 : 80);
			int size = Math.min(buttonWidth, field.height) * 3 / 4;
			int left = buttonLeft + (buttonWidth - size) / 2;
			int imageTop = top + (field.height - size) / 2;
			bitmapRect.set(left, imageTop, left + size, imageTop + size);
			canvas.drawBitmap(field.buttonImage, null, bitmapRect, imagePaint);
			imagePaint.setAlpha(255);
		}

		if (field.hasCheck)
			drawCheck(canvas, field.pxCheck, field.pyCheck, field.booleanValue);
	}

	protected void drawEdit(Canvas canvas, int x, int y, int width, int height, String text, Layout.Alignment alignment, boolean isPressed, boolean isEnabled) {
		ViewerResources.ColorStyle style = !isEnabled ? ViewerResources.ColorStyle.disabled
				: isPressed ? ViewerResources.ColorStyle.pressed : ViewerResources.ColorStyle.normal;
		drawEdit(canvas, x, y, width, height, text, alignment, isPressed, isEnabled, style);
	}

	/**
	 * A value box in the given colour style; a green box writes its text in white.
	 */
	protected void drawEdit(Canvas canvas, int x, int y, int width, int height, String text, Layout.Alignment alignment, boolean isPressed, boolean isEnabled, ViewerResources.ColorStyle style) {
		drawBox(canvas, x, y, width, height, ViewerResources.getFillColor(style), ViewerResources.getStrokeColor(style));

		int textColor = style == ViewerResources.ColorStyle.green ? Color.WHITE : (isEnabled ? 0xFF333333 : 0xFFAAAAAA);
		drawBoxText(canvas, x, y, width, height, text, alignment, textColor);
	}

	/**
	 * A value box in a colour of its own (a kitchen state): filled with the colour, its text in
	 * white, while isOn; a normal box otherwise.
	 */
	protected void drawEdit(Canvas canvas, int x, int y, int width, int height, String text, Layout.Alignment alignment, boolean isOn, boolean isEnabled, int color) {
		if (!isOn) {
			drawEdit(canvas, x, y, width, height, text, alignment, false, isEnabled);
			return;
		}
		drawBox(canvas, x, y, width, height, color, color);
		drawBoxText(canvas, x, y, width, height, text, alignment, isEnabled ? Color.WHITE : 0xFFDDDDDD);
	}

	/** A box filled with a colour (a colour field). */
	protected void drawEdit(Canvas canvas, int x, int y, int width, int height, int color) {
		drawBox(canvas, x, y, width, height, Color.WHITE, ViewerResources.getStrokeColor(ViewerResources.ColorStyle.normal));
		int inset = ScreenHelper.getScaled(4);
		boxPaint.setStyle(Paint.Style.FILL);
		boxPaint.setColor(color);
		canvas.drawRect(x + inset, y + inset, x + width - inset, y + height - inset, boxPaint);
	}

	/** A value box whose text shows as dots. */
	protected void drawEditPassword(Canvas canvas, int x, int y, int width, int height, String text, Layout.Alignment alignment, boolean isPressed, boolean isEnabled) {
		int length = text == null ? 0 : text.length();
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i < length; i++)
			dots.append('\u2022');
		drawEdit(canvas, x, y, width, height, dots.toString(), alignment, isPressed, isEnabled);
	}

	protected void drawCheck(Canvas canvas, int x, int y, boolean isChecked) {
		Bitmap bitmap = resources.getBitmap(isChecked ? ViewerResources.BitmapType.check : ViewerResources.BitmapType.uncheck);
		int size = ScreenHelper.getScaled(30);
		if (bitmap != null) {
			bitmapRect.set(x, y, x + size, y + size);
			canvas.drawBitmap(bitmap, null, bitmapRect, imagePaint);
		} else {
			drawBox(canvas, x, y, size, size, isChecked ? 0xFF70A965 : Color.WHITE, 0xFF999999);
		}
	}

	/**
	 * An image in a box: framed, the image fits inside a bordered box (an image field); otherwise
	 * it is drawn as an icon of that size.
	 */
	protected void drawImageButton(Canvas canvas, int x, int y, int width, int height, Bitmap bitmap, boolean isFramed) {
		if (isFramed)
			drawBox(canvas, x, y, width, height, 0xFFF7F7F7, 0xFFCCCCCC);
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
			return;
		int inset = isFramed ? ScreenHelper.getScaled(4) : 0;
		float ratio = Math.min((width - 2f * inset) / bitmap.getWidth(), (height - 2f * inset) / bitmap.getHeight());
		int imageWidth = (int) (bitmap.getWidth() * ratio);
		int imageHeight = (int) (bitmap.getHeight() * ratio);
		int left = x + (width - imageWidth) / 2;
		int top = y + (height - imageHeight) / 2;
		bitmapRect.set(left, top, left + imageWidth, top + imageHeight);
		canvas.drawBitmap(bitmap, null, bitmapRect, imagePaint);
	}
	//endregion

	private void drawBox(Canvas canvas, int x, int y, int width, int height, int fillColor, int strokeColor) {
		float radius = ScreenHelper.getScaled(3);
		rect.set(x, y, x + width, y + height);
		boxPaint.setStyle(Paint.Style.FILL);
		boxPaint.setColor(fillColor);
		canvas.drawRoundRect(rect, radius, radius, boxPaint);
		boxPaint.setStyle(Paint.Style.STROKE);
		boxPaint.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(1)));
		boxPaint.setColor(strokeColor);
		canvas.drawRoundRect(rect, radius, radius, boxPaint);
	}

	private void drawBoxText(Canvas canvas, int x, int y, int width, int height, String text, Layout.Alignment alignment, int color) {
		if (text == null || text.isEmpty())
			return;
		textPaint.setTypeface(resources.getSegoeCondensed(ScreenHelper.getScaled(20), color).getTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(20));
		textPaint.setColor(color);
		int padding = ScreenHelper.getScaled(6);
		CharSequence shown = TextUtils.ellipsize(text, textPaint, Math.max(0, width - 2 * padding), TextUtils.TruncateAt.END);
		float baseline = y + height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		float textWidth = textPaint.measureText(shown, 0, shown.length());
		float textX;
		if (alignment == Layout.Alignment.ALIGN_OPPOSITE)
			textX = x + width - padding - textWidth;
		else if (alignment == Layout.Alignment.ALIGN_CENTER)
			textX = x + (width - textWidth) / 2;
		else
			textX = x + padding;
		canvas.drawText(shown, 0, shown.length(), textX, baseline, textPaint);
	}
}
