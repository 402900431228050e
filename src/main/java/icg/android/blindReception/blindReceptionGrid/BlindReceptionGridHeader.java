/*
 * Builds a single row of grey captions whose widths and alignment follow BlindReceptionGridColumn,
 * so each caption sits over its grid column.
 */
package icg.android.blindReception.blindReceptionGrid;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout.Alignment;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;

/**
 * The captions of the columns of the blind reception grid.
 */
public class BlindReceptionGridHeader extends CustomViewer {

    public BlindReceptionGridHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomViewerPart part = new CustomViewerPart(context);
        addViewerPart(part, BlindReceptionGridColumn.getRowHeight());
        int x = 0;
        // The font size and widths are read only here, so the header keeps the orientation it was
        // built in.
        int fontSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 26);
        for (int column : BlindReceptionGridColumn.COLUMNS) {
            int width = BlindReceptionGridColumn.getWidth(column);
            Alignment alignment = column == BlindReceptionGridColumn.UNITS ? Alignment.ALIGN_OPPOSITE : Alignment.ALIGN_NORMAL;
            // Captions are inset by getScaled(6) on each side, more than the grid's getScaled(2);
            // DELETE gets an empty caption.
            part.addSegoeCondensedLabel(column, BlindReceptionGridColumn.getCaption(column), x + ScreenHelper.getScaled(6), 0, width - ScreenHelper.getScaled(12), BlindReceptionGridColumn.getRowHeight(), alignment, fontSize, Color.GRAY);
            x += width;
        }
    }
}
