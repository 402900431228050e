/*
 * Plain holder whose values, all but the id, stay changeable, so the owning view can move, resize,
 * recolour or hide the circle after it is added.
 */
package icg.android.distribution.controls.baseView;

/**
 * A filled circle drawn by a BaseView, centred on (px, py).
 */
public class Circle {

    /**
     * Fixed for the life of the circle and only read through getId.
     */
    private final int id;
    private int px;
    private int py;
    private int radius;
    private int color;
    /**
     * New circles start visible; setVisible(false) hides one without removing it.
     */
    private boolean isVisible = true;

    /**
     * Takes the values as given, with no check on the radius or the colour.
     */
    public Circle(int id, int px, int py, int radius, int color) {
        this.id = id;
        this.px = px;
        this.py = py;
        this.radius = radius;
        this.color = color;
    }

    public int getId() {
        return id;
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

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }
}
