/*
 * Holds one text element for a BaseView: a fixed id plus a caption, style and position that can
 * all be changed after the label is added, and a visibility flag to hide it.
 */
package icg.android.distribution.controls.baseView;

import android.graphics.Paint;

/**
 * A text drawn by a BaseView at (px, py), the baseline point the alignment refers to.
 */
public class Label {

    private final int id;
    private String caption;
    /**
     * Package-private, like textAlign; textAlign has no getter or setter in this class, so only
     * code of this package reaches it.
     */
    BaseViewStyle.TextStyle textStyle;
    Paint.Align textAlign;
    private int px;
    private int py;
    private boolean isVisible = true;

    /**
     * The alignment is passed apart from the style, and the style's own align field is left
     * untouched.
     */
    public Label(int id, String caption, BaseViewStyle.TextStyle textStyle, Paint.Align textAlign, int px, int py) {
        this.id = id;
        this.caption = caption;
        this.textStyle = textStyle;
        this.textAlign = textAlign;
        this.px = px;
        this.py = py;
    }

    public int getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public BaseViewStyle.TextStyle getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(BaseViewStyle.TextStyle textStyle) {
        this.textStyle = textStyle;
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

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }
}
