package icg.android.distribution.controls.baseView;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * A bitmap drawn by a BaseView at (px, py), scaled to width with its aspect kept; a maxHeight
 * above 0 cuts what goes below it. A null paint takes the view's image paint.
 */
public class Image {

    private final int id;
    private Bitmap image;
    private final int width;
    private final int maxHeight;
    private int px;
    private int py;
    private Paint paint;
    private boolean isVisible = true;

    public Image(int id, Bitmap image, int width, int maxHeight, int px, int py, Paint paint) {
        this.id = id;
        this.image = image;
        this.width = width;
        this.maxHeight = maxHeight;
        this.px = px;
        this.py = py;
        this.paint = paint;
    }

    public int getId() {
        return id;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public int getWidth() {
        return width;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getPx() {
        return px;
    }

    public void setPx(int px) {
        this.px = px;
    }

    public int getPy() {
        return py;
    }

    public void setPy(int py) {
        this.py = py;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }
}
