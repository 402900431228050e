/*
 * Loads Android resources as bitmaps or drawables, and turns encoded image bytes or a bitmap into
 * an ImageInfo record. getBitmapFromDrawable returns a BitmapDrawable's bitmap directly and
 * otherwise draws the drawable into a new bitmap through getBitmap. Both getImageInfo overloads
 * fill the same three fields, with pixels from ImageUtil.getBWImagePixels called with 200. The
 * class holds no state, so the shared INSTANCE serves all callers.
 */
package icg.android.imageLibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import androidx.core.content.ContextCompat;

import icg.android.imageutil.ImageUtil;
import icg.tpv.entities.image.ImageInfo;

public class ImageLibrary {
	public static final ImageLibrary INSTANCE = new ImageLibrary();
	
	public Bitmap getImage(Context context, int resId){
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * Converts a drawable into its bitmap equivalent
	 */
	public Bitmap getBitmapFromDrawable(Context context, int resId, int defaultWidth, int defaultHeight) {
		try {
			Drawable drawable = getDrawable(context, resId);

			// handle simple case first
			if (drawable instanceof BitmapDrawable) {
				return ((BitmapDrawable)drawable).getBitmap();
			}

			// handle all drawable types supported by getIntrinsicWidth or getIntrinsicHeight.
			if (drawable != null) {
				return getBitmap(drawable, defaultWidth, defaultHeight);
			} else {
				// A missing drawable is thrown here so that the catch below reports it as
				// IllegalArgumentException, like any other failure. Its message then ends in
				// "null", because this exception carries no message.
				throw new NullPointerException();
		    }
		} catch (Exception e) {
		    throw new IllegalArgumentException("unsupported drawable type: " + e.getMessage());
		}
	}

	private Bitmap getBitmap(Drawable drawable, int defaultWidth, int defaultHeight){
		// The intrinsic size is used when positive. Drawables without one, such as a
		// ColorDrawable, report -1, so the defaults apply. For example, defaults of 100 and 50
		// give a 100x50 bitmap. The defaults must be positive or createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(
		    drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : defaultWidth,
		    drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : defaultHeight,
		    Bitmap.Config.ARGB_8888
		);

		Canvas canvas = new Canvas(bitmap);
		// Bounds must cover the whole canvas; a drawable with empty bounds draws nothing into the
		// bitmap.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public Drawable getDrawable(Context context, int resId){
		return ContextCompat.getDrawable(context, resId);
	}
	
	public NinePatchDrawable getNinePatch(Context context, int resId){
		// Throws ClassCastException if the resource is not a nine-patch.
		return (NinePatchDrawable) getDrawable(context, resId);
	}	
	
	public ImageInfo getImageInfo(byte[] imageBytes){
		if (imageBytes != null) {
			ImageInfo imageInfo = new ImageInfo();
            
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			// decodeByteArray returns null for data it cannot decode, so unreadable bytes give
			// null, the same as null input.
			if (bitmap == null)
				return null;
			
			imageInfo.imagePixels = ImageUtil.getBWImagePixels(bitmap, 200);
			imageInfo.imageWidth = bitmap.getWidth();
			imageInfo.imageHeight = bitmap.getHeight();
			
			return imageInfo;
		}
		else
			return null;
	}

	public ImageInfo getImageInfo(Bitmap bitmap){
		if (bitmap != null) {
			ImageInfo imageInfo = new ImageInfo();

			imageInfo.imagePixels = ImageUtil.getBWImagePixels(bitmap, 200);
			imageInfo.imageWidth = bitmap.getWidth();
			imageInfo.imageHeight = bitmap.getHeight();
			
			return imageInfo;
		}
		else return null;
	}		
}
