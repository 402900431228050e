/*
 * Holds a line's fixed id, end points, colour and thickness; those fields are package-private with
 * no setters, so only this package can change them, while visibility has a public setter.
 */
package icg.android.distribution.controls.baseView;

/**
 * A straight line drawn by a BaseView from (startX, startY) to (stopX, stopY).
 */
public class Line {

    private final int id;
    int startX;
    int startY;
    int stopX;
    int stopY;
    int color;
    /**
     * Every line starts one unit thick; nothing in this class changes it.
     */
    int thick = 1;
    private boolean isVisible = true;

    /**
     * The constructor takes no thickness.
     */
    public Line(int id, int startX, int startY, int stopX, int stopY, int color) {
        this.id = id;
        this.startX = startX;
        this.startY = startY;
        this.stopX = stopX;
        this.stopY = stopY;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getStopX() {
        return stopX;
    }

    public int getStopY() {
        return stopY;
    }

    public int getColor() {
        return color;
    }

    public int getThick() {
        return thick;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }
}
