package icg.android.distribution.controls.baseView;

/**
 * A filled rectangle with rounded corners drawn by a BaseView at (px, py). BaseView.addRectangle
 * hands its six values on in this order: left, top, width, height, corner radius, colour.
 */
public class Rectangle {

    private final int px;
    private final int py;
    private final int width;
    private final int height;
    private final int radius;
    private final int color;

    public Rectangle(int px, int py, int width, int height, int radius, int color) {
        this.px = px;
        this.py = py;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.color = color;
    }

    public int getPx() {
        return px;
    }

    public int getPy() {
        return py;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRadius() {
        return radius;
    }

    public int getColor() {
        return color;
    }
}
