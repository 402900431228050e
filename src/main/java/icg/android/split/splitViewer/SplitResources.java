/*
 * Builds every paint, font, ribbon bitmap, button and background the split screen draws with once,
 * at construction, and hands out the same instances through its getters on every call. Ribbons and
 * backgrounds are made in code from colours and sizes scaled by ScreenHelper, and the buttons are
 * nine-patches loaded through ImageLibrary. Because these objects are shared, whoever draws with
 * one sets what it needs (text size, alignment, colour, drawable bounds) right before using it.
 */
package icg.android.split.splitViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

/**
 * Paints, fonts, backgrounds and buttons shared by every document, header, footer and line of the
 * split screen. The fonts are shared paints: whoever draws sets their size, colour and alignment.
 */
public class SplitResources {

	/** Country of the shop; some headers are worded for one country. Never null. */
	public String countryIsoCode = "";

	private final TextPaint segoeCondensedFont, droidFont;
	private final Paint dotLinePaint;
	private final Bitmap ribbon, redRibbon;
	private final NinePatchDrawable redButton, redButtonSelected, greenButton, greenButtonSelected;
	private final Drawable docBackground, docBackgroundSelected, multipleDocBackground, multipleDocBackgroundSelected;
	private final Drawable lineSelectedBackground, lineFixedBackground;

	public SplitResources(Context context) {
		segoeCondensedFont = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		segoeCondensedFont.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		droidFont = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		droidFont.setTypeface(CustomTypeFace.getDroidSansTypeface());

		dotLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotLinePaint.setColor(0xFFAAAAAA);
		dotLinePaint.setStyle(Paint.Style.STROKE);
		// Math.max keeps the stroke at least one pixel wide when the scaled width comes out below
		// one.
		dotLinePaint.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(2)));
		// Dashes and gaps are both four scaled units long, and the pattern starts with a dash
		// because the phase is 0.
		dotLinePaint.setPathEffect(new DashPathEffect(new float[] {ScreenHelper.getScaled(4), ScreenHelper.getScaled(4)}, 0));

		// Both ribbons come from the same shape and differ only in their fill colour.
		ribbon = createRibbon(0xFF70A965);
		redRibbon = createRibbon(0xFFD25046);

		redButton = ImageLibrary.INSTANCE.getNinePatch(context, R.drawable.button_red);
		redButtonSelected = ImageLibrary.INSTANCE.getNinePatch(context, R.drawable.button_red2);
		greenButton = ImageLibrary.INSTANCE.getNinePatch(context, R.drawable.button_green);
		greenButtonSelected = ImageLibrary.INSTANCE.getNinePatch(context, R.drawable.button_green2);

		// The selected variants keep the fill of their plain one and change only the border
		// colour. The multiple-document pair differs from the single-document pair only in its
		// fill.
		docBackground = createBackground(0xFFFFFFFF, 0xFFCCCCCC);
		docBackgroundSelected = createBackground(0xFFFFFFFF, 0xFF70A965);
		multipleDocBackground = createBackground(0xFFF4F4F4, 0xFFCCCCCC);
		multipleDocBackgroundSelected = createBackground(0xFFF4F4F4, 0xFF70A965);
		lineSelectedBackground = createBackground(0xFFD7E9D3, 0xFF9CC693);
		// Fill and border share one colour, so the fixed line shows no visible border.
		lineFixedBackground = createBackground(0xFFEEEEEE, 0xFFEEEEEE);
	}

	/** A vertical band with a notch at its foot, where the split number is written. */
	private Bitmap createRibbon(int color) {
		// With a scale of 1 the bitmap is 50 by 45. The path runs along the top edge, down the
		// right side, up to the notch point at (25, 35), down to the bottom left corner and
		// closes, so the two triangles below the notch are left unpainted.
		int width = ScreenHelper.getScaled(50), height = ScreenHelper.getScaled(45);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(width, 0);
		path.lineTo(width, height);
		path.lineTo(width / 2f, height - ScreenHelper.getScaled(10));
		path.lineTo(0, height);
		path.close();
		canvas.drawPath(path, paint);
		return bitmap;
	}

	/**
	 * Makes a rectangular GradientDrawable with one fill colour and a border at least one pixel
	 * wide. Each call returns a new drawable, but the getters hand out the same one every time, so
	 * a drawer must set its bounds before each draw.
	 */
	private Drawable createBackground(int color, int borderColor) {
		GradientDrawable background = new GradientDrawable();
		background.setColor(color);
		background.setStroke(Math.max(1, ScreenHelper.getScaled(2)), borderColor);
		return background;
	}

	public TextPaint getSegoeCondensedFont() {
		return segoeCondensedFont;
	}

	public TextPaint getDroidFont() {
		return droidFont;
	}

	public Paint getDotLinePaint() {
		return dotLinePaint;
	}

	public Bitmap getRibbon() {
		return ribbon;
	}

	public Bitmap getRedRibbon() {
		return redRibbon;
	}

	public NinePatchDrawable getRedButton() {
		return redButton;
	}

	public NinePatchDrawable getRedButtonSelected() {
		return redButtonSelected;
	}

	public NinePatchDrawable getGreenButton() {
		return greenButton;
	}

	public NinePatchDrawable getGreenButtonSelected() {
		return greenButtonSelected;
	}

	public Drawable getDocBackground() {
		return docBackground;
	}

	public Drawable getDocBackgroundSelected() {
		return docBackgroundSelected;
	}

	public Drawable getMultipleDocBackground() {
		return multipleDocBackground;
	}

	public Drawable getMultipleDocBackgroundSelected() {
		return multipleDocBackgroundSelected;
	}

	public Drawable getLineSelectedBackground() {
		return lineSelectedBackground;
	}

	public Drawable getLineFixedBackground() {
		return lineFixedBackground;
	}
}
