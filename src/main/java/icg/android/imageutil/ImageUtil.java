package icg.android.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.utilities.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/** Bitmap helpers: scaling, drawing, rounding, printing conversions and encoding. */
public class ImageUtil {

	/** Luminance under which a pixel prints black when converting to printer pixels. */
	private static final int RAW_THRESHOLD = 128;

	private static final Paint filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/** Draws the bitmap at (x, y) with the given width, its height following its proportions. */
	public static void drawScaledImage(Canvas canvas, Bitmap bitmap, int x, int y, int width, Paint paint) {
		if (bitmap == null || bitmap.getWidth() == 0)
			return;
		int height = (int) (bitmap.getHeight() * (width / (float) bitmap.getWidth()));
		Rect target = new Rect(x, y, x + width, y + height);
		canvas.drawBitmap(bitmap, null, target, paint != null ? paint : filterPaint);
	}

	/** Draws the bitmap fitted inside the rectangle, centred and keeping its proportions. */
	public static void drawScaledBitmap(Bitmap bitmap, Canvas canvas, Rect bounds) {
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
			return;
		float ratio = Math.min(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
		int width = (int) (bitmap.getWidth() * ratio);
		int height = (int) (bitmap.getHeight() * ratio);
		int left = bounds.left + (bounds.width() - width) / 2;
		int top = bounds.top + (bounds.height() - height) / 2;
		canvas.drawBitmap(bitmap, null, new Rect(left, top, left + width, top + height), filterPaint);
	}

	/** A grey, half transparent copy, for disabled options. */
	public static Bitmap getDisabledBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		paint.setAlpha(110);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return result;
	}

