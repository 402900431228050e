package src.icg.android.hioscreen.entities;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

/**
 * One entry of a product's media gallery: its thumbnail (an image, or the animation of a gif),
 * its kind (0 image, 1 video, 2 web page, 3 gif) and the address it opens.
 */
public class GalleryItem {
    private final Bitmap image;
    private final AnimatedImageDrawable gif;
    private final int type;
    private final String url;

    private GalleryItem(Bitmap image, AnimatedImageDrawable gif, int type, String url) {
        this.image = image;
        this.gif = gif;
        this.type = type;
        this.url = url == null ? "" : url;
    }

    /**
     * gif only counts when it is an animated image.
     */
    public static GalleryItem build(Bitmap image, Drawable gif, int type, String url) {
        return new GalleryItem(image, gif instanceof AnimatedImageDrawable ? (AnimatedImageDrawable) gif : null, type, url);
    }

    public Bitmap getImage() {
        return image;
    }

    public AnimatedImageDrawable getGif() {
        return gif;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
