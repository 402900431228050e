package icg.android.shiftConfiguration.shiftGrid;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout.Alignment;
import android.util.AttributeSet;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.database.models.configuration.IConfiguration;

/**
 * The captions of the columns of the shift grid. Its type says which records the grid shows, and
 * getConfiguration gives the grid the columns of that type (set the type before the rows).
 */
public class ShiftGridHeader extends CustomViewer {

    public enum HeaderType { shift, exception, sellerException }

    /** The shop shifts show (and edit) the situations they apply to; false leaves the column out. */
    public boolean mustShowSituations = true;

    private final HeaderPart part;
    private final ShiftGridConfiguration gridConfiguration;
    private HeaderType type = HeaderType.shift;

    public ShiftGridHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridConfiguration = new ShiftGridConfiguration(this);
        part = new HeaderPart(context);
        addViewerPart(part, ShiftGridColumn.getRowHeight());
        part.build();
    }

    /** The columns this header shows; the grid draws its rows with them. */
    public ShiftGridConfiguration getConfiguration() {
        return gridConfiguration;
    }

    /** The configuration of the program: the captions are built for it. */
    public void setConfiguration(IConfiguration configuration) {
        mustShowSituations = !configuration.isHairDresserLicense();
        part.build();
    }

    public HeaderType getType() {
        return type;
    }

    public void setType(HeaderType type) {
        this.type = type;
        part.build();
    }

    /** Back to the first column, as when the grid shows new rows. */
    public void initScroll() {
        scrollTo(0, 0);
        part.build();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private class HeaderPart extends CustomViewerPart {

        HeaderPart(Context context) {
            super(context);
            setBackgroundColor(0xFFEEEEEE);
        }

        void build() {
            clear();
            int rowHeight = ShiftGridColumn.getRowHeight();
            int fontSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 18 : 24);
            int x = 0;
            for (ShiftGridColumn column : gridConfiguration.getColumns()) {
                Alignment alignment = column.kind == ShiftGridColumn.Kind.EDITION ? Alignment.ALIGN_NORMAL : Alignment.ALIGN_CENTER;
                addSegoeCondensedLabel(column.id, column.caption, x + ScreenHelper.getScaled(6), 0, column.getWidth() - ScreenHelper.getScaled(8), rowHeight, alignment, fontSize, Color.GRAY);
                x += column.getWidth();
            }
            invalidate();
        }
    }
}