	private static int getLuminance(int color) {
		return (int) (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color));
	}

	/**
	 * Printer pixels, row by row, one byte per pixel: 1 for black. A pixel is black when it is
	 * not transparent and its luminance is under the threshold.
	 */
	public static byte[] getBWImagePixels(Bitmap bitmap, int threshold) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		byte[] result = new byte[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			int color = pixels[i];
			result[i] = (byte) ((Color.alpha(color) > 127 && getLuminance(color) < threshold) ? 1 : 0);
		}
		return result;
	}

	/** Printer pixels of an already black and white bitmap, such as a label. */
	public static ImageInfo getRawImageInfo(Bitmap bitmap) {
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.imagePixels = getBWImagePixels(bitmap, RAW_THRESHOLD);
		imageInfo.imageWidth = bitmap.getWidth();
		imageInfo.imageHeight = bitmap.getHeight();
		return imageInfo;
	}

	/** Turns a mutable bitmap into pure black and white in place. */
	public static void processMonochromeBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int color = pixels[i];
			boolean black = Color.alpha(color) > 127 && getLuminance(color) < RAW_THRESHOLD;
			pixels[i] = black ? Color.BLACK : Color.WHITE;
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}

	/** The bitmap over a white background, so transparent areas print white. */
	public static Bitmap getWhiteBackgroundBitmap(Bitmap bitmap) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0, 0, null);
		return result;
	}

	/** White pixels become transparent. */
	public static Bitmap getTransparentBackgroundBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			if ((pixels[i] & 0x00FFFFFF) == 0x00FFFFFF)
				pixels[i] = Color.TRANSPARENT;
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/** PNG bytes of the bitmap. */
	public static byte[] bitmapToByteArray(Bitmap bitmap) {
		return compressImage(bitmap, Bitmap.CompressFormat.PNG, 100);
	}

	public static byte[] compressImage(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null)
			return new byte[0];
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(format, quality, stream);
		return stream.toByteArray();
	}

	/** PNG bytes of what the view shows now. */
	public static byte[] screenShot(View view) {
		int width = Math.max(1, view.getWidth());
		int height = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmapToByteArray(bitmap);
	}

	public static Bitmap roundedCornerBitmap(Bitmap bitmap, int radius) {
		return roundedCornerBitmap(bitmap, radius, bitmap.getWidth(), bitmap.getHeight());
	}

	/** The bitmap stretched to the size with its corners rounded. */
	public static Bitmap roundedCornerBitmap(Bitmap bitmap, int radius, int width, int height) {
		Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		RectF rect = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), paint);
		return result;
	}

	/** Rounds the corners of the bitmap except those marked as square. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius, boolean squareTopLeft, boolean squareTopRight, boolean squareBottomLeft, boolean squareBottomRight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		float tl = squareTopLeft ? 0 : radius, tr = squareTopRight ? 0 : radius;
		float bl = squareBottomLeft ? 0 : radius, br = squareBottomRight ? 0 : radius;
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, width, height), new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawPath(path, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return result;
	}

	/** The second image under the first one, as one bitmap as wide as the wider. */
	public static Bitmap combineImages(Bitmap top, Bitmap bottom) {
		if (top == null)
			return bottom;
		if (bottom == null)
			return top;
		int width = Math.max(top.getWidth(), bottom.getWidth());
		Bitmap result = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(top, (width - top.getWidth()) / 2f, 0, null);
		canvas.drawBitmap(bottom, (width - bottom.getWidth()) / 2f, top.getHeight(), null);
		return result;
	}

	/** A bitmap of the size filled with the colour. */
	public static Bitmap createImage(int width, int height, int color) {
		Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		result.eraseColor(color);
		return result;
	}

	/** The centre of the bitmap cut to the proportions of the given size, scaled to it. */
	public static Bitmap cropImage(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0)
			return bitmap;
		float targetRatio = width / (float) height;
		float sourceRatio = bitmap.getWidth() / (float) bitmap.getHeight();
		int cropWidth = bitmap.getWidth(), cropHeight = bitmap.getHeight();
		if (sourceRatio > targetRatio)
			cropWidth = (int) (bitmap.getHeight() * targetRatio);
		else
			cropHeight = (int) (bitmap.getWidth() / targetRatio);
		int left = (bitmap.getWidth() - cropWidth) / 2;
		int top = (bitmap.getHeight() - cropHeight) / 2;
		Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, Math.max(1, cropWidth), Math.max(1, cropHeight));
		return Bitmap.createScaledBitmap(cropped, width, height, true);
	}

	/** The colour darkened by the factor (0 keeps it, 1 makes it black). */
	public static int getDarkenColor(int color, double factor) {
		double keep = Math.max(0, Math.min(1, 1 - factor));
		return Color.argb(Color.alpha(color), (int) (Color.red(color) * keep), (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
	}

	/** Loads the image file reduced to fit the maximum size, keeping its proportions. */
	public static Bitmap getScaledBitmap(File file, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight)
			sampleSize *= 2;

		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		return bitmap == null ? null : fit(bitmap, maxWidth, maxHeight);
	}

	private static Bitmap fit(Bitmap bitmap, int maxWidth, int maxHeight) {
		float ratio = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
		if (ratio >= 1)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)), Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
	}

	/**
	 * Downloads the images, each fitted inside width x height on a transparent image of that
	 * size. An image that cannot be loaded leaves the transparent image in its place, so the list
	 * keeps the order of the addresses.
	 */
	public static List<Bitmap> loadImageListFromUrl(List<String> urls, Context context, int width, int height, SSLSocketFactory socketFactory) {
		List<Bitmap> result = new ArrayList<>();
		for (String url : urls) {
			Bitmap target = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
			byte[] bytes = ImageUtils.getImageFromUrl(url, socketFactory);
			Bitmap bitmap = bytes.length > 0 ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
			if (bitmap != null)
				drawScaledBitmap(bitmap, new Canvas(target), new Rect(0, 0, width, height));
			result.add(target);
		}
		return result;
	}

	/** A drawable of the image bytes that runs by itself when it is animated (a gif). */
	public static Drawable createAnimatedImageDrawable(byte[] imageBytes) {
		if (imageBytes == null || imageBytes.length == 0)
			return new ColorDrawable(Color.TRANSPARENT);
		try {
			Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(imageBytes)));
			if (drawable instanceof Animatable)
				((Animatable) drawable).start();
			return drawable;
		} catch (Exception e) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			return bitmap != null ? new BitmapDrawable(null, bitmap) : new ColorDrawable(Color.TRANSPARENT);
		}
	}
}
