/*
 * Shows the column captions and one selector that stands for every row of the grid. The owner sets
 * its drawn state through the three setRowSelection methods. When the user toggles it, the new
 * state goes to the listener's onRowsCheckSelected. It uses the same InspectorGridColumn positions
 * as the grid rows, so each caption sits above its values.
 */
package icg.android.fiscalInspector.grid;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout.Alignment;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;

/**
 * The captions of the inspector grid, with the check that selects every row (checked, unchecked,
 * or unknown when only some are).
 */
public class InspectorGridHeader extends CustomViewer {

    private final HeaderPart part;
    private InspectorGridListener listener;

    public InspectorGridHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        part = new HeaderPart(context);
        // build lays out the labels once the part has been added to the viewer.
        addViewerPart(part, InspectorGridColumn.getRowHeight());
        part.build();
    }

    public void setListener(InspectorGridListener listener) {
        this.listener = listener;
    }

    /**
     * Each of these three setters sets the state and then redraws the part.
     */
    public void setRowSelectionChecked() {
        part.setRowSelected(true);
        part.invalidate();
    }

    public void setRowSelectionUnchecked() {
        part.setRowSelected(false);
        part.invalidate();
    }

    public void setRowSelectionUnknown() {
        part.setRowSelectionUnknown();
        part.invalidate();
    }

    @Override
    protected void rowSelectionChanged(CustomViewerPart viewerPart, boolean isSelected) {
        super.rowSelectionChanged(viewerPart, isSelected);
        // Every toggle of the header selector, checked or unchecked, goes to the listener.
        if (listener != null)
            listener.onRowsCheckSelected(isSelected);
    }

    private class HeaderPart extends CustomViewerPart {

        HeaderPart(Context context) {
            super(context);
            setBackgroundColor(0xFFEEEEEE);
        }

        void build() {
            clear();
            int rowHeight = InspectorGridColumn.getRowHeight();
            int x = InspectorGridColumn.getSelectorWidth();
            addRowSelector(0, 3, x, rowHeight - 6, false);
            for (int column : InspectorGridColumn.COLUMNS) {
                int width = InspectorGridColumn.getWidth(column);
                Alignment alignment = column == InspectorGridColumn.AMOUNT ? Alignment.ALIGN_OPPOSITE : Alignment.ALIGN_NORMAL;
                // Captions always use a scaled size of 20, unlike the rows, which
                // setOrientationMode can raise to 26.
                addSegoeCondensedLabel(column, InspectorGridColumn.getCaption(column), x + ScreenHelper.getScaled(6), 0, width - ScreenHelper.getScaled(12), rowHeight, alignment, ScreenHelper.getScaled(20), Color.GRAY);
                x += width;
            }
            invalidate();
        }
    }
}
