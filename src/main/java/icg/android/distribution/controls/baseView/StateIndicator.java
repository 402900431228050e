package icg.android.distribution.controls.baseView;

/**
 * The coloured strip a BaseView draws on its left edge to show a state: a rounded block of the
 * state colour, covered by the background colour but for the strip.
 */
public class StateIndicator {

    private final int width;
    private final int height;
    private int stateColor;
    private final int backGroundColor;
    private final int outerRadius;
    private final int innerRadius;

    public StateIndicator(int width, int height, int stateColor, int backGroundColor, int outerRadius, int innerRadius) {
        this.width = width;
        this.height = height;
        this.stateColor = stateColor;
        this.backGroundColor = backGroundColor;
        this.outerRadius = outerRadius;
        this.innerRadius = innerRadius;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getStateColor() {
        return stateColor;
    }

    public void setStateColor(int stateColor) {
        this.stateColor = stateColor;
    }

    public int getBackGroundColor() {
        return backGroundColor;
    }

    public int getOuterRadius() {
        return outerRadius;
    }

    public int getInnerRadius() {
        return innerRadius;
    }
}
