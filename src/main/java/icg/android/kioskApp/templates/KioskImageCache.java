package icg.android.kioskApp.templates;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * The images the kiosk templates draw, decoded once: items keep their images as bytes, and the
 * same array gives the same bitmap while it stays in the cache.
 */
public final class KioskImageCache {

    private static final LruCache<byte[], Bitmap> cache = new LruCache<byte[], Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(byte[] key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private KioskImageCache() {
    }

    /** The bitmap of the bytes; null for none or for bytes that are no image. */
    static Bitmap get(byte[] image) {
        if (image == null || image.length == 0)
            return null;
        Bitmap bitmap = cache.get(image);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            if (bitmap != null)
                cache.put(image, bitmap);
        }
        return bitmap;
    }

    /** Drops every decoded bitmap; they are decoded again when drawn. */
    public static void clear() {
        cache.evictAll();
    }
}
