/*
 * Loads the viewer's five bitmaps and builds two text paints and two rectangle drawables, all
 * once, in the constructor. The getters then hand out those same objects after setting their size
 * or colour for the request. ColorStyle is turned into a fill and a stroke colour by two fixed
 * switches. Any getter on a paint or shape returns the shared object, so its earlier settings stay
 * only until the next call on it.
 */
package icg.android.posList.customViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * What the parts of a viewer share to draw: their bitmaps, text paints in the viewer's fonts and
 * rectangle shapes in the viewer's colours. Paints and shapes are reused, so a caller sets them up
 * and draws with them before asking for the next one.
 */
public class ViewerResources {

	public enum BitmapType { pos, edit, delete, check, uncheck }

	public enum ColorStyle { normal, pressed, green, disabled }

	/**
	 * Filled in the constructor with one entry for each of the five BitmapType values, so
	 * getBitmap finds every type.
	 */
	private final Map<BitmapType, Bitmap> bitmaps = new EnumMap<>(BitmapType.class);
	private final TextPaint segoeCondensed;
	private final TextPaint segoeLight;
	private final ShapeDrawable rectangleFill;
	private final ShapeDrawable rectangleStroke;

	public ViewerResources(Context context) {
		// The terminal image sits left of the header title, which starts 50 further on.
		bitmaps.put(BitmapType.pos, Bitmap.createScaledBitmap(ImageLibrary.INSTANCE.getImage(context, R.drawable.config_terminal),
				ScreenHelper.getScaled(40), ScreenHelper.getScaled(40), true));
		// Unlike the terminal image, this icon and the three below are kept at whatever size the
		// image library returns.
		bitmaps.put(BitmapType.edit, ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_edit));
		bitmaps.put(BitmapType.delete, ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_delete2));
		bitmaps.put(BitmapType.check, ImageLibrary.INSTANCE.getImage(context, R.drawable.check_selected));
		bitmaps.put(BitmapType.uncheck, ImageLibrary.INSTANCE.getImage(context, R.drawable.checkbox));

		segoeCondensed = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		segoeCondensed.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		segoeLight = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		segoeLight.setTypeface(CustomTypeFace.getSegoeLightTypeface());

		rectangleFill = new ShapeDrawable(new RectShape());
		rectangleFill.getPaint().setStyle(Paint.Style.FILL);
		rectangleStroke = new ShapeDrawable(new RectShape());
		rectangleStroke.getPaint().setStyle(Paint.Style.STROKE);
		// The width is at least one pixel even when the scaled value of 2 comes out as 0, so the
		// border is still drawn.
		rectangleStroke.getPaint().setStrokeWidth(Math.max(1, ScreenHelper.getScaled(2)));
	}

	public Bitmap getBitmap(BitmapType type) {
		return bitmaps.get(type);
	}

	/** Left aligned, of the size and colour given. */
	public TextPaint getSegoeCondensed(int size, int color) {
		return setUp(segoeCondensed, size, color);
	}

	public TextPaint getSegoeLight(int size, int color) {
		return setUp(segoeLight, size, color);
	}

	/**
	 * Alignment and fake bold are reset on every call, so a caller that changed them on the shared
	 * paint does not pass those changes to the next caller.
	 */
	private static TextPaint setUp(TextPaint paint, int size, int color) {
		paint.setTextSize(size);
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setFakeBoldText(false);
		return paint;
	}

	/**
	 * Only the colour changes; the bounds stay as the last caller set them, so a caller sets
	 * bounds before drawing.
	 */
	public ShapeDrawable getRectangleFill(int color) {
		rectangleFill.getPaint().setColor(color);
		return rectangleFill;
	}

	public ShapeDrawable getRectangleFill(ColorStyle style) {
		return getRectangleFill(getFillColor(style));
	}

	public ShapeDrawable getRectangleStroke(ColorStyle style) {
		rectangleStroke.getPaint().setColor(getStrokeColor(style));
		return rectangleStroke;
	}

	/**
	 * Example: green gives a fill of 0xFF70A965, the same as its stroke, so a green rectangle
	 * shows no separate border; normal, like any style not listed, falls to default, giving a
	 * white fill and a 0xFFBBBBBB stroke.
	 */
	public static int getFillColor(ColorStyle style) {
		switch (style) {
			case pressed:
				return 0xFFD9ECD5;
			case green:
				return 0xFF70A965;
			case disabled:
				return 0xFFF2F2F2;
			default:
				return 0xFFFFFFFF;
		}
	}

	/**
	 * pressed and green fall through to one stroke colour, so the two styles differ only in their
	 * fill.
	 */
	public static int getStrokeColor(ColorStyle style) {
		switch (style) {
			case pressed:
			case green:
				return 0xFF70A965;
			case disabled:
				return 0xFFDDDDDD;
			default:
				return 0xFFBBBBBB;
		}
	}
}
