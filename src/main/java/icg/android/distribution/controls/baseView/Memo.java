/*
 * Holds one multi-line text element: all but the text is fixed at creation, so moving, resizing or
 * restyling a memo means building a new one, while setText replaces what it shows.
 */
package icg.android.distribution.controls.baseView;

import android.graphics.Paint;

/**
 * A text of several lines drawn by a BaseView inside the box at (px, py); textLinesNum limits the
 * lines drawn (0 draws them all).
 */
public class Memo {

    private final int id;
    private String text;
    private final int px;
    private final int py;
    private final int width;
    private final int height;
    private final BaseViewStyle.TextStyle textStyle;
    /**
     * Package-private and without accessors, unlike the other fields; only the constructor sets it
     * here.
     */
    Paint.Align textAlign;
    /**
     * Kept as given, e.g. 3 asks for three lines; negative values are not checked.
     */
    private final int textLinesNum;

    public Memo(int id, String text, int px, int py, int width, int height, BaseViewStyle.TextStyle textStyle, Paint.Align textAlign, int textLinesNum) {
        this.id = id;
        this.text = text;
        this.px = px;
        this.py = py;
        this.width = width;
        this.height = height;
        this.textStyle = textStyle;
        this.textAlign = textAlign;
        this.textLinesNum = textLinesNum;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public BaseViewStyle.TextStyle getTextStyle() {
        return textStyle;
    }

    public int getTextLinesNum() {
        return textLinesNum;
    }
}
