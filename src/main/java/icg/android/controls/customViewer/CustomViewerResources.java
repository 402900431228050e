/*
 * Owns the paints and bitmaps that every item of a custom viewer draws with. Each getter returns
 * the same Paint object on every call, and items set colour, size or typeface on it themselves, so
 * a value one item leaves stays until another item changes it. Bitmaps are stored by integer id,
 * and getBitmap returns null for an id that was never added. getTypeface maps the font enum names
 * of labels and editions to typefaces.
 */
package icg.android.controls.customViewer;

import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

import java.util.HashMap;

/**
 * What the parts of a CustomViewer share to draw: bitmaps by id, paints for lines and boxes,
 * and the text paint.
 */
public class CustomViewerResources {
	public static final int LINE_SOLID = 0;
	public static final int LINE_DASHED = 1;

	/**
	 * Adding an existing id again replaces its bitmap.
	 */
	private final HashMap<Integer, Bitmap> bitmaps = new HashMap<>();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint boxFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint boxStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

	public CustomViewerResources() {
		linePaint.setStyle(Paint.Style.STROKE);
		boxFill.setStyle(Paint.Style.FILL);
		boxStroke.setStyle(Paint.Style.STROKE);
		boxStroke.setColor(0xFFCCCCCC);
		// At least 1 pixel wide, even when scaling rounds the width down to 0.
		boxStroke.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(1)));
	}

	public void addBitmap(int id, Bitmap bitmap) {
		bitmaps.put(id, bitmap);
	}

	public Bitmap getBitmap(int id) {
		return bitmaps.get(id);
	}

	/** A paint for lines: LINE_SOLID or LINE_DASHED, in the colour. */
	public Paint getLinePaint(int lineStyle, int color) {
		linePaint.setColor(color);
		linePaint.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(1)));
		// A dashed style gets a new scaled 4-on, 4-off effect each time; a solid style clears the
		// effect, so an earlier dash does not carry over.
		linePaint.setPathEffect(lineStyle == LINE_DASHED ? new DashPathEffect(new float[]{ScreenHelper.getScaled(4), ScreenHelper.getScaled(4)}, 0) : null);
		return linePaint;
	}

	public Paint getBoxFill() {
		return boxFill;
	}

	public Paint getBoxStroke() {
		return boxStroke;
	}

	public Paint getImagePaint() {
		return imagePaint;
	}

	public TextPaint getTextPaint() {
		return textPaint;
	}

	static Typeface getTypeface(String font) {
		switch (font) {
			case "segoeLight": return CustomTypeFace.getSegoeLightTypeface();
			case "droid": return CustomTypeFace.getDroidSansTypeface();
			case "bebas": return CustomTypeFace.getBebasTypeface();
			case "poppinsRegular": return CustomTypeFace.getPoppinsRegularTypeFace();
			case "poppinsMedium": return CustomTypeFace.getPoppinsMediumTypeFace();
			// Covers segoeCondensed and any other name.
			default: return CustomTypeFace.getSegoeCondensedTypeface();
		}
	}
}
